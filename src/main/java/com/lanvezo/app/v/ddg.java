package com.lanvezo.app.v;

import android.app.Activity;

/**
 * An obfuscated name in the tree: the older start screen hands it the init reply. Nothing the app
 * reads comes back from it.
 */
public class ddg {
	public static void init(String config, Activity activity) {
	}
}
