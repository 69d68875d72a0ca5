package com.lanvezo.app.util;

import android.util.Log;

public class LogUtil {
	public static void log(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}
}
