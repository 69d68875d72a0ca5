/*
 * Callers put their load step in onReady, which runs synchronously inside open.
 */
package com.lanvezo.app.common;

import android.app.Activity;

/**
 * Opens a detail screen's content once the screen may load it. Nothing has to wait in this app,
 * so the callback runs at once.
 */
public class VideoDetailOpener {

	public interface Callback {
		void onReady();
	}

	/**
	 * The activity is not read, and a null callback throws.
	 */
	public static void open(Activity activity, Callback callback) {
		callback.onReady();
	}
}
