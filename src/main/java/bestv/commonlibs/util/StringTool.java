/*
 * Null-tolerant string checks and phone number masking.
 */
package bestv.commonlibs.util;

public class StringTool {
    public static boolean isEmpty(String str) {
        // Trims first, so text made only of whitespace counts as empty.
        return str == null || str.trim().length() == 0;
    }

    /**
     * The password rule: 6-12 letters or digits, case sensitive.
     */
    public static boolean isPwd(String str) {
        // matches requires the whole string to fit: abc123 passes, while abc12 and abc_123 fail.
        return str != null && str.matches("[A-Za-z0-9]{6,12}");
    }

    /**
     * A phone number with its middle four digits masked: "13800000001" gives "138****0001".
     */
    public static String stuffMobileNO(String mobile) {
        if (mobile == null || mobile.length() < 11) {
            return mobile;
        }
        // Keeps the first three characters and everything from index 7, so an input longer than 11
        // keeps more than four trailing characters.
        return mobile.substring(0, 3) + "****" + mobile.substring(7);
    }
}
