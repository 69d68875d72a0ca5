/*
 * Keeps a static flag that tells whether push was started: initJPush sets it and stopJPush clears
 * it.
 */
package com.lanvezo.app.host.jpush;

/**
 * Starts and stops push messages for this device.
 */
public class JPushTool {
    private static boolean pushOn;

    public static void initJPush() {
        pushOn = true;
    }

    public static void stopJPush() {
        pushOn = false;
    }

    public static boolean isPushOn() {
        return pushOn;
    }
}
