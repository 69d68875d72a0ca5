// Stands in for the FileDownloader library (org.wlf.filedownloader, not served): downloads over the app's HTTP client to files, resuming from the saved length, with statuses, pause, continue, delete and listeners; its records are kept in the app's files.
package org.wlf.filedownloader;

import android.app.ActivityThread;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import bestv.plugin.commonlibs.net.ApiManager;
import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.wlf.filedownloader.listener.OnDeleteDownloadFileListener;
import org.wlf.filedownloader.listener.OnDownloadFileChangeListener;
import org.wlf.filedownloader.listener.OnFileDownloadStatusListener;
import org.wlf.filedownloader.listener.OnFileDownloadStatusListener.FileDownloadStatusFailReason;

/**
 * The downloads, keyed by url. Two run at a time, the others wait. Listeners are called on the
 * main thread.
 */
public final class FileDownloader {
    static final int STATUS_WAITING = 1;
    static final int STATUS_PREPARING = 2;
    static final int STATUS_PREPARED = 3;
    static final int STATUS_DOWNLOADING = 4;
    static final int STATUS_COMPLETED = 5;
    static final int STATUS_PAUSED = 6;
    static final int STATUS_ERROR = 7;
    static final int STATUS_FILE_NOT_EXIST = 8;

    private static final String RECORDS = "filedownloader.json";
    private static final long PROGRESS_NANOS = 200_000_000L;

    private static final ExecutorService executor = Executors.newFixedThreadPool(2, r -> {
        Thread t = new Thread(r, "FileDownloader");
        t.setDaemon(true);
        return t;
    });
    private static final Map<String, DownloadFileInfo> records = new LinkedHashMap<>();
    private static final Map<String, Task> tasks = new HashMap<>();
    private static final List<OnFileDownloadStatusListener> statusListeners = new CopyOnWriteArrayList<>();
    private static final List<OnDownloadFileChangeListener> changeListeners = new CopyOnWriteArrayList<>();
    // The application whose records are loaded; a new one (a restart) loads its own.
    private static Context loadedFor;

    private FileDownloader() {
    }

    /** A queued or running download; pause cancels it. */
    private static final class Task implements Runnable {
        final DownloadFileInfo info;
        volatile boolean cancelled;
        volatile Call call;
        Future<?> future;

        Task(DownloadFileInfo info) {
            this.info = info;
        }

        @Override
        public void run() {
            download(this);
        }
    }

    public static synchronized List<DownloadFileInfo> getDownloadFiles() {
        load();
        return new ArrayList<>(records.values());
    }

