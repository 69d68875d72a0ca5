/*
 * Subclasses pass only name, factory and version. The context comes from
 * MainApplication.getContext(), so that must return a usable context before any subclass is built.
 */
package com.lanvezo.app.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanvezo.app.MainApplication;

/**
 * An SQLiteOpenHelper that needs no Context: the database lives in the app's own database folder.
 */
public abstract class SDSQLiteOpenHelper extends SQLiteOpenHelper {
	public SDSQLiteOpenHelper(String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(MainApplication.getContext(), name, factory, version);
	}
}
