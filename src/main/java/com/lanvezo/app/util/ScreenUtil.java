/*
 * Reads the screen size from display metrics and measures the status bar from an activity's
 * window; StatusBar only wraps that one height in pixels.
 */
package com.lanvezo.app.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;

/**
 * The screen's size, and sizes of an activity's window.
 */
public class ScreenUtil {
	private final Activity activity;

	public ScreenUtil(Activity activity) {
		this.activity = activity;
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * The status bar: the part of the screen above the window's visible frame.
	 */
	public StatusBar getStatusBar() {
		Rect frame = new Rect();
		// With the status bar hidden, the frame's top and so the height is 0.
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		return new StatusBar(frame.top);
	}

	public static class StatusBar {
		private final int height;

		StatusBar(int height) {
			this.height = height;
		}

		public int getHeight() {
			return height;
		}
	}
}
