/*
 * Checks Services' keyword filtering and ReadPropFile's lookups, with no device needed.
 */
package core;

import core.files.reader.ReadPropFile;
import core.os_ops.Services;

import org.testng.Assert;
import org.testng.annotations.Test;

public class CoreTest {

    @Test
    public void processOutputWithKeywordGivesTheFirstMatchingLineTrimmed() {
        // The pipe through cat shows that the command runs in a shell. The second line's spaces
        // are trimmed, and the third line matches too, but the first match wins.
        String command = "printf 'Error: no image\\n  system-images;a \\nsystem-images;b\\n' | cat";
        Assert.assertEquals(Services.getProcessOutput(command, "system-images"), "system-images;a");
        Assert.assertEquals(Services.getProcessOutput(command, "platforms"), "");
    }

    @Test
    public void settingsFileGivesValuesAndEmptyForMissingKeys() {
        Assert.assertEquals(ReadPropFile.getProperty("src/test/resources/emulator.properties", "deviceType"), "emulator");
        // The file has no such key, so the lookup gives "".
        Assert.assertEquals(ReadPropFile.getProperty("src/test/resources/emulator.properties", "emulatorSettingsFile"), "");
    }
}
