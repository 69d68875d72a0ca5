/*
 * Returns a fixed base address that does not change at run time.
 */
package com.lanvezo.app.activity;

/**
 * The base of the older config service; the app's HTTP client sends its placeholder host to the
 * server setting.
 */
public class ApiConfig {
	public static String getApiServerBaseUrl() {
		return "https://api.example";
	}
}
