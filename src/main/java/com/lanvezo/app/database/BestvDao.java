/*
 * Keeps five kinds of local data in SQLite behind one lazily created shared instance: cached
 * network responses, per-user play history and favorites, search keywords, and per-video watch
 * progress. Each read or write gets its handle from the single DatabaseHelper and then either
 * builds ContentValues for insert, update or replace, or walks a Cursor into an array or list.
 * History and favorite rows are keyed by the current TokenUtil.getUUID() joined with vid. They
 * carry a delete_flag of 2, 1 or 0, so an item can be marked added, marked deleted or synced
 * without its row being removed. Every write that sets time without a caller-supplied value stamps
 * it with System.currentTimeMillis(), and the time DESC orderings sort by that column.
 */
package com.lanvezo.app.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.lanvezo.app.token.TokenUtil;
import com.lanvezo.app.util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据库访问类
 */
public class BestvDao {

    static final String NETWORK_DATA_TABLE = "networkdata";
    static final String HISTORY_DATA_TABLE = "historydata";
    static final String FAV_DATA_TABLE = "favdata";
    static final String SEARCH_HISTORY_DATA_TABLE = "searchhistorydata";
    static final String FILM_WATCHED_DATA_TABLE = "FILM_WATCHED_DATA_TABLE";

    /**
     * Cache schema: uuid holds String.hashCode() of the caller's key, stored as text, data holds
     * the payload, and time holds the write time in milliseconds.
     */
    static final String CREATE_NETWORK_DATA_TABLE = "create table " + NETWORK_DATA_TABLE + " (uuid text primary key, data text not null, " +
            "time text not null);";
    static final String DROP_NETWORK_DATA_TABLE = "drop table if exists " + NETWORK_DATA_TABLE;

    /**
     * userKey is the primary key, and the replace* writers fill it with the current UUID followed
     * by vid, so recording the same vid again for the same user overwrites that row instead of
     * adding a second one.
     */
    static final String CREATE_HISTORY_DATA_TABLE = "create table "
            + HISTORY_DATA_TABLE
            + " (userKey text primary key, userId text, name text, vid text, image text, delete_flag integer, actor text, tag text, " +
            "length int, time text not null);";
    static final String DROP_HISTORY_DATA_TABLE = "drop table if exists " + HISTORY_DATA_TABLE;

    /**
     * Same keying as the history table; every favorite writer except updateFavData goes through
     * replace, so a repeated vid overwrites its row.
     */
    static final String CREATE_FAV_DATA_TABLE = "create table "
            + FAV_DATA_TABLE
            + " (userKey text primary key, userId text, name text, image text, actor text, tag text, delete_flag integer, vid text, " +
            "length int, time text not null);";
    static final String DROP_FAV_DATA_TABLE = "drop table if exists " + FAV_DATA_TABLE;


    /**
     * One row per vid through the primary key; num and watched are what getFilmWatched returns,
     * and time orders its scan.
     */
    static final String CREATE_FILM_WATCHED_DATA_TABLE = "create table " + FILM_WATCHED_DATA_TABLE
            + " (vid text primary key, num text, watched long, time text not null);";
    static final String DROP_FILM_WATCHED_DATA_TABLE = "drop table if exists " + FILM_WATCHED_DATA_TABLE;


    /**
     * key holds keyword.hashCode(), so saving the same keyword again replaces its row instead of
     * adding one.
     */
    static final String CREATE_SEARCH_HISTORY_DATA_TABLE = "create table "
            + SEARCH_HISTORY_DATA_TABLE
            + " (key text primary key, keywords text not null, time text not null);";
    static final String DROP_SEARCH_HISTORY_DATA_TABLE = "drop table if exists " + SEARCH_HISTORY_DATA_TABLE;
    /**
     * delete_flag values: 2 is written when an item is added locally, 1 when it is marked deleted,
     * and 0 when it is written from synced data or by updateFavData. Rows with flag 1 stay in the
     * table; getFavData() hides them, while getUnSyncFavData() and getHistoryData() return them
     * with History.delete set.
     */
    public static final int BOOK_MARK_FLAG_ADD = 2;
    public static final int BOOK_MARK_FLAG_DELETE = 1;
    public static final int BOOK_MARK_FLAG_SYNCED = 0;

