/*
 * Holds the shared Android session state: the Appium server, the driver and wait object used by
 * every action and element helper, and the device settings. TestNGMethods fills these settings
 * from suite parameters or a properties file before calling setUp. setUp starts the local Appium
 * server and then the device, and tearDown deletes the emulator before stopping the server.
 */
package android;

import io.appium.java_client.MobileDriver;
import io.appium.java_client.service.local.AppiumDriverLocalService;
import io.appium.java_client.service.local.AppiumServiceBuilder;

import org.openqa.selenium.support.ui.FluentWait;

public class AndroidDriverInitializer {

    private static AppiumDriverLocalService appiumDriverLocalService=null;
    private static AppiumServiceBuilder appiumServiceBuilder=null;
    public static MobileDriver androidDriver = null;
    public static FluentWait wait = null;
    public static String mobileName="";
    public static String deviceType = "emulator";
    public static String mobileApp = "";
    public static String emulatorSettingsFile ="";
    /**
     * These keys serve both as suite parameter names and as property names in the settings file.
     */
    public final static String mobileNameParam = "mobileName";
    public final static String deviceTypeParam = "deviceType";
    public final static String mobileAppParam = "mobileApp";
    public final static String emulatorSettingsFileParam = "emulatorSettingsFile";


    // region Start/Stop Driver Service
    public static void setUp() {
        startAppiumServer();
        AndroidDeviceHandler.startAndroidDevice(appiumDriverLocalService, deviceType.toLowerCase(), mobileName, mobileApp);
        try {
            //wait for 2 seconds after starting the device.
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public static void tearDown() {
        AndroidDeviceHandler.deleteAVD(mobileName);
        stopAppiumServer();
    }

    private static void startAppiumServer() {
        final String APPIUM_IP_ADDRESS = "0.0.0.0";
        final int APPIUM_PORT = 4723;
        // A second set-up (setUpClass, after setUpTest's driver failed) would leave the first
        // server holding the port, so that one is stopped first.
        stopAppiumServer();
        appiumServiceBuilder = new AppiumServiceBuilder();
        appiumServiceBuilder.withIPAddress(APPIUM_IP_ADDRESS);
        appiumServiceBuilder.usingPort(APPIUM_PORT);
        appiumDriverLocalService = AppiumDriverLocalService.buildService(appiumServiceBuilder);
        appiumDriverLocalService.start();

    }

    private static void stopAppiumServer() {
        // The service is null before the first start, so a tearDown without a prior set-up does
        // nothing here.
        if (appiumDriverLocalService != null) {
            appiumDriverLocalService.stop();
        }
    }
    // endregion
}
