/*
 * Sets MainApplication's shared isInit flag and does nothing more.
 */
package com.lanvezo.app.pluginhome.util;

import android.content.Context;

import com.lanvezo.app.MainApplication;

public class InitUtil {
    /**
     * Marks the app initialised, from the init reply or without one.
     */
    public static void init(Context context) {
        MainApplication.isInit = true;
    }
}