    /**
     * Downloads url to saveDir/fileName; a url already known is continued instead.
     */
    public static synchronized void createAndStart(String url, String saveDir, String fileName) {
        load();
        if (!records.containsKey(url)) {
            final DownloadFileInfo info = new DownloadFileInfo(url, saveDir, fileName,
                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
            records.put(url, info);
            save();
            post(() -> {
                for (OnDownloadFileChangeListener l : changeListeners) {
                    l.onDownloadFileCreated(info);
                }
            });
        }
        start(url);
    }

    /**
     * Continues a download that is neither running nor complete, from its saved length.
     */
    public static synchronized void start(String url) {
        load();
        DownloadFileInfo info = records.get(url);
        if (info == null || info.status == STATUS_COMPLETED || tasks.containsKey(url)) {
            return;
        }
        Task task = new Task(info);
        tasks.put(url, task);
        setStatus(info, STATUS_WAITING, null);
        task.future = executor.submit(task);
    }

    public static synchronized void pause(String url) {
        Task task = stop(url);
        if (task != null) {
            setStatus(task.info, STATUS_PAUSED, null);
        }
    }

    public static synchronized void pauseAll() {
        for (String url : new ArrayList<>(tasks.keySet())) {
            pause(url);
        }
    }

    /**
     * Continues every paused download and, when asked, every failed one.
     */
    public static synchronized void continueAll(boolean includeFailed) {
        load();
        for (DownloadFileInfo info : new ArrayList<>(records.values())) {
            if (info.status == STATUS_PAUSED || (includeFailed && info.status == STATUS_ERROR)) {
                start(info.url);
            }
        }
    }

    /**
     * Stops and forgets a download; its file and partial file are removed when asked.
     */
    public static synchronized void delete(String url, boolean deleteDownloadedFile, final OnDeleteDownloadFileListener listener) {
        load();
        stop(url);
        final DownloadFileInfo info = records.remove(url);
        if (info == null) {
            return;
        }
        if (deleteDownloadedFile) {
            new File(info.getFilePath()).delete();
            new File(info.getTempFilePath()).delete();
        }
        save();
        post(() -> {
            for (OnDownloadFileChangeListener l : changeListeners) {
                l.onDownloadFileDeleted(info);
            }
            if (listener != null) {
                listener.onDeleteDownloadFileSuccess(info);
            }
        });
    }

    public static void registerDownloadStatusListener(OnFileDownloadStatusListener listener) {
        if (!statusListeners.contains(listener)) {
            statusListeners.add(listener);
        }
    }

    public static void unregisterDownloadStatusListener(OnFileDownloadStatusListener listener) {
        statusListeners.remove(listener);
    }

    public static void registerDownloadFileChangeListener(OnDownloadFileChangeListener listener) {
        if (!changeListeners.contains(listener)) {
            changeListeners.add(listener);
        }
    }

    public static void unregisterDownloadFileChangeListener(OnDownloadFileChangeListener listener) {
        changeListeners.remove(listener);
    }

    // ---- The download ----

    private static void download(Task task) {
        DownloadFileInfo info = task.info;
        if (!advance(task, STATUS_PREPARING)) {
            return;
        }
        File temp = new File(info.getTempFilePath());
        temp.getParentFile().mkdirs();
        long saved = temp.length();
        Request.Builder request = new Request.Builder().url(info.url);
        if (saved > 0) {
            request.header("Range", "bytes=" + saved + "-");
        }
        Call call = ApiManager.client.newCall(request.build());
        task.call = call;
        if (task.cancelled) {
            return;
        }
        try (Response response = call.execute()) {
            if (!response.isSuccessful()) {
                fail(task, new FileDownloadStatusFailReason(info.url, "HTTP " + response.code(),
                        FileDownloadStatusFailReason.TYPE_URL_ILLEGAL, null));
                return;
            }
            // A 206 continues the saved part; a 200 sends the whole file again.
            long start = response.code() == 206 ? saved : 0;
            ResponseBody body = response.body();
            info.downloadedSize = start;
            info.fileSize = body.contentLength() < 0 ? 0 : start + body.contentLength();
            if (!advance(task, STATUS_PREPARED)) {
                return;
            }
            try (InputStream in = body.byteStream(); RandomAccessFile out = new RandomAccessFile(temp, "rw")) {
                out.setLength(start);
                out.seek(start);
                byte[] buffer = new byte[8192];
                long lastTime = System.nanoTime();
                long lastSize = start;
                boolean reported = false;
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    info.downloadedSize += n;
                    long now = System.nanoTime();
                    // Reported every 200 ms, and whenever all that came is written, so a stalled download shows
                    // how far it got.
                    if (!reported || now - lastTime >= PROGRESS_NANOS || in.available() == 0) {
                        float speed = (info.downloadedSize - lastSize) / 1024f / Math.max((now - lastTime) / 1e9f, 0.001f);
                        long remaining = info.fileSize <= 0 || speed <= 0 ? -1
                                : (long) ((info.fileSize - info.downloadedSize) / 1024f / speed);
                        if (!progress(task, speed, remaining)) {
                            return;
                        }
                        reported = true;
                        lastTime = now;
                        lastSize = info.downloadedSize;
                    }
                }
            }
            if (info.fileSize <= 0) {
                info.fileSize = info.downloadedSize;
            }
            if (info.downloadedSize < info.fileSize) {
                throw new IOException("connection closed at " + info.downloadedSize + " of " + info.fileSize);
            }
            File file = new File(info.getFilePath());
            file.delete();
            if (!temp.renameTo(file)) {
                throw new IOException("cannot write " + file);
            }
            finish(task, STATUS_COMPLETED, null);
        } catch (IOException e) {
            if (!task.cancelled) {
                fail(task, reason(info.url, e));
            }
        }
    }

    private static FileDownloadStatusFailReason reason(String url, IOException e) {
        String type = FileDownloadStatusFailReason.TYPE_UNKNOWN;
        if (e instanceof SocketTimeoutException) {
            type = FileDownloadStatusFailReason.TYPE_NETWORK_TIMEOUT;
        } else if (e instanceof ConnectException || e instanceof UnknownHostException) {
            type = FileDownloadStatusFailReason.TYPE_NETWORK_DENIED;
        } else if (String.valueOf(e.getMessage()).contains("ENOSPC")) {
            type = FileDownloadStatusFailReason.TYPE_STORAGE_SPACE_IS_FULL;
        }
        return new FileDownloadStatusFailReason(url, e.getMessage(), type, e);
    }

    /** Takes the task off the queue and cancels its request; null when it was not queued. */
    private static Task stop(String url) {
        Task task = tasks.remove(url);
        if (task != null) {
            task.cancelled = true;
            task.future.cancel(false);
            Call call = task.call;
            if (call != null) {
                call.cancel();
            }
        }
        return task;
    }

