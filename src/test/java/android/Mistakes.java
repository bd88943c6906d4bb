package android;

import example.SignUpScreen;

import org.testng.Assert;
import org.testng.annotations.Test;

/**
 * Run by ActionsTest in a TestNG run of its own: a tap on an element that the screen lacks.
 */
public class Mistakes extends AndroidTestCase {
    SignUpScreen signUpScreen = new SignUpScreen();

    @Test
    public void tapOnAnElementTheScreenLacks() {
        tap(signUpScreen.greeting);
    }

    @Test
    public void waitForAnElementTheScreenShows() {
        Assert.assertNotNull(AndroidElementHandler.waitUntil(signUpScreen.name, true));
    }
}
