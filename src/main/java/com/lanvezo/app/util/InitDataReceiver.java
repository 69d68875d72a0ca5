/*
 * init takes the start screen's config and activity and does nothing with them.
 */
package com.lanvezo.app.util;

import android.app.Activity;

/**
 * The older start screen hands it the init reply. Nothing the app reads comes back from it.
 */
public class InitDataReceiver {
	public static void init(String config, Activity activity) {
	}
}
