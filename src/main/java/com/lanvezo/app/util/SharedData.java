package com.lanvezo.app.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanvezo.app.MainApplication;

/**
 * The older screens' key-value store, kept in the app's shared preferences.
 */
public class SharedData {
	private static final SharedData instance = new SharedData();

	public static SharedData getInstance() {
		return instance;
	}

	private SharedPreferences prefs() {
		return MainApplication.getContext().getSharedPreferences("shared_data", Context.MODE_PRIVATE);
	}

	public String getString(String key) {
		return prefs().getString(key, "");
	}

	public void putString(String key, String value) {
		prefs().edit().putString(key, value).apply();
	}
}
