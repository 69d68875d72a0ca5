/*
 * Lists the download manager's tasks as text rows and lets a tap pause or resume one. While the
 * screen is resumed, refresher redraws the list every 500 ms and reposts itself; onPause removes
 * it. Each refresh copies the manager's task list into tasks, so the row a user taps is looked up
 * in the same snapshot that drew it. The DownloadService is started on create; until a manager is
 * set the list is empty.
 */
package com.fenvelio.knowall.appstore.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvelio.knowall.appstore.down.DownloadService;
import com.fenvelio.knowall.appstore.down.DownloadTask;
import com.fenvelio.knowall.appstore.service.ManageService;
import com.lanvezo.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用市场: the app downloads with their state and progress, refreshed while shown. A tap pauses
 * a running download or continues a stopped one.
 */
public class AppStoreActivity extends Activity
{
    private static final long REFRESH_MS = 500;

    private ListView listView;
    private TextView emptyText;
    private ArrayAdapter<String> adapter;
    private List<DownloadTask> tasks = new ArrayList<DownloadTask>();
    /**
     * Created during construction on the main thread, so refresher runs there and may touch the
     * views.
     */
    private final Handler handler = new Handler();
    private final Runnable refresher = new Runnable()
    {
        @Override
        public void run()
        {
            refresh();
            handler.postDelayed(this, REFRESH_MS);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_store);
        listView = (ListView) findViewById(R.id.app_list);
        emptyText = (TextView) findViewById(R.id.empty_txt);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                toggle(tasks.get(position));
            }
        });
        startService(new Intent(this, DownloadService.class));
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Posting at once gives a first refresh without waiting 500 ms.
        handler.post(refresher);
    }

    @Override
    protected void onPause()
    {
        // Without this the runnable would keep reposting itself after the screen leaves.
        handler.removeCallbacks(refresher);
        super.onPause();
    }

    private void refresh()
    {
        // A null manager gives an empty list, which also brings up the empty text.
        tasks = ManageService.downloadMgr == null ? new ArrayList<DownloadTask>()
                : new ArrayList<DownloadTask>(ManageService.downloadMgr.getResourceList());
        List<String> rows = new ArrayList<String>();
        for (DownloadTask task : tasks)
        {
            // Whole percent, rounded down: 512 of 2048 bytes gives 25, and a size of 0 gives 0
            // instead of dividing by zero.
            long percent = task.getSize() > 0 ? task.getCurLength() * 100 / task.getSize() : 0;
            rows.add(getString(R.string.appstore_row, task.getPackageName(), stateText(task), percent));
        }
        adapter.clear();
        adapter.addAll(rows);
        emptyText.setVisibility(tasks.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private String stateText(DownloadTask task)
    {
        // A finished task reads as finished whatever its state says.
        if (task.isTaskFinished())
        {
            return getString(R.string.appstore_finished);
        }
        switch (task.getState())
        {
        case DownloadTask.STATE_STARTED:
        case DownloadTask.STATE_CONNECTING:
            return getString(R.string.appstore_connecting);
        case DownloadTask.STATE_DOWNLOADING:
            return getString(R.string.appstore_downloading);
        case DownloadTask.STATE_FAILED:
            return getString(R.string.appstore_failed);
        default:
            return getString(R.string.appstore_paused);
        }
    }

    private void toggle(DownloadTask task)
    {
        int state = task.getState();
        // Started, connecting and downloading count as running and are paused; any other state,
        // failed included, is started again. tasks is only non-empty when the manager was set at
        // the last refresh.
        if (state == DownloadTask.STATE_STARTED || state == DownloadTask.STATE_CONNECTING
                || state == DownloadTask.STATE_DOWNLOADING)
        {
            ManageService.downloadMgr.pauseTask(task);
        }
        else
        {
            ManageService.downloadMgr.startTask(task);
        }
        refresh();
    }
}
