/*
 * Background service that keeps the download library's queue in step with connectivity and makes a
 * thumbnail beside each finished video. On creation it registers a connectivity receiver and
 * reports the current state to itself at once. It then registers as the library's status and
 * file-change listener; onDestroy undoes these and pauses every download. Network changes map to
 * library calls: Wi-Fi resumes all, mobile data pauses all while pauseOnMobile is set, and any
 * other state pauses all. A completed download starts a thread that writes a PNG thumbnail next to
 * the file unless one already exists.
 */
package com.lanvezo.app.download;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.provider.MediaStore;

import com.lanvezo.app.ienum.NET_STATE;
import com.lanvezo.app.util.LogUtil;
import com.lanvezo.app.util.NetworkUtil;
import com.lanvezo.app.util.StringUtil;

import java.io.File;

import org.wlf.filedownloader.DownloadFileInfo;
import org.wlf.filedownloader.FileDownloader;
import org.wlf.filedownloader.listener.OnDownloadFileChangeListener;
import org.wlf.filedownloader.listener.OnFileDownloadStatusListener;
import org.wlf.filedownloader.listener.OnRetryableFileDownloadStatusListener;

public class DownloadService extends Service implements NetStateReceiver.NetStateListener, OnDownloadFileChangeListener,
        OnRetryableFileDownloadStatusListener{
    private final String logTag = "DownloadService";
    /**
     * Stays null until registerNetStateReceiver runs; unregisterNetStateReceiver skips
     * unregistering while it is null.
     */
    private NetStateReceiver netStateReceiver;
    //是否在移动数据下暂停
    private boolean pauseOnMobile = true;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound; it is used only through start
        // requests.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        registerNetStateReceiver();
        FileDownloader.registerDownloadStatusListener(this);
        FileDownloader.registerDownloadFileChangeListener(this);
        // The receiver's first report above already resumed queued downloads on Wi-Fi; on mobile
        // data they are resumed here only while pauseOnMobile is off.
        if (NetworkUtil.isConnected(this) && !pauseOnMobile) {
            FileDownloader.continueAll(true);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_NOT_STICKY: the system does not recreate the service after killing its process.
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FileDownloader.unregisterDownloadStatusListener(this);
        FileDownloader.unregisterDownloadFileChangeListener(this);
        // Pauses everything as the service goes away, because no receiver will react to
        // connectivity after this.
        FileDownloader.pauseAll();
        unregisterNetStateReceiver();
    }

    @Override
    public void onFileDownloadStatusWaiting(DownloadFileInfo downloadFileInfo) {
    }

    @Override
    public void onFileDownloadStatusPreparing(DownloadFileInfo downloadFileInfo) {
    }

    @Override
    public void onFileDownloadStatusPrepared(DownloadFileInfo downloadFileInfo) {

    }

    @Override
    public void onFileDownloadStatusDownloading(DownloadFileInfo downloadFileInfo, float downloadSpeed, long remainingTime) {

    }

    @Override
    public void onFileDownloadStatusPaused(DownloadFileInfo downloadFileInfo) {

    }

    @Override
    public void onFileDownloadStatusCompleted(DownloadFileInfo downloadFileInfo) {
        // Thumbnail decoding and file writing run on a new thread, off the thread that delivered
        // the callback.
        SaveThumbnailThread thread = new SaveThumbnailThread(downloadFileInfo);
        thread.start();
    }

    @Override
    public void onFileDownloadStatusFailed(String url, DownloadFileInfo downloadFileInfo, FileDownloadStatusFailReason failReason) {
        String type = failReason.getType();
        String failUrl = failReason.getUrl();

        if (FileDownloadStatusFailReason.TYPE_URL_ILLEGAL.equals(type)) {
            // 下载失败，可能是URL不正确
        } else if (FileDownloadStatusFailReason.TYPE_STORAGE_SPACE_IS_FULL.equals(type)) {
            // 下载失败，存储空间已满
        } else if (FileDownloadStatusFailReason.TYPE_NETWORK_DENIED.equals(type)) {
            // 下载失败，网络被禁止
        } else if (FileDownloadStatusFailReason.TYPE_NETWORK_TIMEOUT.equals(type)) {
            // 下载失败，网络超时
        } else {
            // 下载失败，其它原因
        }

        Throwable failCause = failReason.getCause(); // 失败异常
        String failMsg = failReason.getMessage(); // 错误信息
    }

    @Override
    public void onFileDownloadStatusRetrying(DownloadFileInfo downloadFileInfo, int retryTimes) {

    }

    @Override
    public void onDownloadFileCreated(DownloadFileInfo downloadFileInfo) {

    }

    @Override
    public void onDownloadFileUpdated(DownloadFileInfo downloadFileInfo, Type type) {

    }

    @Override
    public void onDownloadFileDeleted(DownloadFileInfo downloadFileInfo) {

    }

    /**
     * 保存缩略图
     *
     */
    class SaveThumbnailThread extends Thread {
        /**
         * Info of the completed download; a null value makes run return at once.
         */
        private DownloadFileInfo fileInfo = null;

        public SaveThumbnailThread(DownloadFileInfo downloadFileInfo) {
            super();
            fileInfo = downloadFileInfo;
        }

        @Override
        public void run() {
            if (null == fileInfo) {
                return;
            }

            try {
                String videoPath = fileInfo.getFilePath();
                String fileName = StringUtil.getFileNameWithoutExtension(fileInfo.getFileName());
                // The thumbnail sits in the video's folder under the reduced file name plus
                // ".png". For example, /d/clip.mp4 whose name reduces to clip gives /d/clip.png.
                String imagePath = (new File(videoPath)).getParent() + File.separator + fileName + ".png";
                //如果已经存在缩略图则不再保存
                if ((new File(imagePath)).exists()) {
                    return;
                }
                // Asks for a micro-kind thumbnail with 90 and 60 as size arguments; a null bitmap
                // means nothing is saved.
                Bitmap bitmap = VideoThumbnailUtil.createVideoThumbnail(videoPath, 90, 60, MediaStore.Images.Thumbnails.MICRO_KIND);
                if (null != bitmap) {
                    VideoThumbnailUtil.saveBitmap(imagePath, bitmap);
                }
            } catch (Exception e) {
                // Any failure, such as a bad path, is only logged, and the thread ends without a
                // thumbnail.
                LogUtil.log(logTag, "saveImageThread catch exception:" + e.getLocalizedMessage());
                return;
            }

            // This Thread was built with no Runnable target, so Thread.run does nothing further
            // here.
            super.run();
        }
    }

    private void registerNetStateReceiver() {
        netStateReceiver = new NetStateReceiver();
        netStateReceiver.setNetStateListener(this);
        // 创建一个过滤器
        IntentFilter filter = new IntentFilter();
        // 设置过滤器接收的事件类型
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // 注册一个广播接收者，监听网络变化
        registerReceiver(netStateReceiver, filter);

        // Calls onReceive directly with a null intent so the listener gets the current network
        // state now, not at the next broadcast. The receiver therefore has to accept a null
        // intent.
        netStateReceiver.onReceive(this, null);
    }

    private void unregisterNetStateReceiver() {
        if (netStateReceiver != null) {
            unregisterReceiver(netStateReceiver);
        }
    }

    @Override
    public void onNetStateChanged(NET_STATE state) {
        LogUtil.log("", "NET_STATE:" + state);
        switch (state) {
            // On mobile data, downloads pause only while pauseOnMobile is set; otherwise running
            // ones carry on.
            case MOBILE_CONNECTED:
                if (pauseOnMobile) {
                    FileDownloader.pauseAll();
                }
                break;
            case WIFI_CONNECTED:
                // Wi-Fi resumes every download, whatever pauseOnMobile says.
                FileDownloader.continueAll(true);
                break;
            default:
                // Every other state pauses all downloads.
                FileDownloader.pauseAll();
                break;
        }
    }
}
