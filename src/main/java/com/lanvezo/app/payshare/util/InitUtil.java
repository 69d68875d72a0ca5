/*
 * Stores the Application passed to init() in a public static field for other code to read.
 */
package com.lanvezo.app.payshare.util;

import android.app.Application;

/**
 * Gives the pay and share module the application it works in.
 */
public class InitUtil {
    public static Application application;

    public static void init(Application app) {
        application = app;
    }
}
