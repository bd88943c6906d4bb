/*
 * Checks session set-up by running OpenSession in nested TestNG runs with different suite
 * parameters: a new, a listed and a real device, settings files, the class annotation, and missing
 * or bad settings. Each case reads the results, then the AVD folder, the port or the report.
 */
package android;

import core.os_ops.Services;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

import org.testng.Assert;
import org.testng.TestListenerAdapter;
import org.testng.annotations.Test;

public class SessionTest {

    /**
     * If the variable is unset, the File parent is null and avd() resolves against the working
     * folder.
     */
    static final String AVD_HOME = System.getenv("ANDROID_AVD_HOME");

    static File avd(String name) {
        return new File(AVD_HOME, name + ".ini");
    }

    @Test
    public void newEmulatorIsCreatedAndTeardownDeletesItAndStopsTheServer() throws IOException {
        NestedRun.assertPassed(NestedRun.run(Map.of("mobileName", "new-emulator", "deviceType", "Emulator", "mobileApp", NestedRun.APP), OpenSession.class), 1);
        // No .ini remains after the run, so teardown deleted the AVD it created.
        Assert.assertFalse(avd("new-emulator").exists());
        // Binding the port throws if anything still listens there, so this checks that nothing
        // does.
        new ServerSocket(4723).close();
    }

    @Test
    public void settingsComeFromTheSettingsFileOrTheClassAttributes() {
        NestedRun.assertPassed(NestedRun.run(Map.of("emulatorSettingsFile", "src/test/resources/emulator.properties"), OpenSession.class), 1);
        NestedRun.assertPassed(NestedRun.run(Map.of(), AnnotatedSession.class), 1);
    }

    @Test
    public void listedEmulatorIsNotCreatedAgainAndRealDeviceGetsNone() throws IOException {
        // Creates the AVD in advance; "no" answers avdmanager's prompt, and -f overwrites an
        // existing one.
        Services.getProcessOutput("echo no | avdmanager create avd -n listed -k 'system-images;android-29;google_apis;x86_64' -f");
        File mark = new File(AVD_HOME, "listed.avd/mark");
        // A marker file inside the AVD folder; createNewFile returns true only if the file did not
        // exist yet.
        Assert.assertTrue(mark.createNewFile());
        NestedRun.assertPassed(NestedRun.run(Map.of("mobileName", "listed", "mobileApp", NestedRun.APP), OpenSession.class), 1);
        // The marker survives, so the listed AVD was reused, not created again.
        Assert.assertTrue(mark.exists());
        // For a real device, OpenSession also asserts that no AVD exists under that name.
        NestedRun.assertPassed(NestedRun.run(Map.of("mobileName", "phone", "deviceType", "real", "mobileApp", NestedRun.APP), OpenSession.class), 1);
    }

    @Test
    public void withoutSettingsTheErrorIsReportedAndTheClassFails() throws IOException {
        // With no parameters, the class's one test is skipped and none pass.
        TestListenerAdapter results = NestedRun.run(Map.of(), OpenSession.class);
        Assert.assertEquals(results.getPassedTests().size(), 0);
        Assert.assertEquals(results.getSkippedTests().size(), 1);
        Assert.assertTrue(NestedRun.report().contains("You didn't provide mobile name or app"));
    }

    @Test
    public void refusedSessionIsReportedAndFailsTheSetUp() throws IOException {
        // A missing app file makes setUpTest fail as a configuration method, which skips the test.
        TestListenerAdapter results = NestedRun.run(Map.of("mobileName", "phone", "deviceType", "real", "mobileApp", "target/missing.apk"), OpenSession.class);
        Assert.assertEquals(results.getConfigurationFailures().get(0).getName(), "setUpTest");
        Assert.assertEquals(results.getSkippedTests().size(), 1);
        Assert.assertTrue(NestedRun.report().contains("Something went wrong while initializing Android Driver"));
    }

    @Test
    public void emptyAppStopsAtTheAssertionBeforeTheDriverStarts() throws IOException {
        // mobileApp has an empty value, which ReadPropFile returns as "".
        Files.writeString(Paths.get("target/empty-app.properties"), "mobileName=phone\ndeviceType=real\nmobileApp=\n");
        TestListenerAdapter results = NestedRun.run(Map.of("emulatorSettingsFile", "target/empty-app.properties"), OpenSession.class);
        Assert.assertEquals(results.getSkippedTests().size(), 1);
        // Still null because NestedRun cleared it and the assertion stopped set-up before a driver
        // started.
        Assert.assertNull(AndroidDriverInitializer.androidDriver);
        Assert.assertTrue(NestedRun.report().contains("Please provide Mobile App path value"));
    }
}
