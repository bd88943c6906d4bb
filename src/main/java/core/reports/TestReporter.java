package core.reports;

import com.relevantcodes.extentreports.ExtentReports;
import com.relevantcodes.extentreports.ExtentTest;
import com.relevantcodes.extentreports.LogStatus;

import org.testng.IInvokedMethod;
import org.testng.IInvokedMethodListener;
import org.testng.ITestResult;
import org.testng.Reporter;

/**
 * Writes the steps of the running test into the HTML report. A report that fails the test case
 * marks TestNG's running test or set-up method as failed without throwing; a set-up method, whose
 * status TestNG sets once it returns, is failed then by this class as core.TestNGMethods' listener.
 */
public class TestReporter implements IInvokedMethodListener {

    /**
     * The run's report, opened by core.TestNGMethods at suite start.
     */
    public static ExtentReports extentReports = null;
    /**
     * The entry of the running test method, or of the set-up that reports before it.
     */
    public static ExtentTest logger = null;

    public static void pass(String message, String screenShot) {
        entry().log(LogStatus.PASS, message + entry().addScreenCapture(screenShot));
    }

    public static void fail(String message, Boolean failTestCase) {
        entry().log(LogStatus.FAIL, message);
        failTest(new AssertionError(message), failTestCase);
    }

    public static void error(String message, Throwable throwable, boolean failTestCase) {
        entry().log(LogStatus.ERROR, message, throwable);
        failTest(throwable, failTestCase);
    }

    public static void error(String message, boolean failTestCase) {
        entry().log(LogStatus.ERROR, message);
        failTest(new AssertionError(message), failTestCase);
    }

    public static void info(String message) {
        entry().log(LogStatus.INFO, message);
    }

    @Override
    public void afterInvocation(IInvokedMethod method, ITestResult testResult) {
        Throwable throwable = testResult.getThrowable();
        if (method.isConfigurationMethod() && testResult.isSuccess() && throwable != null) {
            throw throwable instanceof RuntimeException ? (RuntimeException) throwable : new RuntimeException(throwable);
        }
    }

    private static ExtentTest entry() {
        if (logger == null) {
            ITestResult result = Reporter.getCurrentTestResult();
            logger = extentReports.startTest(result == null ? "Set up" : result.getName());
        }
        return logger;
    }

    private static void failTest(Throwable throwable, boolean failTestCase) {
        ITestResult result = Reporter.getCurrentTestResult();
        if (failTestCase && result != null) {
            result.setStatus(ITestResult.FAILURE);
            result.setThrowable(throwable);
        }
    }
}
