/*
 * Singleton that writes debug lines to logcat under two fixed tags, so reads and writes can be
 * filtered apart.
 */
package com.lanvezo.app.database;

import android.util.Log;

/**
 * Debug log of database reads and writes.
 */
public class DBLog {
	private static final DBLog instance = new DBLog();

	public static DBLog getInstance() {
		return instance;
	}

	public void readDatabase(String msg) {
		Log.d("DB-read", msg);
	}

	public void writeDatabase(String msg) {
		Log.d("DB-write", msg);
	}
}
