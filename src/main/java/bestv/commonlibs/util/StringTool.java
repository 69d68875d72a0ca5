package bestv.commonlibs.util;

public class StringTool {
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }
}
