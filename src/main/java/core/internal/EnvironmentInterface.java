package core.internal;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Settings shared by the framework's classes.
 */
public interface EnvironmentInterface {

    /**
     * Milliseconds to wait before a failed gesture is tried again.
     */
    long SLEEP_TIMEOUT = 1000;
    /**
     * The run's start time, appended to failure screenshot names.
     */
    String CURRENT_TIME = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss").format(new Date());
    /**
     * The folder of the HTML report; its screenshots lie in SCREEN_SHOT_PATH under it.
     */
    String REPORT_PATH = System.getProperty("user.dir") + "/target/report/";
    String SCREEN_SHOT_PATH = "screenshots/";
}
