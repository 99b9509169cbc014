/*
 * Builds random strings of letters and digits, drawing each of the length characters from the 62
 * in CHARACTERS with one shared SecureRandom, so every character is equally likely.
 */
package drarorel.palmeralabs.com.temaplatestickers.Utils;

import java.security.SecureRandom;

public class StringUtils {

    private static final String CHARACTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom random = new SecureRandom();

    /** A string of length letters and digits picked at random. */
    public static String randomString(int length) {
        // A length of zero returns an empty string, and a negative length makes this constructor
        // throw.
        StringBuilder builder = new StringBuilder(length);
        for (int i = 0; i < length; i++)
            builder.append(CHARACTERS.charAt(random.nextInt(CHARACTERS.length())));
        return builder.toString();
    }
}