    /**
     * Sole source of database handles, created once in the private constructor.
     */
    private DatabaseHelper helper;

    private static BestvDao instance;

    private BestvDao() {
        helper = new DatabaseHelper();
    }

    /**
     * Holder idiom: INSTANCE is built when getInstance first touches this class, and JVM class
     * initialisation makes that happen once even across threads.
     */
    private static class BestvDaoHolder {
        private final static BestvDao INSTANCE = new BestvDao();
    }

    public static final BestvDao getInstance() {
        return BestvDaoHolder.INSTANCE;
    }

    /**
     * 清除表数据
     */
    public void resetTables() {
        DBLog.getInstance().writeDatabase("reset table :");
        SQLiteDatabase writableDatabase = helper.getWritableDatabase();
        // What gets cleared is decided by DatabaseHelper.resetDB; this method only logs and
        // supplies a writable handle.
        helper.resetDB(writableDatabase);
    }

    /**
     * 获取缓存数据
     */
    public String getNetworkData(String uuid) {
        // Stays null when uuid is empty or no row matches.
        String value = null;
        if (!StringUtil.isEmpty(uuid)) {
            //获取SQLiteDatabase实例
            SQLiteDatabase db = helper.getReadableDatabase();
            String[] projection = {
                    "data"
            };

            // The key is matched as uuid.hashCode(), the same number the writers store; for "ab"
            // that is 97*31+98 = 3105, giving the clause uuid=3105. Any two keys with equal hash
            // codes read and write the same row.
            Cursor c = db
                    .query(NETWORK_DATA_TABLE, projection, "uuid=" + uuid.hashCode(), null, null, null, null, null);
            int count = c.getCount();
            DBLog.getInstance().readDatabase("result count[" + count + "]");
            c.moveToFirst();
            // uuid is the primary key, so at most one row comes back; if several did, value would
            // end up holding the last one.
            for (int i = 0; i < count; i++) {
                value = c.getString(c.getColumnIndex("data"));
                c.moveToNext();
            }
            //关闭游标
            c.close();
        }
        return value;
    }

