// Stands in for Tencent Bugly's CrashReport (crash reporting SDK); records the init, sends nothing.
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {

    /** Set by initCrashReport. */
    public static boolean initialized;
    public static String appId;
    public static boolean debug;

    /**
     * Installs no crash handler, unlike Bugly's.
     */
    public static void initCrashReport(Context context, String appId, boolean debug) {
        CrashReport.appId = appId;
        CrashReport.debug = debug;
        initialized = true;
    }
}
