/*
 * Draws and removes a red highlight border on an element by setting its style attribute through
 * JavaScript. Coloring saves the element's previous border values into static fields, and removal
 * writes them back, so only one element's values are held at a time. Exceptions in either method
 * are swallowed, so a highlighting failure does not interrupt the calling step.
 */
package android;

import io.appium.java_client.android.AndroidDriver;
import io.appium.java_client.android.AndroidElement;

public class AndroidElementHelper {

    /**
     * These defaults are used if removal runs before any coloring has saved values.
     */
    private static String elementOldBorderColor = "white";
    private static String elementOldBorderWidth = "1px";
    private static String elementOldBorderStyle = "solid";

    protected static void coloringAndroidElement(AndroidDriver androidDriver, AndroidElement androidElement) {
        try {
            elementOldBorderColor = androidElement.getCssValue("border-bottom-color");
            elementOldBorderWidth = androidElement.getCssValue("border-width");
            elementOldBorderStyle = androidElement.getCssValue("border-style");
            androidDriver.executeScript("arguments[0].setAttribute('style','border: solid 2px red');", androidElement);
        } catch (Throwable e) {
        }
    }

    protected static void removeColoringAndroidElement(AndroidDriver androidDriver, AndroidElement androidElement) {
        try {
            if (androidElement != null && androidDriver != null) {
                androidDriver.executeScript("arguments[0].setAttribute('style','border: " + elementOldBorderWidth + " " + elementOldBorderStyle + " " + elementOldBorderColor + "');", androidElement);
            }
        } catch (Throwable e) {
        }
    }
}
