package com.lanvezo.app.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanvezo.app.MainApplication;

/**
 * The older screens' key-value store, kept in the app's shared preferences.
 */
public class SharedData {
	private static SharedData instance;
	private final SharedPreferences prefs;

	private SharedData(Context context) {
		prefs = context.getSharedPreferences("shared_data", Context.MODE_PRIVATE);
	}

	public static synchronized SharedData getInstance() {
		if (instance == null) {
			instance = new SharedData(MainApplication.getContext());
		}
		return instance;
	}

	public String getString(String key) {
		return prefs.getString(key, "");
	}

	public void putString(String key, String value) {
		prefs.edit().putString(key, value).apply();
	}
}