    /** Moves a task that is still wanted to the status; false once it was paused or deleted. */
    private static boolean advance(Task task, int status) {
        synchronized (FileDownloader.class) {
            if (task.cancelled) {
                return false;
            }
            setStatus(task.info, status, null);
            return true;
        }
    }

    private static boolean progress(final Task task, final float speed, final long remaining) {
        synchronized (FileDownloader.class) {
            if (task.cancelled) {
                return false;
            }
            if (task.info.status != STATUS_DOWNLOADING) {
                task.info.status = STATUS_DOWNLOADING;
                save();
            }
        }
        post(() -> {
            for (OnFileDownloadStatusListener l : statusListeners) {
                l.onFileDownloadStatusDownloading(task.info, speed, remaining);
            }
            for (OnDownloadFileChangeListener l : changeListeners) {
                l.onDownloadFileUpdated(task.info, OnDownloadFileChangeListener.Type.DOWNLOADED_SIZE);
            }
        });
        return true;
    }

    private static void fail(Task task, FileDownloadStatusFailReason reason) {
        finish(task, STATUS_ERROR, reason);
    }

    private static void finish(Task task, int status, FileDownloadStatusFailReason reason) {
        synchronized (FileDownloader.class) {
            if (task.cancelled) {
                return;
            }
            tasks.remove(task.info.url);
            setStatus(task.info, status, reason);
        }
    }

    private static synchronized void setStatus(final DownloadFileInfo info, final int status, final FileDownloadStatusFailReason reason) {
        info.status = status;
        save();
        post(() -> {
            for (OnFileDownloadStatusListener l : statusListeners) {
                switch (status) {
                    case STATUS_WAITING:
                        l.onFileDownloadStatusWaiting(info);
                        break;
                    case STATUS_PREPARING:
                        l.onFileDownloadStatusPreparing(info);
                        break;
                    case STATUS_PREPARED:
                        l.onFileDownloadStatusPrepared(info);
                        break;
                    case STATUS_PAUSED:
                        l.onFileDownloadStatusPaused(info);
                        break;
                    case STATUS_COMPLETED:
                        l.onFileDownloadStatusCompleted(info);
                        break;
                    default:
                        l.onFileDownloadStatusFailed(info.url, info, reason);
                        break;
                }
            }
            for (OnDownloadFileChangeListener l : changeListeners) {
                l.onDownloadFileUpdated(info, OnDownloadFileChangeListener.Type.DOWNLOAD_STATUS);
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    // ---- The records, in the app's files ----

    private static void load() {
        // Needs no FileDownloader.init call, since the records follow the current application,
        // where the library must be initialized first.
        Context app = ActivityThread.currentApplication();
        if (app == loadedFor) {
            return;
        }
        for (String url : new ArrayList<>(tasks.keySet())) {
            stop(url);
        }
        records.clear();
        loadedFor = app;
        File file = new File(app.getFilesDir(), RECORDS);
        if (!file.isFile()) {
            return;
        }
        try {
            JSONArray array = new JSONArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                DownloadFileInfo info = new DownloadFileInfo(o.getString("url"), o.getString("saveDir"),
                        o.getString("fileName"), o.getString("createDatetime"));
                info.fileSize = o.getLong("fileSize");
                info.status = o.getInt("status");
                File done = new File(info.getFilePath());
                if (info.status == STATUS_COMPLETED) {
                    info.downloadedSize = done.length();
                    if (!done.isFile()) {
                        info.status = STATUS_FILE_NOT_EXIST;
                    }
                } else {
                    info.downloadedSize = new File(info.getTempFilePath()).length();
                    // Downloads the app was running when it ended wait to be continued.
                    if (info.status >= STATUS_WAITING && info.status <= STATUS_DOWNLOADING) {
                        info.status = STATUS_PAUSED;
                    }
                }
                records.put(info.url, info);
            }
        } catch (IOException | JSONException e) {
            android.util.Log.e("FileDownloader", "cannot read " + file + ": " + e);
        }
    }

    private static void save() {
        if (loadedFor == null) {
            return;
        }
        try {
            JSONArray array = new JSONArray();
            for (DownloadFileInfo info : records.values()) {
                array.put(new JSONObject().put("url", info.url).put("saveDir", info.saveDir)
                        .put("fileName", info.fileName).put("createDatetime", info.createDatetime)
                        .put("fileSize", info.fileSize).put("status", info.status));
            }
            try (FileOutputStream out = new FileOutputStream(new File(loadedFor.getFilesDir(), RECORDS))) {
                out.write(array.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (IOException | JSONException e) {
            android.util.Log.e("FileDownloader", "cannot save the records: " + e);
        }
    }
}
