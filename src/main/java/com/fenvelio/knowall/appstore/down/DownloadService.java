/*
 * Android service that builds a FileDownloadManager on its first start command, fills it with the
 * tasks stored through DownloadTaskDAO, and publishes it in the static ManageService.downloadMgr.
 * It then adds one AppDetail per task to ManageService.manageAppList so other code can show
 * download progress. onBind returns null, so the service is only started, never bound. On destroy,
 * tasks not marked finished are written back through the DAO.
 */
package com.fenvelio.knowall.appstore.down;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.fenvelio.knowall.appstore.dao.DownloadTaskDAO;
import com.fenvelio.knowall.appstore.service.ManageService;

import java.util.ArrayList;

public class DownloadService extends Service
{
    FileDownloadManager downloadMgr;

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // The manager is created and loaded from the database once per service instance; later
        // start commands reuse it.
        if (downloadMgr == null)
        {
            downloadMgr = new FileDownloadManager(this);
            downloadMgr.getResourceList().addAll(DownloadTaskDAO.getInstance().queryAllDownloadTask());
        }
        ManageService.downloadMgr = downloadMgr;
        initDownList();
        return super.onStartCommand(intent, flags, startId);
    }

    private void initDownList()
    {
        if (downloadMgr != null)
        {
            ArrayList<DownloadTask> list = downloadMgr.getResourceList();
            for (int i = 0; i < list.size(); i++)
            {
                AppDetail appDetail = new AppDetail();
                appDetail.setPackageName(list.get(i).getPackageName());
                appDetail.setFilepath(list.get(i).getResourceUrl());
                // A task counts as finished if either its cached flag or its state says so; it
                // then gets flag 3 and only package name and path.
                if (list.get(i).isTaskFinished() || DownloadTask.STATE_FINISHED == list.get(i).getState())
                {
                    appDetail.setFlag(3);
                }
                else
                {
                    appDetail.setUuid(list.get(i).getUUId());
                    appDetail.setCurrentLength(list.get(i).getCurLength());
                    // The total falls back to 1 only when size is exactly 0, so size 0 gives total
                    // 1 while the initial size -1 passes through as -1.
                    long curLenth = 1;
                    if (list.get(i).getSize() != 0)
                    {
                        curLenth = list.get(i).getSize();
                    }
                    appDetail.setTotalLength(curLenth);
                    appDetail.setFlag(5);
                }
                ManageService.manageAppList.add(appDetail);
            }
        }
    }

    @Override
    public void onDestroy()
    {
        // 保存数据库中未完成文件的下载记录
        ArrayList<DownloadTask> list = downloadMgr.getResourceList();
        // Only tasks whose cached isFinished flag is false are saved, so a task finished but never
        // flagged is still written.
        for (DownloadTask mTask : list)
        {
            if (!mTask.isTaskFinished())
            {
                DownloadTaskDAO.getInstance().updateDownloadTask(mTask);
            }
        }
        super.onDestroy();
    }
}
