/*
 * Builds a new SimpleDateFormat on each call because the class is not thread-safe. Locale.CHINA
 * fixes the digits, and the device's default time zone applies.
 */
package bestv.plugin.commonlibs.util.timeutil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time texts.
 */
public class DateUtil {

    /**
     * The current time in the analytics events' form, e.g. "2024-05-01 08:30:00.000".
     */
    public static String getSensaTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA).format(new Date());
    }
}
