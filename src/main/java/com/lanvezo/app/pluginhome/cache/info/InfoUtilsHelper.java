/*
 * Writes a boolean into the same info preferences file that InfoUtils uses.
 */
package com.lanvezo.app.pluginhome.cache.info;

public class InfoUtilsHelper {
    public static void putBoolean(String key, boolean value) {
        InfoUtils.prefs().edit().putBoolean(key, value).apply();
    }
}
