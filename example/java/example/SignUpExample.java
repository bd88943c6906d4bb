/*
 * Each test runs one action from the AndroidTestCase base on the example sign-up app, then reads
 * the effect back from the device through element text, attributes or CSS values. The screen
 * object is built together with the test instance. Its element fields are proxies, so each use
 * finds the element on the device again.
 */
package example;

import android.AndroidElementHandler;
import android.AndroidTestCase;
import android.TakeScreenShot;

import core.internal.EnvironmentInterface;
import core.reports.TestReporter;

import io.appium.java_client.MobileElement;

import java.io.File;

import org.testng.Assert;
import org.testng.annotations.Test;

/**
 * Drives the example app through each action, and checks what the device shows afterwards.
 */
public class SignUpExample extends AndroidTestCase {

    SignUpScreen signUpScreen = new SignUpScreen();

    @Test
    public void fillFieldTypesTheName() {
        fillField(signUpScreen.name, "Jane");
        Assert.assertEquals(signUpScreen.name.getText(), "Jane");
    }

    @Test
    public void tapTogglesTheTerms() {
        // The state is read before the tap so that the check needs a change in either direction,
        // not a fixed value.
        String checked = signUpScreen.terms.getAttribute("checked");
        tap(signUpScreen.terms);
        Assert.assertNotEquals(signUpScreen.terms.getAttribute("checked"), checked);
    }

    @Test
    public void pullToRefreshReloadsTheForm() {
        fillField(signUpScreen.name, "Jane");
        pullToRefresh();
        // The refresh is expected to clear the name typed just above.
        Assert.assertEquals(signUpScreen.name.getText(), "");
    }

    @Test
    public void swipesMoveBetweenScreens() {
        swipeRight();
        // waitUntil returns the element it waited for, so its text can be read directly.
        Assert.assertEquals(AndroidElementHandler.waitUntil(signUpScreen.greeting, false).getText(), "Welcome");
        swipeLeft();
        Assert.assertNotNull(AndroidElementHandler.waitUntil((MobileElement) signUpScreen.name, true));
    }

    @Test
    public void longPressSelects() {
        longPress(signUpScreen.name);
        // The 2 is a duration in seconds; ActionsTest expects the device log to show "for 2000 ms"
        // for this element.
        longPress(signUpScreen.terms, 2);
        Assert.assertEquals(signUpScreen.name.getAttribute("selected"), "true");
        Assert.assertEquals(signUpScreen.terms.getAttribute("selected"), "true");
    }

    @Test
    public void highlightMovesBetweenElements() {
        // The original colour is saved so the test can later check that it comes back.
        String border = signUpScreen.name.getCssValue("border-bottom-color");
        AndroidElementHandler.coloringElement(signUpScreen.name);
        Assert.assertEquals(signUpScreen.name.getCssValue("border-bottom-color"), "red");
        AndroidElementHandler.coloringElement(signUpScreen.terms);
        // Highlighting a second element returns the first one to its earlier colour, so only one
        // element is highlighted at a time.
        Assert.assertEquals(signUpScreen.name.getCssValue("border-bottom-color"), border);
        Assert.assertEquals(signUpScreen.terms.getCssValue("border-bottom-color"), "red");
    }

    @Test
    public void screenshotGoesIntoTheReport() {
        // The returned name is relative to REPORT_PATH, because the file check joins the two.
        String image = TakeScreenShot.captureScreenshot("form");
        TestReporter.pass("The form as the device shows it.", image);
        Assert.assertTrue(new File(EnvironmentInterface.REPORT_PATH + image).isFile());
    }
}
