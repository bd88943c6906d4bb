/*
 * Performs touch gestures and element interactions on the driver held in
 * AndroidDriverInitializer.androidDriver, and AndroidTestCase exposes each one to tests as a
 * protected method. Element actions first pass the element through AndroidElementHandler.waitUntil
 * and report any failure through TestReporter.error. pullToRefresh instead retries the gesture and
 * reports pass or fail, with a step screenshot, through reportStepStatus. The swipes use fixed
 * pixel coordinates and do no waiting or error handling.
 */
package android;

import core.internal.EnvironmentInterface;
import core.reports.TestReporter;

import io.appium.java_client.MobileElement;
import io.appium.java_client.TouchAction;
import io.appium.java_client.touch.LongPressOptions;
import io.appium.java_client.touch.offset.ElementOption;
import io.appium.java_client.touch.offset.PointOption;

import java.time.Duration;

public class AndroidActions {

    /**
     * Holds the last gesture failure message between retries in pullToRefresh. It is reset to null
     * on success, so an earlier failure's message does not outlive a successful run.
     */
    private static String errMessage = null;

    /**
     * Passes when errMessage is null; otherwise it prefixes the message and fails. The parameter
     * shadows the static field, so the caller's argument alone decides the outcome.
     */
    private static void reportStepStatus(String passMessage, String errMessage, String screenShot, Boolean failTestCase) {
        if (errMessage != null) {
            String errReport = "Something went wrong, Please check message: " + errMessage;
            TestReporter.fail(errReport, failTestCase);
        } else {
            TestReporter.pass(passMessage, screenShot);
        }
    }

    public static void pullToRefresh() {
        int attempts = 0;
        // Allows up to three attempts, each followed by a SLEEP_TIMEOUT pause when it throws.
        // After three failures errMessage keeps the third failure's text and the step fails.
        while (attempts < 3) {
            try {
                TouchAction action = new TouchAction(AndroidDriverInitializer.androidDriver);
                // Drags from (170, 400) down to (170, 980), a 580-pixel vertical pull in absolute
                // screen coordinates.
                action.press(new PointOption().withCoordinates(170, 400)).moveTo(new PointOption().withCoordinates(170, 980)).release().perform();
                errMessage = null;
                break;
            } catch (Throwable throwable) {
                errMessage = throwable.getMessage();
                try {
                    Thread.sleep(EnvironmentInterface.SLEEP_TIMEOUT);
                } catch (InterruptedException ignored) {
                }
                attempts++;
            }
        }
        // The screenshot is taken whether or not the refresh succeeded, and true is passed as
        // failTestCase.
        reportStepStatus("Screen has been refreshed.", errMessage, TakeScreenShot.captureScreenshotOnStep(), true);
    }

    public static void tap(MobileElement mobileElement) {
        try {
            AndroidElementHandler.waitUntil(mobileElement, true).click();
        } catch (Throwable throwable) {
            TestReporter.error("Unable to click the element.", throwable, true);
        }
    }

    public static void fillField(MobileElement mobileElement, String value) {
        try {
            // Waits only for visibility, not clickability, before typing.
            AndroidElementHandler.waitUntil(mobileElement, false).sendKeys(value);
        } catch (Throwable throwable) {
            TestReporter.error("Unable to type inside the element.", throwable, true);
        }
    }

    public static void swipeLeft() {
        // Long-presses at x 250, moves to x 900 along y 1200 and releases; any exception
        // propagates to the caller.
        new TouchAction(AndroidDriverInitializer.androidDriver).longPress(PointOption.point(250, 1200))
                .moveTo(PointOption.point(900, 1200)).release().perform();
    }

    public static void swipeRight() {
        new TouchAction(AndroidDriverInitializer.androidDriver).longPress(PointOption.point(1000, 450))
                .moveTo(PointOption.point(500, 450)).release().perform();
    }

    public static void longPress(MobileElement mobileElement) {
        try {
            MobileElement element = AndroidElementHandler.waitUntil(mobileElement, true);
            TouchAction action = new TouchAction(AndroidDriverInitializer.androidDriver);
            action.longPress(LongPressOptions.longPressOptions().withElement(ElementOption.element(element))).release().perform();
        } catch (Throwable throwable) {
            TestReporter.error("Unable to apply long press on element.", throwable, true);
        }
    }

    public static void longPress(MobileElement mobileElement, int duration) {
        try {
            MobileElement element = AndroidElementHandler.waitUntil(mobileElement, true);
            TouchAction action = new TouchAction(AndroidDriverInitializer.androidDriver);
            // duration is in whole seconds, so 2 gives a two-second press.
            action.longPress(LongPressOptions.longPressOptions().withElement(ElementOption.element(element)).withDuration(Duration.ofSeconds(duration))).release().perform();
        } catch (Throwable throwable) {
            TestReporter.error("Unable to apply long press on element.", throwable, true);
        }
    }


}
