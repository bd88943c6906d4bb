/*
 * Keeps the run's HTML report. setUpSuite opens it under REPORT_PATH, and setUpMethod starts one
 * entry per test method, named after it. tearDownMethod logs TestNG's outcome and closes that
 * entry, and tearDownSuite closes any open entry and writes the file. The open entry lives in
 * TestReporter.logger, which TestReporter's own logging shares, so setUpSuite must run before
 * anything is reported.
 */
package core;

import com.relevantcodes.extentreports.ExtentReports;
import com.relevantcodes.extentreports.LogStatus;
import com.relevantcodes.extentreports.NetworkMode;

import core.internal.EnvironmentInterface;
import core.reports.TestReporter;

import java.lang.reflect.Method;

import org.testng.ITestContext;
import org.testng.ITestResult;
import org.testng.annotations.Listeners;

/**
 * The TestNG lifecycle beneath the platform's own: it runs the HTML report, with an entry for
 * each test method.
 */
@Listeners(TestReporter.class)
public class TestNGMethods {

    public void setUpSuite(ITestContext testContext) {
        // The true argument replaces a report left by an earlier run instead of adding to it.
        TestReporter.extentReports = new ExtentReports(EnvironmentInterface.REPORT_PATH + "report.html", true, NetworkMode.OFFLINE);
    }

    public void tearDownSuite() {
        // An entry that a set-up opened after the last test is closed first, so it is written out
        // too.
        endEntry();
        TestReporter.extentReports.flush();
    }

    public void setUpTest(ITestContext testContext) {
    }

    public void tearDownTest() {
    }

    public void setUpClass() {
    }

    public void tearDownClass() {
    }

    public void setUpMethod(ITestContext testContext, Method testMethod) {
        // Closes any entry a set-up method opened through TestReporter, so the test's entry does
        // not replace it while it is still open.
        endEntry();
        TestReporter.logger = TestReporter.extentReports.startTest(testMethod.getName());
    }

    public void tearDownMethod(ITestResult testResult) {
        if (testResult.isSuccess()) {
            TestReporter.logger.log(LogStatus.PASS, "Test case passed.");
        } else if (testResult.getStatus() == ITestResult.SKIP) {
            TestReporter.logger.log(LogStatus.SKIP, "Test case skipped.");
        } else {
            // Any status other than success or skip is logged as a failure, together with its
            // throwable.
            TestReporter.logger.log(LogStatus.FAIL, "Test case failed: " + testResult.getThrowable());
        }
        endEntry();
    }

    protected Class<?> getRunningTestClass() {
        return getClass();
    }

    /**
     * The null check makes repeated calls harmless, and the reset lets TestReporter start a new
     * entry on its next log.
     */
    private static void endEntry() {
        if (TestReporter.logger != null) {
            TestReporter.extentReports.endTest(TestReporter.logger);
            TestReporter.logger = null;
        }
    }
}
