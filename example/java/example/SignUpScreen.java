package example;

import android.AndroidScreenObject;

import io.appium.java_client.android.AndroidElement;
import io.appium.java_client.pagefactory.AndroidFindBy;

/**
 * The example app's elements: its form and, one swipe away, its welcome screen.
 */
public class SignUpScreen extends AndroidScreenObject {

    @AndroidFindBy(id = "com.example.signup:id/name")
    public AndroidElement name;

    @AndroidFindBy(id = "com.example.signup:id/terms")
    public AndroidElement terms;

    @AndroidFindBy(id = "com.example.signup:id/greeting")
    public AndroidElement greeting;
}
