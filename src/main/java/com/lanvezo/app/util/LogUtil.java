/*
 * Thin wrappers over android.util.Log at debug, info or error level; the one-argument forms use
 * the tag LogUtil. String.valueOf turns a null message into the text null, so a null message still
 * logs.
 */
package com.lanvezo.app.util;

import android.util.Log;

public class LogUtil {
	public static void log(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void debug(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void error(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void info(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void error(String msg) {
		Log.e("LogUtil", String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void print(String msg) {
		Log.d("LogUtil", String.valueOf(msg));
	}
}
