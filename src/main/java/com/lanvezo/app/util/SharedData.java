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

	// The settings screen's switches, all on until turned off.
	public boolean isWifiSettingOn() {
		return prefs().getBoolean("WIFI_SETTING", true);
	}

	public void setWifiSettingOn(boolean on) {
		prefs().edit().putBoolean("WIFI_SETTING", on).apply();
	}

	public boolean isNotifySettingOn() {
		return prefs().getBoolean("NOTIFY_SETTING", true);
	}

	public void setNotifySettingOn(boolean on) {
		prefs().edit().putBoolean("NOTIFY_SETTING", on).apply();
	}

	public boolean isPushSettingOn() {
		return prefs().getBoolean("PUSH_SETTING", true);
	}

	public void setPushSettingOn(boolean on) {
		prefs().edit().putBoolean("PUSH_SETTING", on).apply();
	}
}
