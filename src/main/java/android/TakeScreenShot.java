/*
 * Captures device screenshots through the Android driver and saves them as PNG files under the
 * report folder. It returns the report-relative path, or null when capture fails.
 * captureScreenshotOnFail embeds the image in the report for failed tests. captureScreenshotOnStep
 * names each step screenshot with a random UUID, so step files do not collide.
 */
package android;

import core.internal.EnvironmentInterface;
import core.reports.TestReporter;

import io.appium.java_client.MobileDriver;

import java.io.File;
import java.util.UUID;

import org.apache.commons.io.FileUtils;
import org.openqa.selenium.OutputType;
import org.openqa.selenium.TakesScreenshot;
import org.testng.ITestResult;

public class TakeScreenShot {

    public static void captureScreenshotOnFail(ITestResult testResult) {
        if (testResult.getStatus() == ITestResult.FAILURE) {
            // The file name is the test method name followed by CURRENT_TIME.
            String imagePath = captureScreenshot(testResult.getName() + EnvironmentInterface.CURRENT_TIME);
            if (imagePath != null) {
                String image = TestReporter.logger.addScreenCapture(imagePath);
                TestReporter.info("Test Case Fail, Image Captured.\n" + image);
            } else {
                TestReporter.error("Fail to capture image.\n", false);
            }
        }
    }

    public static String captureScreenshot(String imageName) {
        return captureScreenshot(AndroidDriverInitializer.androidDriver, imageName);
    }

    public static String captureScreenshotOnStep() {
        return captureScreenshot(UUID.randomUUID().toString());
    }

    private static String captureScreenshot(MobileDriver androidDriver, String screenshotName) {
        try {
            TakesScreenshot screenshot = (TakesScreenshot) androidDriver;
            File source = screenshot.getScreenshotAs(OutputType.FILE);
            String imageFolder = EnvironmentInterface.REPORT_PATH;
            // imageFile leaves out REPORT_PATH: the file is written to REPORT_PATH + imageFile,
            // but the returned path is the one the report refers to.
            String imageFile = EnvironmentInterface.SCREEN_SHOT_PATH + screenshotName + ".png";
            FileUtils.copyFile(source, new File(imageFolder + imageFile));
            return imageFile;
        } catch (Throwable e) {
            // Any failure, including a missing driver, gives null.
            return null;
        }
    }
}