    /**
     * 插入缓存数据
     */
    public long insertNetworkData(String uuid, String data) {
        // -1 is returned for empty uuid or data, for any caught exception, and by
        // SQLiteDatabase.insert itself when the insert fails, such as on a key that already
        // exists.
        long value = -1;
        if (!StringUtil.isEmpty(uuid) && !StringUtil.isEmpty(data)) {
            try {
                ContentValues cv = new ContentValues();
                // Stored as the hash rather than the raw string so getNetworkData's uuid=<hash>
                // clause finds it.
                cv.put("uuid", uuid.hashCode());
                cv.put("data", data);
                cv.put("time", System.currentTimeMillis());
                //获取SQLiteDatabase实例
                SQLiteDatabase db = helper.getWritableDatabase();
                value = db.insert(NETWORK_DATA_TABLE, null, cv);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    /**
     * 更新缓存数据
     */
    public synchronized void updateNetworkData(String uuid, String data) {
        // Only changes an existing row; when no row has this hash, nothing is written, whereas
        // replaceNetworkData covers both cases.
        if (!StringUtil.isEmpty(uuid) && !StringUtil.isEmpty(data)) {
            try {
                ContentValues cv = new ContentValues();
                cv.put("uuid", uuid.hashCode());
                cv.put("data", data);
                cv.put("time", System.currentTimeMillis());
                //获取SQLiteDatabase实例
                SQLiteDatabase db = helper.getWritableDatabase();
                //如果数据库可以正常获取
                if (db != null) {
                    db.update(NETWORK_DATA_TABLE, cv, "uuid=" + uuid.hashCode(), null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 替换缓存数据
     */
    public synchronized void replaceNetworkData(String uuid, String data) {
        // SQLiteDatabase.replace removes any row with the same uuid hash and inserts this one, so
        // it works whether or not the key exists. This method and updateNetworkData are the only
        // synchronized ones, both locking the shared instance.
        if (!StringUtil.isEmpty(uuid) && !StringUtil.isEmpty(data)) {
            try {
                ContentValues cv = new ContentValues();
                cv.put("uuid", uuid.hashCode());
                cv.put("data", data);
                cv.put("time", System.currentTimeMillis());
                //获取SQLiteDatabase实例
                SQLiteDatabase db = helper.getWritableDatabase();
                //如果数据库可以正常获取
                if (db != null) {
                    db.replace(NETWORK_DATA_TABLE, null, cv);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取缓存数据条数
     */
    public long getNetworkDataNum() {
        long count = 0;
        SQLiteDatabase db = helper.getReadableDatabase();
        // Counts every cached row, with no per-key filter.
        count = DatabaseUtils.queryNumEntries(db, NETWORK_DATA_TABLE);
        return count;
    }

    /**
     * 删除缓存数据
     */
    public void deleteNetworkData() {
        //获取SQLiteDatabase实例
        SQLiteDatabase db = helper.getWritableDatabase();
        //如果数据库可以正常获取
        if (db != null) {
            // A null whereClause deletes every cached response.
            db.delete(NETWORK_DATA_TABLE, null, null);
        }
    }

    /**
     * 查询所有播放历史
     */
    public History[] getHistoryData() {
        String[] projection = {
                "vid",
                "name",
                "delete_flag",
                "image",
                "time"
        };
        //获取SQLiteDatabase实例
        SQLiteDatabase db = helper.getReadableDatabase();

        Cursor c;
        // When getUUID() is null, the writers store userId as null, so this branch reads those
        // rows; rows from insertHistoryData, which never sets userId, are also only listed here.
        if (TokenUtil.getUUID() != null) {
            // Rows flagged 1 are included and reach callers through History.delete; SQLite's LIKE
            // makes the id match ignore ASCII case.
            c = db.query(HISTORY_DATA_TABLE, projection, "userId like ?", new String[]{TokenUtil.getUUID()}, null, null, "time DESC", null);

        } else {
            c = db.query(HISTORY_DATA_TABLE, projection, "userId is null", null, null, null, "time DESC", null);
        }
        int count = c.getCount();
        DBLog.getInstance().readDatabase("result count[" + count + "]");
        // moveToFirst plus one moveToNext per index walks exactly count rows; with zero rows the
        // loop never runs and an empty array is returned.
        c.moveToFirst();
        History[] histories = new History[count];
        for (int i = 0; i < count; i++) {
            History history = new History();
            history.vid = c.getInt(c.getColumnIndex("vid"));
            history.name = c.getString(c.getColumnIndex("name"));
            history.image = c.getString(c.getColumnIndex("image"));
            history.time = c.getString(c.getColumnIndex("time"));
            history.delete = c.getInt(c.getColumnIndex("delete_flag"));
            histories[i] = history;
            c.moveToNext();
        }
        //关闭游标
        c.close();

        return histories;
    }

    /**
     * The current user's play history, as the Me tab reads it.
     */
    public Map<String, List> getAllLocalHistories() {
        Map<String, List> histories = new HashMap<>();
        // Arrays.asList wraps the array in a fixed-size list, so callers can't add or remove
        // entries.
        histories.put("KEY_LOCAL_RECORD_HISTORY", Arrays.asList(getHistoryData()));
        return histories;
    }

    /**
     * 插入播放历史
     */
    public long insertHistoryData(int vid, String name, String image) {
        long value = -1;
        try {
            // Sets neither userId, userKey nor delete_flag, so the userId-filtered updates and
            // deletes below never reach these rows.
            ContentValues cv = new ContentValues();
            cv.put("vid", vid);
            cv.put("name", name);
            cv.put("image", image);
            cv.put("time", System.currentTimeMillis());
            //获取SQLiteDatabase实例
            SQLiteDatabase db = helper.getWritableDatabase();
            value = db.insert(HISTORY_DATA_TABLE, null, cv);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 更新播放历史
     */
    public void updateHistoryData(int vid, String name, String image) {
        try {
            ContentValues cv = new ContentValues();
            // userKey is rebuilt from the current UUID and vid, e.g. "u1" and 42 give "u142",
            // matching the key the replace* writers use; delete_flag is left as it was.
            cv.put("userKey", TokenUtil.getUUID() + vid);
            cv.put("userId", TokenUtil.getUUID());
            cv.put("name", name);
            cv.put("image", image);
            cv.put("time", System.currentTimeMillis());
            //获取SQLiteDatabase实例
            SQLiteDatabase db = helper.getWritableDatabase();
            //如果数据库可以正常获取
            if (db != null) {
                // Only the current user's row with this vid is changed.
                db.update(HISTORY_DATA_TABLE, cv, "userId=? AND vid=?", new String[]{TokenUtil.getUUID(), vid + ""});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 替换播放历史
     */
    public void replaceHistoryData(String vid, String name, String image) {
        // Skipped when vid is null or name is empty; image may be null. With a null UUID the key
        // becomes "null" + vid, e.g. "null42", and userId is stored as null.
        if (vid != null && !StringUtil.isEmpty(name))
            try {
                ContentValues cv = new ContentValues();
                cv.put("userKey", TokenUtil.getUUID() + vid);
                cv.put("userId", TokenUtil.getUUID());
                cv.put("vid", vid);
                cv.put("name", name);
                cv.put("image", image);
                cv.put("time", System.currentTimeMillis());
                // Flag 2 marks a locally added record, and the fresh time moves it to the top of
                // getHistoryData's time DESC order.
                cv.put("delete_flag", BOOK_MARK_FLAG_ADD);
                //获取SQLiteDatabase实例
                SQLiteDatabase db = helper.getWritableDatabase();
                //如果数据库可以正常获取
                if (db != null) {
                    db.replace(HISTORY_DATA_TABLE, null, cv);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    /**
     * 替换删除历史
     */
    public void replaceDeleteHistoryData(String vid, String name, String image) {
        if (vid != null && !StringUtil.isEmpty(name))
            try {
                ContentValues cv = new ContentValues();
                cv.put("userKey", TokenUtil.getUUID() + vid);
                cv.put("userId", TokenUtil.getUUID());
                cv.put("vid", vid);
                cv.put("name", name);
                cv.put("image", image);
                cv.put("time", System.currentTimeMillis());
                // Same row as replaceHistoryData but flagged 1, so the item stays in the table as
                // a pending deletion instead of being removed.
                cv.put("delete_flag", BOOK_MARK_FLAG_DELETE);
                //获取SQLiteDatabase实例
                SQLiteDatabase db = helper.getWritableDatabase();
                //如果数据库可以正常获取
                if (db != null) {
                    db.replace(HISTORY_DATA_TABLE, null, cv);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    /**
     * 替换已经同步了的播放记录
     */
    public void replaceSyncedHistoryData(String vid, String name, String image, String time) {
        if (vid != null && !StringUtil.isEmpty(name))
            try {
                ContentValues cv = new ContentValues();
                cv.put("userKey", TokenUtil.getUUID() + vid);
                cv.put("userId", TokenUtil.getUUID());
                cv.put("vid", vid);
                cv.put("name", name);
                cv.put("image", image);
                // time comes from the caller rather than the clock, so the record keeps its synced
                // timestamp; flag 0 marks it as synced.
                cv.put("time", time);
                cv.put("delete_flag", BOOK_MARK_FLAG_SYNCED);
                //获取SQLiteDatabase实例
                SQLiteDatabase db = helper.getWritableDatabase();
                //如果数据库可以正常获取
                if (db != null) {
                    db.replace(HISTORY_DATA_TABLE, null, cv);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    /**
     * 将当前用户的全部播放历史标记为删除
     */
    public void replaceAllHistoryData() {
        try {
            //获取SQLiteDatabase实例
            SQLiteDatabase db = helper.getWritableDatabase();
            //如果数据库可以正常获取
            if (db != null) {
                // Soft delete of all of the current user's history: rows stay but get flag 1 and a
                // new time.
                ContentValues cv = new ContentValues();
                cv.put("delete_flag", BOOK_MARK_FLAG_DELETE);
                cv.put("time", System.currentTimeMillis());
                long i = db.update(HISTORY_DATA_TABLE, cv, "userId ='" + TokenUtil.getUUID() + "'", null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除播放历史
     */
    public void deleteHistoryData(int vid) {
        // -1 means no vid and is skipped; unlike replaceDeleteHistoryData, this removes the row
        // outright.
        if (vid != -1)
            try {
                //获取SQLiteDatabase实例
                SQLiteDatabase db = helper.getWritableDatabase();
                //如果数据库可以正常获取
                if (db != null) {
                    db.delete(HISTORY_DATA_TABLE, "userId=? AND vid=?", new String[]{TokenUtil.getUUID(), vid + ""});
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
    }


    /**
     * 获取播放历史条数
     */
    public long getHistoryDataNum() {
        long count = 0;
        //获取SQLiteDatabase实例
        SQLiteDatabase db = helper.getReadableDatabase();
        // Counts rows of all users, including those flagged deleted.
        count = DatabaseUtils.queryNumEntries(db, HISTORY_DATA_TABLE);
        return count;
    }

    /**
     * 删除全部播放历史
     */
    public void deleteHistoryData() {
        //获取SQLiteDatabase实例
        SQLiteDatabase db = helper.getWritableDatabase();
        //如果数据库可以正常获取
        if (db != null) {
            // Hard delete of every row whose userId matches the current UUID, whatever its flag.
            long count = db.delete(HISTORY_DATA_TABLE, "userId like ?", new String[]{TokenUtil.getUUID()});
        }
    }

    /**
     * 查询收藏历史
     */
    public History[] getFavData(int vid) {
        History[] histories;
        try {
            String[] projection = {
                    "vid",
                    "name",
                    "image",
                    "time",
            };
            //获取SQLiteDatabase实例
            SQLiteDatabase db = helper.getReadableDatabase();
            // Matches this vid for the current user regardless of delete_flag, which isn't read,
            // so a row marked deleted still yields an entry whose delete field is left unset.
            Cursor c = db.query(FAV_DATA_TABLE, projection, "userId like ? AND vid like ?", new String[]{TokenUtil.getUUID(), vid + ""}, null, null, null, null);
            int count = c.getCount();
            DBLog.getInstance().readDatabase("result count[" + count + "]");
            c.moveToFirst();
            histories = new History[count];
            for (int i = 0; i < count; i++) {
                History history = new History();
                history.vid = c.getInt(c.getColumnIndex("vid"));
                history.name = c.getString(c.getColumnIndex("name"));
                history.image = c.getString(c.getColumnIndex("image"));
                history.time = c.getString(c.getColumnIndex("time"));
                histories[i] = history;
                c.moveToNext();
            }
            //关闭游标
            c.close();
        } catch (Exception e) {
            // Any failure returns null instead of an array, so null (error) differs from an empty
            // array (no match).
            histories = null;
        }
        return histories;
    }

    /**
     * 查询全部收藏历史
     */
    public History[] getFavData() {
        String[] projection = {
                "vid",
                "name",
                "delete_flag",
                "image",
                "time"
        };
        //获取SQLiteDatabase实例
        SQLiteDatabase db = helper.getReadableDatabase();
        // Excludes rows flagged 1, leaving the visible favorites newest first; rows flagged 2 and
        // 0 both appear.
        Cursor c = db.query(FAV_DATA_TABLE, projection, "userId like ? AND delete_flag not like ?", new String[]{TokenUtil.getUUID(), BOOK_MARK_FLAG_DELETE + ""}, null, null, "time DESC", null);
        int count = c.getCount();
        DBLog.getInstance().readDatabase("result count[" + count + "]");
        c.moveToFirst();
        History[] histories = new History[count];
        for (int i = 0; i < count; i++) {
            History history = new History();
            history.vid = c.getInt(c.getColumnIndex("vid"));
            history.name = c.getString(c.getColumnIndex("name"));
            history.image = c.getString(c.getColumnIndex("image"));
            history.time = c.getString(c.getColumnIndex("time"));
            history.delete = c.getInt(c.getColumnIndex("delete_flag"));
            histories[i] = history;
            c.moveToNext();
        }

        //关闭游标
        c.close();

        return histories;
    }

    /**
     * 查询当前用户的全部收藏历史（包括各同步状态）
     */
    public History[] getUnSyncFavData() {
        String[] projection = {
                "vid",
                "name",
                "delete_flag",
                "image",
                "time"
        };
        //获取SQLiteDatabase实例
        SQLiteDatabase db = helper.getReadableDatabase();
        // No delete_flag filter: every favorite of the user is returned with History.delete set,
        // so callers can tell added (2), deleted (1) and synced (0) rows apart.
        Cursor c = db.query(FAV_DATA_TABLE, projection, "userId like ?", new String[]{TokenUtil.getUUID()}, null, null, "time DESC", null);
        int count = c.getCount();
        DBLog.getInstance().readDatabase("result count[" + count + "]");
        c.moveToFirst();
        History[] histories = new History[count];
        for (int i = 0; i < count; i++) {
            History history = new History();
            history.vid = c.getInt(c.getColumnIndex("vid"));
            history.name = c.getString(c.getColumnIndex("name"));
            history.image = c.getString(c.getColumnIndex("image"));
            history.time = c.getString(c.getColumnIndex("time"));
            history.delete = c.getInt(c.getColumnIndex("delete_flag"));
            histories[i] = history;
            c.moveToNext();
        }

        //关闭游标
        c.close();

        return histories;
    }

    /**
     * 插入收藏历史
     */
    public long insertFavData(int vid, String name, String image) {
        long value = -1;
        try {
            ContentValues cv = new ContentValues();
            // Written with replace rather than insert, so favoriting the same vid again overwrites
            // its row, including one flagged deleted, instead of failing on the userKey primary
            // key.
            cv.put("userKey", TokenUtil.getUUID() + vid);
            cv.put("vid", vid);
            cv.put("name", name);
            cv.put("image", image);
            cv.put("time", System.currentTimeMillis());
            cv.put("delete_flag", BOOK_MARK_FLAG_ADD);
            cv.put("userId", TokenUtil.getUUID());
            //获取SQLiteDatabase实例
            SQLiteDatabase db = helper.getWritableDatabase();
            value = db.replace(FAV_DATA_TABLE, null, cv);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 插入已经同步过来的收藏历史
     */
    public long insertSyncedFavData(int vid, String name, String image, String time) {
        long value = -1;
        try {
            ContentValues cv = new ContentValues();
            cv.put("userKey", TokenUtil.getUUID() + vid);
            cv.put("vid", vid);
            cv.put("name", name);
            cv.put("image", image);
            // time is taken as given; replaceFavData(List) passes server times with "000"
            // appended.
            cv.put("time", time);
            cv.put("delete_flag", BOOK_MARK_FLAG_SYNCED);
            cv.put("userId", TokenUtil.getUUID());
            //获取SQLiteDatabase实例
            SQLiteDatabase db = helper.getWritableDatabase();
            value = db.replace(FAV_DATA_TABLE, null, cv);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 更新收藏历史
     */
    public void updateFavData(int vid, String name, String image) {
        try {
            // Only rewrites an existing row; unlike insertFavData, it never creates one, and time
            // is reset to now.
            ContentValues cv = new ContentValues();
            cv.put("userKey", TokenUtil.getUUID() + vid);
            cv.put("vid", vid);
            cv.put("name", name);
            cv.put("image", image);
            cv.put("time", System.currentTimeMillis());
            cv.put("delete_flag", BOOK_MARK_FLAG_SYNCED);
            cv.put("userId", TokenUtil.getUUID());
            //获取SQLiteDatabase实例
            SQLiteDatabase db = helper.getWritableDatabase();
            //如果数据库可以正常获取
            if (db != null) {
                // Only the current user's row with this vid is changed and set to flag 0.
                db.update(FAV_DATA_TABLE, cv, "userId=? AND vid=?", new String[]{TokenUtil.getUUID(), vid + ""});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 替换收藏历史（标记为删除）
     */
    public void replaceFavData(int vid, String name, String image) {
        try {
            ContentValues cv = new ContentValues();
            // Soft delete of one favorite: the row is overwritten or created with flag 1 and a
            // fresh time, so getFavData() stops listing it while getUnSyncFavData() still returns
            // it.
            cv.put("userKey", TokenUtil.getUUID() + vid);
            cv.put("userId", TokenUtil.getUUID());
            cv.put("vid", vid);
            cv.put("name", name);
            cv.put("image", image);
            cv.put("time", System.currentTimeMillis());
            cv.put("delete_flag", BOOK_MARK_FLAG_DELETE);
            //获取SQLiteDatabase实例
            SQLiteDatabase db = helper.getWritableDatabase();
            //如果数据库可以正常获取
            if (db != null) {
                db.replace(FAV_DATA_TABLE, null, cv);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 替换收藏的整套
     */
    public void replaceFavData(List<History> list) {
        // A null or empty list leaves the stored favorites untouched instead of clearing them.
        if (list != null && list.size() > 0) {
            // All of the current user's favorites are dropped first, whatever their flag, so
            // afterwards only the list's items remain, each flagged 0.
            deleteFavData();
            for (int i = 0; i < list.size(); i++) {
                // Appending "000" turns "1600000000" into "1600000000000", the same 13-digit text
                // as the currentTimeMillis values written elsewhere, so time DESC ordering stays
                // consistent.
                insertSyncedFavData(list.get(i).vid, list.get(i).name, list.get(i).image, list.get(i).time + "000");
            }
        }
    }

    /**
     * 将当前用户的全部收藏历史标记为删除
     */
    public void replaceAllFavData() {
        try {
            //获取SQLiteDatabase实例
            SQLiteDatabase db = helper.getWritableDatabase();
            //如果数据库可以正常获取
            if (db != null) {
                // Favorites counterpart of replaceAllHistoryData: rows are kept with flag 1 and a
                // fresh time.
                ContentValues cv = new ContentValues();
                cv.put("delete_flag", BOOK_MARK_FLAG_DELETE);
                cv.put("time", System.currentTimeMillis());
                long i = db.update(FAV_DATA_TABLE, cv, "userId ='" + TokenUtil.getUUID() + "'", null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除收藏历史
     */
    public void deleteFavData(int vid) {
        // vid -1 is skipped; this removes the row rather than flagging it.
        if (vid != -1)
            try {
                //获取SQLiteDatabase实例
                SQLiteDatabase db = helper.getWritableDatabase();
                //如果数据库可以正常获取
                if (db != null) {
                    long i = db.delete(FAV_DATA_TABLE, "userId=? AND vid=?", new String[]{TokenUtil.getUUID(), vid + ""});
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    /**
     * 查询收藏历史条数
     */
    public long getFavDataNum() {
        long count = 0;
        //获取SQLiteDatabase实例
        SQLiteDatabase db = helper.getReadableDatabase();
        // Whole-table count across users and flags.
        count = DatabaseUtils.queryNumEntries(db, FAV_DATA_TABLE);
        return count;
    }

    /**
     * 删除当前用户的全部收藏历史
     */
    public void deleteFavData() {
        //获取SQLiteDatabase实例
        SQLiteDatabase db = helper.getWritableDatabase();
        //如果数据库可以正常获取
        if (db != null) {
            // Removes only the current user's rows; replaceFavData(List) calls this before
            // re-inserting.
            db.delete(FAV_DATA_TABLE, "userId like ?", new String[]{TokenUtil.getUUID()});
        }
    }

    /**
     * 查询搜索历史
     *
     * @param limitNum 查询条数上限
     */
    public ArrayList<String> getSearchHistoryData(String limitNum) {
        String[] projection = {
                "keywords"
        };

        //获取SQLiteDatabase实例
        SQLiteDatabase db = helper.getReadableDatabase();
        // limitNum goes straight into LIMIT, so "10" keeps the ten newest and null returns all.
        // Ordering uses the caller-supplied time text, so times need the same format and length to
        // sort chronologically.
        Cursor c = db.query(SEARCH_HISTORY_DATA_TABLE, projection, null, null, null, null, "time desc", limitNum);
        int count = c.getCount();
        DBLog.getInstance().readDatabase("result count[" + count + "]");
        c.moveToFirst();

        ArrayList<String> datas = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            datas.add(c.getString(c.getColumnIndex("keywords")));
            c.moveToNext();
        }

        //关闭游标
        c.close();

        return datas;
    }

    /**
     * 替换搜索历史
     */
    public void replaceSearchHistoryData(String keyword, String time) {
        try {
            ContentValues cv = new ContentValues();
            // Searching "ab" twice keeps one row with key 3105 and the latest time, which moves it
            // to the top of getSearchHistoryData.
            cv.put("key", keyword.hashCode());
            cv.put("keywords", keyword);
            cv.put("time", time);
            //获取SQLiteDatabase实例
            SQLiteDatabase db = helper.getWritableDatabase();
            //如果数据库可以正常获取
            if (db != null) {
                db.replace(SEARCH_HISTORY_DATA_TABLE, null, cv);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除一条搜索历史
     */
    public void deleteSearchOneHistoryData(String keyword) {
        //获取SQLiteDatabase实例
        SQLiteDatabase db = helper.getWritableDatabase();
        //如果数据库可以正常获取
        if (db != null) {
            // Locates the row by the same hash that replaceSearchHistoryData stored, passed as
            // text.
            db.delete(SEARCH_HISTORY_DATA_TABLE, "key = ?", new String[]{keyword.hashCode() + ""});
        }
    }

    /**
     * 删除搜索历史
     */
    public void deleteSearchHistoryData() {
        //获取SQLiteDatabase实例
        SQLiteDatabase db = helper.getWritableDatabase();
        //如果数据库可以正常获取
        if (db != null) {
            // Clears every keyword; this table has no user column.
            db.delete(SEARCH_HISTORY_DATA_TABLE, null, null);
        }
    }




    /*
     *
     * 已经看的影片
     * **/
    public FilmWatched getFilmWatched(String vid) {
        FilmWatched filmWatched = null;
        // Empty vid returns null without touching the database.
        if (!StringUtil.isEmpty(vid)) {
            String[] projection = {
                    "vid",
                    "num",
                    "watched",
                    "time"
            };
            //获取SQLiteDatabase实例
            SQLiteDatabase db = helper.getReadableDatabase();
            // Reads every row newest first and looks for vid in Java rather than in the WHERE
            // clause; vid is the primary key, so at most one row can match.
            Cursor c = db.query(FILM_WATCHED_DATA_TABLE, projection, null, null, null, null, "time desc", null);
            int count = c.getCount();
            if (count >= 1) {

                DBLog.getInstance().readDatabase("result count[" + count + "]");
                c.moveToFirst();
                boolean isVidExist = false;

                for (int i = 0; i < count; i++) {
                    String dbFilmVid = c.getString(c.getColumnIndex("vid"));
                    // On a match, the loop breaks before moveToNext, leaving the cursor on that
                    // row for the reads below.
                    if (vid.equals(dbFilmVid)) {
                        isVidExist = true;
                        break;
                    }
                    c.moveToNext();
                }

                // No match leaves filmWatched null; time is selected but not copied into the
                // result.
                if (isVidExist) {
                    long dbFilmWatched = c.getLong(c.getColumnIndex("watched"));
                    String dbFilmNum = c.getString(c.getColumnIndex("num"));
                    filmWatched = new FilmWatched();
                    filmWatched.setWatched(dbFilmWatched);
                    filmWatched.setNum(dbFilmNum);

                }
                //关闭游标
                c.close();
            }
        }
        return filmWatched;
    }

    public void insertFilmWatched(String vid, String num, long watched) {
        try {
            ContentValues cv = new ContentValues();
            // "0" 按 "1" 存储
            if (num != null && num.equals("0")) {
                num = "1";
            }
            cv.put("vid", vid);
            cv.put("num", num);
            cv.put("watched", watched);
            cv.put("time", System.currentTimeMillis());
            //获取SQLiteDatabase实例
            SQLiteDatabase db = helper.getWritableDatabase();
            //如果数据库可以正常获取
            if (db != null) {
                // Replace on the vid primary key keeps one record per video, so each call
                // overwrites num and watched and refreshes time.
                db.replace(FILM_WATCHED_DATA_TABLE, null, cv);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * 删除某个记录
     * **/
    public void deleteOneFilmWatch(String vid) {
        //获取SQLiteDatabase实例
        SQLiteDatabase db = helper.getWritableDatabase();
        //如果数据库可以正常获取
        if (db != null) {
            // Removes this vid's record, after which getFilmWatched returns null for it.
            db.delete(FILM_WATCHED_DATA_TABLE, "vid = ?", new String[]{vid});
        }
    }
    /*
      * 删除所有记录
      * **/
    public void deleteAllFilmWatch() {
        //获取SQLiteDatabase实例
        SQLiteDatabase db = helper.getWritableDatabase();
        //如果数据库可以正常获取
        if (db != null) {
            // Deletes every watch record.
            db.delete(FILM_WATCHED_DATA_TABLE, null, null);
        }
    }
}
