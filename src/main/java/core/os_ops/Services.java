package core.os_ops;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.IOUtils;

public class Services {

    /**
     * Runs the command line through a Unix shell, so pipes work, and returns what it printed on
     * both of its outputs.
     */
    public static String getProcessOutput(String command) {
        try {
            Process process = new ProcessBuilder("sh", "-c", command).redirectErrorStream(true).start();
            return IOUtils.toString(process.getInputStream(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * The first printed line that contains the keyword, trimmed, or "" when none does.
     */
    public static String getProcessOutput(String command, String keyword) {
        for (String line : getProcessOutput(command).split("\\R")) {
            if (line.contains(keyword)) {
                return line.trim();
            }
        }
        return "";
    }
}
