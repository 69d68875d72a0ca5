package com.lanvezo.app.util;

import android.app.Activity;
import android.graphics.Rect;

/**
 * Sizes of an activity's window.
 */
public class ScreenUtil2 {
	private final Activity activity;

	public ScreenUtil2(Activity activity) {
		this.activity = activity;
	}

	/**
	 * The status bar: the part of the screen above the window's visible frame.
	 */
	public StatusBar getStatusBar() {
		Rect frame = new Rect();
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
