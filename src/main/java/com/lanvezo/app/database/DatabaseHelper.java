/*
 * Defines a local SQLite schema of five tables: cached network data, watch history, favourites,
 * search history and per-video watched progress. Creating, upgrading and resetting all do the same
 * thing: drop every table and create it again. So stored rows do not survive a version change.
 */
package com.lanvezo.app.database;

import android.database.sqlite.SQLiteDatabase;

public class DatabaseHelper extends SDSQLiteOpenHelper {
    /**
     * Passed to the superclass constructor with the file name; onUpgrade here ignores both version
     * arguments.
     */
    private static final int DATABASE_VERSION = 1010;
    private static final String DATABASE_NAME = "bestv.db";

    public DatabaseHelper() {
        super(DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * "if exists" makes this harmless on a fresh file. An error is printed and swallowed, and
     * tables after the failing statement stay in place.
     */
    public void dropTables(SQLiteDatabase db) {
        DBLog.getInstance().writeDatabase("drop tables");
        try {
            db.execSQL("drop table if exists networkdata");
            db.execSQL("drop table if exists historydata");
            db.execSQL("drop table if exists favdata");
            db.execSQL("drop table if exists searchhistorydata");
            db.execSQL("drop table if exists FILM_WATCHED_DATA_TABLE");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        DBLog.getInstance().writeDatabase("start");
        try {
            // Dropping first lets upgrade and reset reuse this method, because "create table"
            // would fail on tables that already exist.
            dropTables(db);
            DBLog.getInstance().writeDatabase("create tables");
            db.execSQL("create table networkdata (uuid text primary key, data text not null, time text not null);");
            db.execSQL("create table historydata (userKey text primary key, userId text, name text, vid text, image text, delete_flag integer, actor text, tag text, length int, time text not null);");
            db.execSQL("create table favdata (userKey text primary key, userId text, name text, image text, actor text, tag text, delete_flag integer, vid text, length int, time text not null);");
            db.execSQL("create table searchhistorydata (key text primary key, keywords text not null, time text not null);");
            db.execSQL("create table FILM_WATCHED_DATA_TABLE (vid text primary key, num text, watched long, time text not null);");
        } catch (Exception ex) {
            ex.printStackTrace();
            // Thrown on, so the open fails and the version is not recorded: the next open tries again.
            throw new RuntimeException(ex);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Both version numbers are ignored, so every upgrade path discards all data and rebuilds
        // the schema.
        this.onCreate(db);
    }

    public void resetDB(final SQLiteDatabase db) {
        // Runs the same rebuild as an upgrade, on a database the caller already holds open.
        this.onCreate(db);
    }
}
