/*
 * A singleton key-value store over the shared_data preferences file: text values through
 * getString, get and put, a cookie under COOKIE, and three setting switches stored as real
 * booleans. The preferences are fetched from MainApplication's context on every call, so that
 * context must exist before first use.
 */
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
		// A missing key reads as an empty string here but as null through get.
		return prefs().getString(key, "");
	}

	public void putString(String key, String value) {
		// apply updates the in-memory values at once and writes to disk in the background.
		prefs().edit().putString(key, value).apply();
	}

	/**
	 * The value kept under the key; null when there is none.
	 */
	public String get(String key) {
		return prefs().getString(key, null);
	}

	public String getCookie() {
		return getString("COOKIE");
	}

	public void setCookie(String cookie) {
		put("COOKIE", cookie);
	}

	/**
	 * Keeps a value as its text; null removes the key.
	 */
	public void put(String key, Object value) {
		putString(key, value == null ? null : value.toString());
	}

	public boolean getBoolean(String key) {
		// Parses the stored text: only "true", in any letter case, gives true, so a missing key is
		// false.
		return Boolean.parseBoolean(getString(key));
	}

	public void remove(String key) {
		prefs().edit().remove(key).apply();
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
