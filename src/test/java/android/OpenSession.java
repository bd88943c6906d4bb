package android;

import java.io.File;

import org.openqa.selenium.HasCapabilities;
import org.testng.Assert;
import org.testng.annotations.Test;

/**
 * Run by SessionTest in TestNG runs of their own: the app runs, on an AVD for an emulator.
 */
public class OpenSession extends AndroidTestCase {

    @Test
    public void appRunsOnTheDevice() {
        Assert.assertEquals(((HasCapabilities) AndroidDriverInitializer.androidDriver).getCapabilities().getCapability("appActivity"), "com.example.signup.SignUpActivity");
        Assert.assertEquals(new File(System.getenv("ANDROID_AVD_HOME"), AndroidDriverInitializer.mobileName + ".ini").exists(), AndroidDriverInitializer.deviceType.equals("emulator"));
    }
}
