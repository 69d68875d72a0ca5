/*
 * Persists download tasks in SQLite, with one row per task in download_task and its parts in
 * download_part, joined by uuid and ordered by idx. A single instance opens the database lazily
 * through db(). updateDownloadTask writes a task and rewrites its parts; queryAllDownloadTask
 * rebuilds the tasks with their parts for a later run.
 */
package com.fenvelio.knowall.appstore.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fenvelio.knowall.appstore.down.DownloadTask;
import com.fenvelio.knowall.appstore.down.Part;
import com.lanvezo.app.MainApplication;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The app store's download tasks and their parts, in appstore.db.
 */
public class DownloadTaskDAO
{
    private static DownloadTaskDAO instance;
    /**
     * Rebuilt by db() when the application context differs from helperContext.
     */
    private SQLiteOpenHelper helper;
    private Context helperContext;

    /**
     * Created lazily under the class lock, so concurrent first calls share one instance.
     */
    public static synchronized DownloadTaskDAO getInstance()
    {
        if (instance == null)
        {
            instance = new DownloadTaskDAO();
        }
        return instance;
    }

    private SQLiteDatabase db()
    {
        Context context = MainApplication.getAppContext();
        // A new application context closes the old helper and opens appstore.db again under it.
        if (helper == null || helperContext != context)
        {
            if (helper != null)
            {
                helper.close();
            }
            helperContext = context;
            helper = new SQLiteOpenHelper(context, "appstore.db", null, 1)
            {
                @Override
                public void onCreate(SQLiteDatabase db)
                {
                    // The schema is at version 1. Part rows have no key of their own and are
                    // always replaced as a whole set per task.
                    db.execSQL("create table download_task (uuid text primary key, url text, dir text, file_name text, "
                            + "logo_url text, package_name text, size integer, finished integer, normal integer, "
                            + "thread_size integer, state integer)");
                    db.execSQL("create table download_part (uuid text, idx integer, start integer, end_pos integer, "
                            + "cur_length integer, state integer)");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
                {
                }
            };
        }
        // While the context stays the same, every call returns a writable database from the same
        // helper.
        return helper.getWritableDatabase();
    }

    /**
     * Every stored task with its parts. A task that was running when stored is paused.
     */
    public synchronized Collection<DownloadTask> queryAllDownloadTask()
    {
        List<DownloadTask> tasks = new ArrayList<DownloadTask>();
        SQLiteDatabase db = db();
        // rowid is selected first so that column 0 holds it for setId.
        Cursor c = db.rawQuery("select rowid, * from download_task order by rowid", null);
        while (c.moveToNext())
        {
            // The constructor receives the stored thread_size minus one.
            DownloadTask task = new DownloadTask(c.getString(c.getColumnIndex("url")), c.getString(c.getColumnIndex("dir")),
                    c.getString(c.getColumnIndex("file_name")), c.getInt(c.getColumnIndex("thread_size")) - 1,
                    c.getString(c.getColumnIndex("logo_url")), c.getString(c.getColumnIndex("package_name")),
                    c.getInt(c.getColumnIndex("normal")) == 1);
            task.setId(c.getLong(0));
            task.setUuid(c.getString(c.getColumnIndex("uuid")));
            task.setSize(c.getLong(c.getColumnIndex("size")));
            task.setTaskFinished(c.getInt(c.getColumnIndex("finished")) == 1);
            List<Part> parts = new ArrayList<Part>();
            // Parts come back sorted by idx, the order in which updateDownloadTask wrote them, so
            // part i keeps its position.
            Cursor p = db.query("download_part", null, "uuid = ?", new String[] {task.getUUId()}, null, null, "idx");
            while (p.moveToNext())
            {
                Part part = new Part(p.getLong(p.getColumnIndex("start")), p.getLong(p.getColumnIndex("end_pos")));
                part.setCurLength(p.getLong(p.getColumnIndex("cur_length")));
                part.setState(p.getInt(p.getColumnIndex("state")));
                parts.add(part);
            }
            p.close();
            task.setParts(parts);
            int state = c.getInt(c.getColumnIndex("state"));
            // A task stored while started, connecting or downloading has no live connections once
            // loaded, so it comes back paused and must be started again.
            boolean wasRunning = state == DownloadTask.STATE_STARTED || state == DownloadTask.STATE_CONNECTING
                    || state == DownloadTask.STATE_DOWNLOADING;
            task.setState(wasRunning ? DownloadTask.STATE_PAUSED : state);
            tasks.add(task);
        }
        c.close();
        return tasks;
    }

    /**
     * Stores the task and its parts as they are now.
     */
    public synchronized void updateDownloadTask(DownloadTask task)
    {
        SQLiteDatabase db = db();
        ContentValues values = new ContentValues();
        values.put("uuid", task.getUUId());
        values.put("url", task.getResourceUrl());
        values.put("dir", task.getFileDirectory());
        values.put("file_name", task.getFileName());
        values.put("logo_url", task.getLogoUrl());
        values.put("package_name", task.getPackageName());
        values.put("size", task.getSize());
        values.put("finished", task.isTaskFinished() ? 1 : 0);
        values.put("normal", task.getNormal() ? 1 : 0);
        values.put("thread_size", task.getThreadSize());
        values.put("state", task.getState());
        // replace deletes any row with the same uuid and inserts a new one, so the returned rowid
        // may change; it is -1 if the insert fails.
        task.setId(db.replace("download_task", null, values));
        // Old parts are deleted first so a task with fewer parts leaves no stale rows; for three
        // parts the new rows get idx 0, 1 and 2.
        db.delete("download_part", "uuid = ?", new String[] {task.getUUId()});
        List<Part> parts = task.getParts();
        for (int i = 0; i < parts.size(); i++)
        {
            ContentValues part = new ContentValues();
            part.put("uuid", task.getUUId());
            part.put("idx", i);
            part.put("start", parts.get(i).getStart());
            part.put("end_pos", parts.get(i).getEnd());
            part.put("cur_length", parts.get(i).getCurLength());
            part.put("state", parts.get(i).getState());
            db.insert("download_part", null, part);
        }
    }
}
