/*
 * Stores the child mode flag, the allowed watching time and that time's start in the private
 * child_model preferences. At startup, if the flag is on, init copies the stored values into
 * MainApplication and starts a ChildModelThread. Each getter reads the stored value again on every
 * call, and each setter writes through apply.
 */
package com.lanvezo.app.pluginhome.operation.childmodel;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanvezo.app.MainApplication;

/**
 * Keeps the child mode switch and its times: how long watching is allowed and when it started.
 */
public class ChildModeHelper {
    /**
     * The preferences are looked up from the application context on every call, so callers need no
     * Context of their own.
     */
    private static SharedPreferences prefs() {
        return MainApplication.getContext().getSharedPreferences("child_model", Context.MODE_PRIVATE);
    }

    /**
     * At start, a child mode left on goes on counting from its saved start time.
     */
    public static void init() {
        // With the flag off, nothing is copied and no thread starts.
        if (isChildModel()) {
            MainApplication app = MainApplication.getInstance();
            app.isChileModelOpen = true;
            app.childModelLastTime = getLastTime();
            app.childModelStartTime = getChildModelStartTime();
            app.mChildModelThread = new ChildModelThread();
            app.mChildModelThread.start();
        }
    }

    public static boolean isChildModel() {
        return prefs().getBoolean("child_model", false);
    }

    public static void setChildModel(boolean on) {
        prefs().edit().putBoolean("child_model", on).apply();
    }

    public static long getLastTime() {
        // This returns 0 when nothing was saved; ChildModelThread treats a value of 0 or less as
        // no limit.
        return prefs().getLong("last_time", 0);
    }

    public static void setLastTime(long lastTime) {
        prefs().edit().putLong("last_time", lastTime).apply();
    }

    public static long getChildModelStartTime() {
        return prefs().getLong("start_time", 0);
    }

    public static void setChildModelStartTime(long startTime) {
        prefs().edit().putLong("start_time", startTime).apply();
    }
}
