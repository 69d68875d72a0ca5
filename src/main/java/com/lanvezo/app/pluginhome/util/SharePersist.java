/*
 * One shared instance reads and writes long values in the private share_persist preferences of
 * whichever context each call passes.
 */
package com.lanvezo.app.pluginhome.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Numbers kept in the app's shared preferences.
 */
public class SharePersist {
    private static final SharePersist instance = new SharePersist();

    public static SharePersist getInstance() {
        return instance;
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("share_persist", Context.MODE_PRIVATE);
    }

    public void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public long getLong(Context context, String key) {
        // A key never written returns 0, so a stored 0 and a missing key look the same.
        return prefs(context).getLong(key, 0);
    }
}
