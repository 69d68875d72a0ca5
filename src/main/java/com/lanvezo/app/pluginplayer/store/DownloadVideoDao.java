/*
 * Keeps one shared instance that opens the play.db database on demand and uses its download_video
 * table, which holds one row per user, video and episode. getDownloadVideoList builds a where
 * clause from the user and the optional filters, with bound arguments, and turns each row into a
 * DownloadVideoInfo. saveDownloadVideo inserts a row or replaces the one with the same composite
 * key. Every call takes a Context, and the helper is tied to that context's application context.
 */
package com.lanvezo.app.pluginplayer.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.lanvezo.app.pluginplayer.store.bean.DownloadVideoInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The video downloads of each user, in the play database.
 */
public class DownloadVideoDao {
    private static DownloadVideoDao instance;
    /**
     * db recreates the helper when the application context changes, and db's lock guards it.
     */
    private SQLiteOpenHelper helper;
    private Context helperContext;

    public static synchronized DownloadVideoDao getInstance() {
        if (instance == null) {
            instance = new DownloadVideoDao();
        }
        return instance;
    }

    /**
     * The open helper is reused while the application context stays the same; a different one
     * first closes the old helper, then builds a new one.
     */
    private synchronized SQLiteDatabase db(Context context) {
        if (helper == null || helperContext != context.getApplicationContext()) {
            if (helper != null) {
                helper.close();
            }
            helperContext = context.getApplicationContext();
            helper = new SQLiteOpenHelper(helperContext, "play.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    // The composite key means a second save for the same userId, vid and fdn
                    // overwrites the first through replace.
                    db.execSQL("create table download_video (userId text, vid text, fdn text, video_type integer, status integer, primary key (userId, vid, fdn))");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        // getWritableDatabase opens or creates the file, and runs onCreate when the database is
        // first created.
        return helper.getWritableDatabase();
    }

    /**
     * The user's downloads, optionally of one video, with one of the given statuses and, when
     * types are given, one of those video types.
     */
    public List<DownloadVideoInfo> getDownloadVideoList(Context context, String userId, String vid, List<Integer> statusList, List<Integer> videoTypeList) {
        StringBuilder where = new StringBuilder("userId = ?");
        List<String> args = new ArrayList<>();
        args.add(userId);
        // A null or empty vid leaves the query covering all of the user's videos.
        if (!TextUtils.isEmpty(vid)) {
            where.append(" and vid = ?");
            args.add(vid);
        }
        // Each list adds an in clause only when it is non-empty, so a null or empty list filters
        // nothing.
        appendIn(where, args, "status", statusList);
        appendIn(where, args, "video_type", videoTypeList);
        List<DownloadVideoInfo> list = new ArrayList<>();
        // Example: user u, no vid, statuses [1, 2] and null types give "userId = ? and status in
        // (?,?)" with the arguments u, "1", "2".
        Cursor c = db(context).query("download_video", null, where.toString(), args.toArray(new String[0]), null, null, null);
        while (c.moveToNext()) {
            DownloadVideoInfo info = new DownloadVideoInfo();
            // userId is not read back; every row returned already belongs to the user asked for.
            info.setVid(c.getString(c.getColumnIndex("vid")));
            info.setFdn(c.getString(c.getColumnIndex("fdn")));
            info.setVideoType(c.getInt(c.getColumnIndex("video_type")));
            info.setDownloadStatus(c.getInt(c.getColumnIndex("status")));
            list.add(info);
        }
        c.close();
        return list;
    }

    /**
     * Stores one of the user's downloads, replacing the row of the same video and episode.
     */
    public void saveDownloadVideo(Context context, String userId, DownloadVideoInfo info) {
        ContentValues values = new ContentValues();
        values.put("userId", userId);
        values.put("vid", info.getVid());
        values.put("fdn", info.getFdn());
        values.put("video_type", info.getVideoType());
        values.put("status", info.getDownloadStatus());
        db(context).replace("download_video", null, values);
    }

    /**
     * Adds one placeholder per value and one matching string argument, so the clause and the
     * argument list stay in step.
     */
    private static void appendIn(StringBuilder where, List<String> args, String column, List<Integer> values) {
        if (values == null || values.isEmpty()) {
            return;
        }
        where.append(" and ").append(column).append(" in (");
        for (int i = 0; i < values.size(); i++) {
            where.append(i == 0 ? "?" : ",?");
            args.add(String.valueOf(values.get(i)));
        }
        where.append(")");
    }
}
