/*
 * Reads one value from a Java properties file, loading the whole file again on each call.
 */
package core.files.reader;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

public class ReadPropFile {

    /**
     * A key that the file lacks reads as "".
     */
    public static String getProperty(String filePath, String key) {
        Properties properties = new Properties();
        try (InputStream input = new FileInputStream(filePath)) {
            properties.load(input);
        } catch (IOException e) {
            // A missing or unreadable file throws instead of reading as empty.
            throw new UncheckedIOException(e);
        }
        return properties.getProperty(key, "");
    }
}
