/*
 * Text helpers: strips line breaks from command output and builds random strings of letters and
 * digits.
 */
package core;

import java.util.Random;

public class StringHandler {

    private static final String CHARACTERS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final Random random = new Random();

    /**
     * Drops the line breaks from a command's output.
     */
    public static String cleanStringFromReturn(String text) {
        // Both characters are removed, so Windows "\r\n" endings also leave nothing behind.
        return text.replace("\r", "").replace("\n", "");
    }

    public static String getRandomString(int length) {
        StringBuilder randomString = new StringBuilder();
        for (int counter = 0; counter < length; counter++) {
            // Each character is drawn from the 62 letters and digits; a length of zero or less
            // gives "".
            randomString.append(CHARACTERS.charAt(random.nextInt(CHARACTERS.length())));
        }
        return randomString.toString();
    }
}
