/*
 * Reads and writes strings in the app-private preference file "local_info" through the application
 * context from CommonLibs, so it works only after CommonLibs.init has run.
 */
package bestv.commonlibs.cache.local;

import android.content.Context;
import android.content.SharedPreferences;

import bestv.plugin.commonlibs.CommonLibs;

/**
 * Values that belong to this install, such as which guide was shown.
 */
public class LocalInfoUtils {
    private static SharedPreferences prefs() {
        return CommonLibs.getContext().getSharedPreferences("local_info", Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        return prefs().getString(key, "");
    }

    public static void putString(String key, String value) {
        // apply writes to disk in the background, but the new value can be read back at once.
        prefs().edit().putString(key, value).apply();
    }
}
