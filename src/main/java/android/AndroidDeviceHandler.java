/*
 * Prepares an Android device for an Appium session and stores the new driver and its wait object
 * in AndroidDriverInitializer. When the device is not real and no emulator by that name exists, it
 * creates one through avdmanager. It then builds the desired capabilities and applies adb settings
 * before starting the driver. All external work runs as shell commands through
 * Services.getProcessOutput, including reading the app package and launch activity from the APK
 * with aapt. The static avdCreationStatus and avdRunningPort carry state from createAVD and
 * assignCapabilities to deleteAVD, which kills and removes only an emulator flagged as created.
 */
package android;

import core.StringHandler;
import core.asserts.AssertString;
import core.os_ops.Services;
import core.reports.TestReporter;

import io.appium.java_client.android.AndroidDriver;
import io.appium.java_client.service.local.AppiumDriverLocalService;

import org.openqa.selenium.net.PortProber;
import org.openqa.selenium.remote.DesiredCapabilities;

public class AndroidDeviceHandler{

    private static Boolean avdCreationStatus=false;
    private static int avdRunningPort=0;

    public static void createAVD(String emulatorName) {
        // Called with "system-images" as a second argument; the output is taken as the system
        // image path for -k, and an empty result is rejected by AssertString.assertNotEmptyString.
        String packagePath = Services.getProcessOutput("avdmanager create avd -n " + emulatorName, "system-images");
        AssertString.assertNotEmptyString(packagePath, "Error: Package path (-k) not specified.");
        // Piping "no" answers avdmanager's custom hardware profile prompt, so the command does not
        // wait for input; -f overwrites an emulator of the same name.
        Services.getProcessOutput("echo no | avdmanager create avd -n " + emulatorName + " -k \"" + packagePath + "\" -d \"Nexus 5X\" -f");
        // Read later by assignCapabilities to request a free adb port, and by deleteAVD to decide
        // whether to remove the emulator.
        avdCreationStatus = true;
    }

    public static void startAndroidDevice(AppiumDriverLocalService appiumDriverLocalService, String deviceType, String mobileName, String mobileApp) {
        //check if the device is real or not
        if (!isRealDevice(deviceType) && !isExistingEmulator(mobileName)) {
            //if device type is emulator and not created before, then create new one.
            createAVD(mobileName);
        }
        //assigning all provided capabilities
        DesiredCapabilities desiredCapabilities = assignCapabilities(deviceType, mobileName, mobileApp);
        //apply some settings before start test
        enableAVDSettings("show_touches 1");
        try {
            //start android driver
            AndroidDriverInitializer.androidDriver = new AndroidDriver(appiumDriverLocalService.getUrl(), desiredCapabilities);
            // Built only after the driver exists, because getWaitObject binds the FluentWait to
            // the androidDriver value at the moment it is called.
            AndroidDriverInitializer.wait = AndroidElementHandler.getWaitObject();
        } catch (Throwable throwable) {
            TestReporter.error("Something went wrong while initializing Android Driver, Please check Message: </br>" + throwable.getMessage(), true);
        }
    }

    private static void enableAVDSettings(String... settings) {
        for (String setting : settings) {
            // Each setting is a "name value" pair such as "show_touches 1", which turns on the
            // on-screen touch indicator.
            Services.getProcessOutput("adb shell settings put system " + setting);
        }
    }

    public static void deleteAVD(String emulatorName) {
        if (!isRealDevice(emulatorName)) {
            if (avdCreationStatus) {
                //if this emulator is created before, then kill and delete it.
                Services.getProcessOutput("adb -s emulator-" + avdRunningPort + " emu kill"); //kill first then delete.
                Services.getProcessOutput("avdmanager delete avd -n " + emulatorName); //delete after kill.
            }
        }
        // Cleared even when nothing was deleted, so the next set-up starts with no emulator
        // flagged as created.
        avdCreationStatus = false;
    }

    private static Boolean isExistingEmulator(String emulatorName) {
        String emulatorsString = Services.getProcessOutput("emulator -list-avds");
        // Empty output counts as no emulators, since splitting an empty string would yield one
        // empty name. Matching is case-insensitive.
        String[] emulators = emulatorsString.isEmpty() ? new String[]{} : emulatorsString.split("\\n");
        for (int counter = 0; counter < emulators.length; counter++) {
            if (emulators[counter].equalsIgnoreCase(emulatorName)) {
                return true;
            }
        }
        return false;
    }

    private static Boolean isRealDevice(String deviceType) {
        return deviceType.equalsIgnoreCase("real");
    }

    private static DesiredCapabilities assignCapabilities(String deviceType, String mobileName, String mobileApp) {
        AssertString.assertNotEmptyString(deviceType, "Please provide Device Type value as Real or Emulator");
        AssertString.assertNotEmptyString(mobileName, "Please provide Mobile Name value");
        AssertString.assertNotEmptyString(mobileApp, "Please provide Mobile App path value");
        DesiredCapabilities desiredCapabilities = new DesiredCapabilities();
        desiredCapabilities.setCapability("platformName", "android");
        desiredCapabilities.setCapability("deviceName", mobileName);
        desiredCapabilities.setCapability("clearSystemFiles", false);
        desiredCapabilities.setCapability("fullReset", false);
        desiredCapabilities.setCapability("app", mobileApp);
        desiredCapabilities.setCapability("appPackage", getAndroidAppPackage(mobileApp));
        desiredCapabilities.setCapability("appActivity", getAndroidAppActivity(mobileApp));
        //if this run created the emulator, assign a free adb port for it.
        if (avdCreationStatus) {
            // The free port is both set as a capability and kept in avdRunningPort for the kill
            // command in deleteAVD.
            desiredCapabilities.setCapability("adbPort", avdRunningPort = PortProber.findFreePort());
        }
        //if emulator type then append device name to desired caps
        if (deviceType.equalsIgnoreCase("emulator")) {
            desiredCapabilities.setCapability("avd", mobileName);
        }
        return desiredCapabilities;
    }

    private static String getAndroidAppPackage(String mobileApp) {
        // aapt prints a line such as package: name='com.example.app' versionCode=... and awk keeps
        // the second field, name='com.example.app'. The replaces below then reduce it to
        // com.example.app.
        String commandString = "aapt dump badging " + '"' + mobileApp + '"' + " | grep package | awk '{ print $2 }'";
        String appPackage = Services.getProcessOutput(commandString);
        appPackage = StringHandler.cleanStringFromReturn(appPackage);
        appPackage = appPackage.replace("name=", "").replaceAll("'", "");
        return appPackage;
    }

    private static String getAndroidAppActivity(String mobileApp) {
        // Uses the same extraction on lines containing "activity", so launchable-activity:
        // name='com.example.app.Main' gives com.example.app.Main.
        String commandString = "aapt dump badging " + '"' + mobileApp + '"' + " | grep activity | awk '{ print $2 }'";
        String appActivity = Services.getProcessOutput(commandString);
        appActivity = StringHandler.cleanStringFromReturn(appActivity);
        appActivity = appActivity.replace("name=", "").replaceAll("'", "");
        return appActivity;
    }
}
