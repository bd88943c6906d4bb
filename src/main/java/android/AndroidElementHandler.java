/*
 * Waits for elements to become visible or clickable using one shared FluentWait, and highlights
 * the element in use with a border drawn by the inherited AndroidElementHelper script methods.
 * getWaitObject must be called after the driver exists, because the wait is tied to the driver
 * value at that moment. AndroidDeviceHandler stores its result in AndroidDriverInitializer.wait,
 * which both waitUntil overloads use. On timeout, either overload reports the error and returns
 * null.
 */
package android;

import core.reports.TestReporter;

import io.appium.java_client.MobileElement;
import io.appium.java_client.android.AndroidDriver;
import io.appium.java_client.android.AndroidElement;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.openqa.selenium.ElementClickInterceptedException;
import org.openqa.selenium.ElementNotInteractableException;
import org.openqa.selenium.ElementNotSelectableException;
import org.openqa.selenium.ElementNotVisibleException;
import org.openqa.selenium.InvalidElementStateException;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.StaleElementReferenceException;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.FluentWait;

public class AndroidElementHandler extends AndroidElementHelper {

    /**
     * The one element currently highlighted; coloringElement restores its border before
     * highlighting another.
     */
    public static AndroidElement element = null;

    public static AndroidElement coloringElement(AndroidElement androidElement) {
        if (element != null) {
            removeColoringAndroidElement((AndroidDriver) AndroidDriverInitializer.androidDriver, element);
        }
        element = androidElement;
        coloringAndroidElement((AndroidDriver) AndroidDriverInitializer.androidDriver, element);
        return element;
    }

    public static FluentWait getWaitObject() {
        List<Class<? extends Throwable>> ignoredExceptions = new ArrayList<>();
        ignoredExceptions.add(NoSuchElementException.class);
        ignoredExceptions.add(StaleElementReferenceException.class);
        ignoredExceptions.add(ElementClickInterceptedException.class);
        ignoredExceptions.add(ElementNotVisibleException.class);
        ignoredExceptions.add(ElementNotInteractableException.class);
        ignoredExceptions.add(ElementNotSelectableException.class);
        ignoredExceptions.add(InvalidElementStateException.class);
        // A 5000 ms timeout polled every 50 ms allows about 100 checks. The listed exceptions are
        // swallowed during polling instead of ending the wait early.
        return new FluentWait<>(AndroidDriverInitializer.androidDriver)
                .withTimeout(Duration.ofMillis(5000))
                .pollingEvery(Duration.ofMillis(50))
                .ignoreAll(ignoredExceptions);

    }

    // region Default Wait Methods
    public static AndroidElement waitUntil(AndroidElement androidElement, boolean clickable) {
        try {
            // elementToBeClickable already requires visibility, so the clickable case needs only
            // this one check.
            if (clickable) AndroidDriverInitializer.wait.until(ExpectedConditions.elementToBeClickable(androidElement));
            else AndroidDriverInitializer.wait.until(ExpectedConditions.visibilityOf(androidElement));
            return androidElement;
        } catch (Throwable throwable) {
            TestReporter.error("Unable to find the element.", throwable, true);
            return null;
        }
    }

    public static MobileElement waitUntil(MobileElement androidElement, boolean clickable) {
        try {
            // Visibility and clickability are separate waits here, each with the full 5-second
            // timeout, so the clickable case can take up to about 10 seconds.
            AndroidDriverInitializer.wait.until(ExpectedConditions.visibilityOf(androidElement));
            if (clickable)
                AndroidDriverInitializer.wait.until(ExpectedConditions.elementToBeClickable(androidElement));
            return androidElement;
        } catch (Throwable throwable) {
            TestReporter.error("Unable to find the element.", throwable, true);
            // Callers get null after the error has been reported.
            return null;
        }
    }
    // endregion
}
