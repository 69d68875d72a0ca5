/*
 * Reads and writes strings in the private shared preferences file named info, which is fetched
 * through CommonLibs' context on every call.
 */
package com.lanvezo.app.pluginhome.cache.info;

import android.content.Context;
import android.content.SharedPreferences;

import bestv.plugin.commonlibs.CommonLibs;

/**
 * The current screens' key-value store: settings and cached replies.
 */
public class InfoUtils {
    static SharedPreferences prefs() {
        return CommonLibs.getContext().getSharedPreferences("info", Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        // A missing key reads as an empty string, never as null.
        return prefs().getString(key, "");
    }

    public static void putString(String key, String value) {
        // apply() updates memory at once and writes to disk in the background.
        prefs().edit().putString(key, value).apply();
    }
}
