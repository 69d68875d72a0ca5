package com.lanvezo.app.pluginplayer.download.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Resumes a stored video download (vid, fdn, video_type, status extras).
 */
public class DownloadService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
