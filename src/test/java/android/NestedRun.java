package android;

import core.internal.EnvironmentInterface;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

import org.testng.Assert;
import org.testng.TestListenerAdapter;
import org.testng.TestNG;
import org.testng.xml.XmlClass;
import org.testng.xml.XmlSuite;
import org.testng.xml.XmlTest;

/**
 * Runs framework test classes in a TestNG run of their own, as a user's suite does, so that their
 * failures are read here instead of failing the outer run.
 */
class NestedRun {

    static final String APP = "target/example.apk";

    static TestListenerAdapter run(Map<String, String> parameters, Class<?> testClass) {
        XmlSuite suite = new XmlSuite();
        suite.setName("Nested");
        suite.setParameters(parameters);
        XmlTest test = new XmlTest(suite);
        test.setName("Nested");
        test.getXmlClasses().add(new XmlClass(testClass));
        return run(suite);
    }

    static TestListenerAdapter run(XmlSuite suite) {
        // The driver of an earlier run is gone with its server, and deviceType keeps its last value.
        AndroidDriverInitializer.androidDriver = null;
        AndroidDriverInitializer.deviceType = "emulator";
        TestNG testNG = new TestNG(false);
        testNG.setVerbose(0);
        testNG.setXmlSuites(List.of(suite));
        TestListenerAdapter listener = new TestListenerAdapter();
        testNG.addListener(listener);
        testNG.run();
        return listener;
    }

    static void assertPassed(TestListenerAdapter results, int count) {
        Assert.assertEquals(results.getConfigurationFailures().size() + results.getFailedTests().size(), 0, "failures: " + results.getConfigurationFailures() + results.getFailedTests());
        Assert.assertEquals(results.getPassedTests().size(), count);
    }

    static String report() throws IOException {
        return Files.readString(Paths.get(EnvironmentInterface.REPORT_PATH + "report.html"));
    }
}
