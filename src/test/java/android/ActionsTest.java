/*
 * Runs the example suite once in a nested TestNG run, keeping the console output as the device log
 * and reading the HTML report. The first three tests then check results, log and report. The last
 * test runs Mistakes on its own and checks that its failure appears in the report with exactly one
 * screenshot.
 */
package android;

import core.internal.EnvironmentInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.output.TeeOutputStream;
import org.testng.Assert;
import org.testng.TestListenerAdapter;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;
import org.testng.xml.internal.Parser;

/**
 * Runs the example, whose test methods each use an action and read its effect back from the
 * device, and then a test class with a mistake in it.
 */
public class ActionsTest {

    TestListenerAdapter results;
    String deviceLog;
    String report;

    @BeforeClass
    public void runTheExample() throws IOException {
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // The tee keeps printing to the console while copying into the buffer; autoflush makes
        // sure all output is in the buffer when it is read.
        System.setOut(new PrintStream(new TeeOutputStream(out, log), true));
        try {
            results = NestedRun.run(new Parser("example/testng.xml").parseToList().get(0));
        } finally {
            // Restored in finally so that a failing run does not leave System.out redirected for
            // later tests.
            System.setOut(out);
        }
        deviceLog = log.toString();
        // Read right after the run, because the next nested run's suite set-up replaces
        // report.html.
        report = NestedRun.report();
    }

    @Test
    public void everyActionTakesEffectOnTheDevice() {
        // Seven is the example's number of test methods; no test or configuration may fail.
        NestedRun.assertPassed(results, 7);
    }

    @Test
    public void longPressDurationReachesTheDeviceInSeconds() {
        // The example passes 2 as the duration, so this shows that seconds are turned into
        // milliseconds.
        Assert.assertTrue(deviceLog.contains("Long press on com.example.signup:id/terms for 2000 ms"), deviceLog);
    }

    @Test
    public void reportShowsTheStepsWithTheirScreenshots() {
        // The group captures the screenshot link after the refresh step; the link is relative to
        // REPORT_PATH.
        Matcher step = Pattern.compile("Screen has been refreshed\\.<a href='([^']+)'").matcher(report);
        Assert.assertTrue(step.find(), report);
        Assert.assertTrue(new File(EnvironmentInterface.REPORT_PATH + step.group(1)).isFile());
        // A run where everything passed has no failure screenshot.
        Assert.assertFalse(report.contains("Image Captured"));
    }

    @Test
    public void mistakeIsReportedAndFailsTheTestWithItsScreenshot() throws IOException {
        // Of the two tests in Mistakes, one is expected to fail and one to pass.
        TestListenerAdapter mistakes = NestedRun.run(Map.of("mobileName", "mistakes", "mobileApp", NestedRun.APP), Mistakes.class);
        Assert.assertEquals(mistakes.getFailedTests().get(0).getName(), "tapOnAnElementTheScreenLacks");
        Assert.assertEquals(mistakes.getPassedTests().size(), 1);
        String mistakesReport = NestedRun.report();
        Assert.assertTrue(mistakesReport.contains("Unable to find the element."));
        Matcher failure = Pattern.compile("Image Captured\\.\\s*<a href='([^']+)'").matcher(mistakesReport);
        Assert.assertTrue(failure.find(), mistakesReport);
        Assert.assertTrue(new File(EnvironmentInterface.REPORT_PATH + failure.group(1)).isFile());
        // No second match means only one failure screenshot was added.
        Assert.assertFalse(failure.find());
    }
}
