/*
 * Cuts names longer than 10 chars: a 12-char name keeps its first 10 and gains "...", for 13 in
 * all. Names of 10 or fewer chars, and null, pass through unchanged.
 */
package bestv.commonlibs.util;

public class TextViewUtils {
    private static final int MAX_NAME_LENGTH = 10;

    /**
     * Shortens a long user name to its first characters and an ellipsis.
     */
    public static String formateUserName(String name) {
        if (name == null || name.length() <= MAX_NAME_LENGTH) {
            return name;
        }
        return name.substring(0, MAX_NAME_LENGTH) + "...";
    }
}
