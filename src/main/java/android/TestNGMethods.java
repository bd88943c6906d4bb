/*
 * Adds the Android driver lifecycle to the inherited TestNG hooks. Before each test, setUpTest
 * resolves the device name, type and app path, either from a properties file named by the
 * emulatorSettingsFile suite parameter or from individual suite parameters. It starts the server
 * and device only when both a name and an app are known. If no driver exists by class set-up,
 * setUpClass tries a capabilities file from the class's ClassAttributes annotation and then starts
 * the driver regardless. After each method a failure screenshot is taken, and after each test the
 * emulator and server are torn down.
 */
package android;

import core.StringHandler;
import core.annotations.AttributesConfig;
import core.annotations.ClassAttributes;
import core.files.FileHelper;
import core.files.reader.ReadPropFile;
import core.reports.TestReporter;

import java.lang.reflect.Method;

import org.testng.ITestContext;
import org.testng.ITestResult;
import org.testng.annotations.AfterClass;
import org.testng.annotations.AfterMethod;
import org.testng.annotations.AfterSuite;
import org.testng.annotations.AfterTest;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.BeforeMethod;
import org.testng.annotations.BeforeSuite;
import org.testng.annotations.BeforeTest;

public class TestNGMethods extends core.TestNGMethods {

    /**
     * Reads the capabilities file path from a class's ClassAttributes annotation in setUpClass.
     */
    AttributesConfig attributesConfig=new AttributesConfig();

    @Override
    @BeforeSuite(alwaysRun = true)
    public void setUpSuite(ITestContext testContext) {
        super.setUpSuite(testContext);
    }

    @Override
    @AfterSuite(alwaysRun = true)
    public void tearDownSuite() {
        super.tearDownSuite();
    }

    @Override
    @BeforeTest(alwaysRun = true)
    public void setUpTest(ITestContext testContext) {
        super.setUpTest(testContext);
        //first check if user provide caps file path.
        AndroidDriverInitializer.emulatorSettingsFile = testContext.getSuite().getParameter(AndroidDriverInitializer.emulatorSettingsFileParam) != null ? testContext.getSuite().getParameter(AndroidDriverInitializer.emulatorSettingsFileParam) : "";
        if (!AndroidDriverInitializer.emulatorSettingsFile.isEmpty()) {
            //this if condition when user gave us caps file and reading from it
            String emulatorSettingsFilePath = FileHelper.getFileAbsolutePath(AndroidDriverInitializer.emulatorSettingsFile);
            // All three values come from the same file, and deviceType keeps whatever text the
            // file holds.
            AndroidDriverInitializer.mobileName = ReadPropFile.getProperty(emulatorSettingsFilePath, AndroidDriverInitializer.mobileNameParam);
            AndroidDriverInitializer.deviceType = ReadPropFile.getProperty(emulatorSettingsFilePath, AndroidDriverInitializer.deviceTypeParam);
            AndroidDriverInitializer.mobileApp = ReadPropFile.getProperty(emulatorSettingsFilePath, AndroidDriverInitializer.mobileAppParam);
        } else {
            // Without a mobileName parameter, "automated" plus getRandomString(5) is used, so this
            // branch always leaves a non-empty name.
            AndroidDriverInitializer.mobileName = testContext.getSuite().getParameter(AndroidDriverInitializer.mobileNameParam) != null ? testContext.getSuite().getParameter(AndroidDriverInitializer.mobileNameParam) : "automated" + StringHandler.getRandomString(5);
            if (testContext.getSuite().getParameter(AndroidDriverInitializer.deviceTypeParam) != null) {
                // Any value starting with "real" in any case, such as "Real_Device", becomes
                // "real". Anything else, such as "Emulator" or "tablet", becomes "emulator".
                // Without the parameter, the previous deviceType is kept.
                AndroidDriverInitializer.deviceType = testContext.getSuite().getParameter(AndroidDriverInitializer.deviceTypeParam).toLowerCase().startsWith("real") ? "real" : "emulator";
            }
            // The app path is made absolute; without the parameter it is empty, which skips the
            // driver start below.
            AndroidDriverInitializer.mobileApp = testContext.getSuite().getParameter(AndroidDriverInitializer.mobileAppParam) != null ? FileHelper.getFileAbsolutePath(testContext.getSuite().getParameter(AndroidDriverInitializer.mobileAppParam)) : "";
        }
        //then set up mobile driver with sure that mobile name and app values are provided
        if (!AndroidDriverInitializer.mobileName.isEmpty() && !AndroidDriverInitializer.mobileApp.isEmpty()) {
            AndroidDriverInitializer.setUp();
        }
    }

    @Override
    @AfterTest(alwaysRun = true)
    public void tearDownTest() {
        // Android teardown runs before the parent's.
        AndroidDriverInitializer.tearDown();
        super.tearDownTest();
    }

    @Override
    @BeforeClass(alwaysRun = true)
    public void setUpClass() {
        super.setUpClass();
        // Runs only when no driver exists yet, whether setUpTest skipped the start or the driver
        // failed to initialize.
        if (AndroidDriverInitializer.androidDriver == null) {
            //if this (mobile name is empty => driver didn't start) & (class has capabilities file attribute) then start mobile device using this caps
            if (getRunningTestClass().getAnnotation(ClassAttributes.class) != null) {
                try {
                    ClassAttributes classAttributes = getClass().getAnnotation(ClassAttributes.class);
                    if (!attributesConfig.getCapabilitiesFile(classAttributes).isEmpty()) {
                        String capsFile = attributesConfig.getCapabilitiesFile(classAttributes);
                        String emulatorSettingsFilePath = FileHelper.getFileAbsolutePath(capsFile);
                        AndroidDriverInitializer.mobileName = ReadPropFile.getProperty(emulatorSettingsFilePath, AndroidDriverInitializer.mobileNameParam);
                        AndroidDriverInitializer.deviceType = ReadPropFile.getProperty(emulatorSettingsFilePath, AndroidDriverInitializer.deviceTypeParam);
                        AndroidDriverInitializer.mobileApp = ReadPropFile.getProperty(emulatorSettingsFilePath, AndroidDriverInitializer.mobileAppParam);
                        // The app path read from the capabilities file is made absolute before
                        // use.
                        AndroidDriverInitializer.mobileApp = FileHelper.getFileAbsolutePath(AndroidDriverInitializer.mobileApp);
                    }
                } catch (Throwable throwable) {
                    TestReporter.error("Something went wrong while reading class attributes to get mobile capabilities.", true);
                }
            } else {
                // Reported when the class has no ClassAttributes annotation; set-up is still
                // attempted below with whatever values are already set.
                TestReporter.error("You didn't provide mobile name or app, please check your config parameters or caps file.", true);
            }
            //start mobile driver (finally)
            AndroidDriverInitializer.setUp();
        }
    }

    @Override
    @AfterClass(alwaysRun = true)
    public void tearDownClass() {
        super.tearDownClass();
    }

    @Override
    @BeforeMethod(alwaysRun = true)
    public void setUpMethod(ITestContext testContext, Method testMethod) {
        super.setUpMethod(testContext, testMethod);
        if (AndroidScreenObject.childClass != null) {
            AndroidScreenObject.initElements();
        }
    }

    @Override
    @AfterMethod(alwaysRun = true)
    public void tearDownMethod(ITestResult testResult) {
        // The screenshot is taken before the parent's teardown, and it is captured only when the
        // result status is FAILURE.
        TakeScreenShot.captureScreenshotOnFail(testResult);
        super.tearDownMethod(testResult);
    }
}
