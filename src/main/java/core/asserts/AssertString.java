package core.asserts;

import core.reports.TestReporter;

import org.testng.Assert;

public class AssertString {

    /**
     * A null or empty value is reported as a failure and stops the caller here.
     */
    public static void assertNotEmptyString(String value, String message) {
        if (value == null || value.isEmpty()) {
            TestReporter.fail(message, true);
            Assert.fail(message);
        }
    }
}
