package android;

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
        Assert.assertEquals(SessionTest.avd(AndroidDriverInitializer.mobileName).exists(), AndroidDriverInitializer.deviceType.equals("emulator"));
    }
}
