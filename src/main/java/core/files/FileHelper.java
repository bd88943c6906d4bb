package core.files;

import java.io.File;

public class FileHelper {

    /**
     * A path relative to the working folder is made absolute; an absolute one stays.
     */
    public static String getFileAbsolutePath(String filePath) {
        return new File(filePath).getAbsolutePath();
    }
}
