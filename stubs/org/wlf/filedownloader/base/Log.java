// Stands in for the FileDownloader library's log helper (org.wlf.filedownloader, not served); it writes to the Android log.
package org.wlf.filedownloader.base;

public class Log {
    public static void e(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }
}
