/*
 * The application object keeps process-wide state in static fields and sets up the app's SDKs when
 * the process starts. onCreate initialises crash reporting, push, statistics, skinning, the client
 * SDK base URL, a skin broadcast receiver and the analytics SDK with super properties and a user
 * profile. It then starts a background move of the play database and video cache, and initialises
 * child mode. initShell must be called separately; it retries one second after each failure and,
 * once it completes, resumes in-progress downloads and installs a token refresh listener.
 * Child-mode state is split between ChildModeHelper and one ChildModelThread, which the start,
 * close and terminate paths interrupt and replace.
 */
package com.lanvezo.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import bestv.commonlibs.net.NetProperties;
import bestv.commonlibs.net.token.TokenHelper;
import bestv.commonlibs.util.AndroidTool;
import bestv.commonlibs.util.LogUtil;
import bestv.commonlibs.util.StringTool;
import bestv.commonlibs.util.VerUtil;
import bestv.plugin.commonlibs.CommonLibs;
import bestv.skin.SkinCompatManager;

import com.lanvezo.app.host.jpush.JPushTool;
import com.lanvezo.app.host.statistics.StatisticsTool;
import com.lanvezo.app.huaweiapi.HMSAgent;
import com.lanvezo.app.login.BestvClientSdk;
import com.lanvezo.app.payshare.util.InitUtil;
import com.lanvezo.app.pluginhome.operation.childmodel.ChildModeHelper;
import com.lanvezo.app.pluginhome.operation.childmodel.ChildModelThread;
import com.lanvezo.app.pluginhome.operation.home.HomeTabFragment;
import com.lanvezo.app.pluginhome.operation.main.MainActivity;
import com.lanvezo.app.pluginhome.operation.skin.SkinReceiver;
import com.lanvezo.app.pluginhome.view.refresh.BestvGifHeader2;
import com.lanvezo.app.download.DownloadService;
import com.lanvezo.app.pluginhome.cache.info.UserInfo;
import com.lanvezo.app.pluginplayer.store.DownloadVideoDao;
import com.lanvezo.app.pluginplayer.store.bean.DownloadVideoInfo;
import com.lanvezo.app.pluginplayer.util.VersionUtil;
import com.lanvezo.app.token.TokenUtil;
import com.lanvezo.app.util.NetworkUtil;
import com.lanvezo.app.view.InitShellApplicationContextListener;
import com.lanvezo.tracker.Entry;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.util.SensorsDataUtils;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MainApplication extends Application {

    public static boolean isNetWorkConnected = true;
    public static boolean isInit = false;
    public static MainActivity mainActivity;
    public static Activity playActivity;
    public static boolean isMainActivityAlive = false;

    /**
     * Assigned first in onCreate, so getContext, getAppContext and getInstance return null only
     * before that point.
     */
    public static MainApplication mainApplication;
    /**
     * True only when the flavor's urlMode is "debug"; this build's urlMode is "release", so it is
     * false.
     */
    public static boolean isDebug = TextUtils.equals(BuildConfig.urlMode, "debug");
    /**
     * Whether ThrdRefreshToken may fetch a fresh token, and when one was last fetched.
     */
    public static boolean refreshTokenEnabled = true;
    public static long tokenRefreshTime;

    public static void setTokenRefreshTime(long time) {
        tokenRefreshTime = time;
    }

    public static Context getContext() {
        return mainApplication;
    }

    /**
     * The older screens' open activities, and whether one of them is in front.
     */
    public static final List<Activity> activityList = new ArrayList<>();
    public static boolean activityVisible;

    /**
     * ArrayList keeps duplicates, so an activity added twice stays listed until it is removed
     * twice.
     */
    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityList.remove(activity);
    }

    /**
     * setActivityVisible, setActive, setForeground and setHomeActive all write the same flag, so
     * whichever ran last decides its value.
     */
    public static void setActivityVisible(boolean visible) {
        activityVisible = visible;
    }

    public static void setActive(boolean active) { activityVisible = active; }

    public static void setForeground(boolean foreground) { activityVisible = foreground; }

    public static void setHomeActive(boolean active) { activityVisible = active; }

    /** The older tab host's bottom margin, for the screens under it. */
    public static int tabBottomMargin;

    /** Closes the older screens still open. */
    public void exitApp() {
        // Looping over a copy lets an activity leave activityList during the loop without a
        // ConcurrentModificationException on the shared list.
        for (Activity activity : new ArrayList<>(activityList)) {
            activity.finish();
        }
    }

    /**
     * How often a pushed web page was left by back (the older web view counts it).
     */
    private int launchCount;

    /**
     * The count lives on the instance only, so it starts at zero in every new process.
     */
    public int getLaunchCount() {
        return launchCount;
    }

    public void incrementLaunchCount() {
        launchCount++;
    }

    /**
     * Whether the download list is in front.
     */
    public static boolean inDownloadPage;

    public static void setInDownloadPage(boolean inPage) {
        inDownloadPage = inPage;
    }

    /**
     * Whether the player screen is upright.
     */
    public static boolean isPortrait = true;

    public static void setPortrait(boolean portrait) {
        isPortrait = portrait;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any SDK setup so code that calls getContext during initialisation gets this
        // instance.
        mainApplication = this;
        // The third argument turns on the crash reporter's debug output under the same urlMode
        // test as isDebug.
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", TextUtils.equals(BuildConfig.urlMode, "debug"));
        JPushTool.initJPush();
        // The extra agent is started only on the channel VerUtil reports.
        if (VerUtil.isHuaweiChannel()) {
            HMSAgent.init(this);
        }
        StatisticsTool.initStatistics();
        // Registers the header by class name so refresh layouts created later use it by default.
        TwinklingRefreshLayout.setDefaultHeader(BestvGifHeader2.class.getName());
        // Status bar and window background skinning are turned off, then the current skin is
        // loaded.
        SkinCompatManager.init(this)
                .setSkinStatusBarColorEnable(false)
                .setSkinWindowBackgroundEnable(false)
                .loadSkin();
        // The base URL has to be on the client SDK before initShell starts its initialisation.
        BestvClientSdk.getInstance().setBaseUrl(NetProperties.BASE_URL);
        Entry.init(getApplicationContext());
        InitUtil.init(this);
        CommonLibs.init(this, "host", false);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.lanvezo.app.skin");
        SkinReceiver skinReceiver = new SkinReceiver();
        // Registered on the application, so the receiver hears the "com.lanvezo.app.skin" action
        // for as long as the process lives.
        this.registerReceiver(skinReceiver, filter);
        /**
         * SDK 初始化，在 Application 中完成调用
         * @param context App 的 ApplicationContext
         * @param sever_url 数据接收的 URL
         * @param sever_debugMode 数据接收调试模式
         */

        try {
            String sever_url = "https://sa.analytics.example:8106/sa?project=bestv_app_prod";
            boolean enableLog = false;
            // Only urlMode "debug" switches to the dev project with logging and DEBUG_AND_TRACK;
            // with "release" the prod URL, no logging and DEBUG_OFF are used.
            if (TextUtils.equals(BuildConfig.urlMode, "debug")) {
                sever_url = "https://sa.analytics.example:8106/sa?project=bestv_app_dev";
                enableLog = true;
            }
            SensorsDataAPI.DebugMode sever_debugMode = SensorsDataAPI.DebugMode.DEBUG_OFF;
            if (enableLog) {
                sever_debugMode = SensorsDataAPI.DebugMode.DEBUG_AND_TRACK;
            }
            // This three-argument call configures the shared instance; the no-argument
            // sharedInstance calls after it return that configured instance.
            SensorsDataAPI.sharedInstance(
                    getApplicationContext(), // 传入 Context
                    sever_url,  // 数据接收的 URL
                    sever_debugMode //Debug 模式选项
            );
            SensorsDataAPI.sharedInstance().enableLog(enableLog);

            JSONObject superProp = new JSONObject();
            // Super properties go on every event tracked later; channel_id is the flavor, "update"
            // in this build.
            superProp.put("channel_id", BuildConfig.FLAVOR);
            superProp.put("Platform", "Android"); //平台
            superProp.put("PlatformType", "Sample App"); //平台类型
            SensorsDataAPI.sharedInstance().registerSuperProperties(superProp);

            // Auto-tracking covers app start, app end, screen views and clicks.
            List<SensorsDataAPI.AutoTrackEventType> types = new ArrayList<>();
            types.add(SensorsDataAPI.AutoTrackEventType.APP_START);
            types.add(SensorsDataAPI.AutoTrackEventType.APP_END);
            types.add(SensorsDataAPI.AutoTrackEventType.APP_VIEW_SCREEN);
            types.add(SensorsDataAPI.AutoTrackEventType.APP_CLICK);

            SensorsDataAPI.sharedInstance().enableAutoTrack(types);

            final JSONObject properties = new JSONObject();
            // The download channel comes from the application's manifest meta-data under this key.
            String channelName = SensorsDataUtils.getApplicationMetaData(this, "YOUR_DOWNLOAD_CHANNEL");

            properties.put("DownloadChannel",channelName);

            // Records an "AppInstall" installation event carrying the download channel.
            SensorsDataAPI.sharedInstance().trackInstallation("AppInstall", properties);

            JSONObject profile = new JSONObject();
            profile.put("nickName", UserInfo.getName());
            // Guest by default, member when UserInfo has a non-empty user id, and VIP member when
            // that user is also VIP; with an empty id the VIP flag is not checked.
            String type = "游客";
            if (!TextUtils.isEmpty(UserInfo.getUserId())) {
                type = "会员";
                if (UserInfo.getIsVip()){
                    type = "VIP会员";
                }
            }
            profile.put("userType", type);
            profile.put("gender", UserInfo.getSex());
            profile.put("yearOfBirth", UserInfo.getBirthday());
            profile.put("phoneNumber", UserInfo.getPhone());
            SensorsDataAPI.sharedInstance().profileSet(profile);

        } catch (Exception e) {
            // A failure at any analytics step skips the rest of that block, but the file move and
            // child mode setup below still run.
            e.printStackTrace();
        }
        // Runs on its own thread, so onCreate does not wait for the file copies.
        moveDBFile();
        ChildModeHelper.init();
    }

    /**
     * Works only while external storage is mounted: play.db is copied from the old database
     * directory to the new one and then deleted, after which the video cache directory moves from
     * the external cache dir to the external files dir.
     */
    private void moveDBFile() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String status = Environment.getExternalStorageState();
                if (status.equals(Environment.MEDIA_MOUNTED)) {
                    try {
                        File oldDBFile = new File(AndroidTool.GetPlayDatabaseDir(), "play.db");
                        File newDBFile = new File(AndroidTool.GetNewPlayDatabaseDir(), "play.db");
                        if (oldDBFile != null && oldDBFile.exists()) {
                            FileInputStream in = new FileInputStream(oldDBFile);
                            // FileOutputStream truncates, so an existing play.db in the new
                            // directory is overwritten.
                            FileOutputStream out = new FileOutputStream(newDBFile);
                            byte[] buffer = new byte[1024];
                            while (true) {
                                int nRead = in.read(buffer);
                                // read returns -1 at end of file, which ends the 1 KB chunk loop.
                                if (nRead <= 0) {
                                    break;
                                }
                                out.write(buffer, 0, nRead);
                            }
                            out.flush();
                            out.close();
                            in.close();
                            // If the copy throws, this delete is skipped and the old file stays,
                            // so the copy runs again on the next launch.
                            oldDBFile.delete();
                        }

                        File oldV1CacheFile = new File(MainApplication.this.getApplicationContext().getExternalCacheDir(), "bestv_video_cache");
                        File newV1CacheFile = new File(MainApplication.this.getApplicationContext().getExternalFilesDir(null), "bestv_video_cache");
                        if (oldV1CacheFile.exists()) {
                            if (!newV1CacheFile.exists()) {
                                newV1CacheFile.mkdirs();
                            }
                            // The old cache is copied and deleted only when the new location ends
                            // up as a writable directory; otherwise it stays where it is.
                            if (newV1CacheFile != null && newV1CacheFile.isDirectory() && newV1CacheFile.canWrite()) {
                                long sTime = System.currentTimeMillis();
                                AndroidTool.copy(oldV1CacheFile.getAbsolutePath(), newV1CacheFile.getAbsolutePath());
                                AndroidTool.delete(oldV1CacheFile);
                                // Logs how many milliseconds the cache copy and delete took.
                                Log.e("BestvSQLite", "耗时=======:" + (System.currentTimeMillis() - sTime));
                            }

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }


    @Override
    public void onTerminate() {
        super.onTerminate();
        // The child-mode thread is stopped before the process is killed below.
        if (mChildModelThread != null) {
            mChildModelThread.interrupt();
            mChildModelThread = null;
        }
        systemExit();
    }

    public static MainApplication getInstance() {
        return mainApplication;
    }

    /**
     * Kills this process by its own pid; System.exit follows as a second exit path.
     */
    public void systemExit() {
        int pid = android.os.Process.myPid();
        android.os.Process.killProcess(pid);
        System.exit(0);
    }

    /**
     * Holds one home tab fragment; upDateHomeTab and showStartYear2019 do nothing while it is
     * null.
     */
    private HomeTabFragment homeTabFragment;

    public void setHomeTabFragment(HomeTabFragment homeTabFragment) {
        this.homeTabFragment = homeTabFragment;
    }

    public void upDateHomeTab(String onLineTabId) {
        if (homeTabFragment != null) {
            homeTabFragment.changeViewByTabId(onLineTabId);
        }
    }

    public void showStartYear2019() {
        // Both the fragment and its year view must exist before the view is shown.
        if(homeTabFragment != null && homeTabFragment.start2019YearView!=null){
            homeTabFragment.start2019YearView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns at once without a network connection; otherwise a background thread reads the user's
     * downloads with status 1 or 2 and starts DownloadService for each status 2 entry, so a status
     * 1 entry is logged but not started.
     */
    private void startDownload() {
        if (!NetworkUtil.isConnected(this)){
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                LogUtil.d("MainApplication","startDownload");
                List<Integer> statusList = new ArrayList<>(2);
                statusList.add(1);
                statusList.add(2);
                // Without a user id, downloads are looked up under "DEFAULT".
                String userId = StringTool.isEmpty(UserInfo.getUserId())?"DEFAULT":UserInfo.getUserId();
                List<Integer> videoTypeList = new ArrayList<>(3);
                videoTypeList.add(2);
                videoTypeList.add(3);
                List<DownloadVideoInfo> downloadVideoList = DownloadVideoDao.getInstance().getDownloadVideoList(getAppContext(), userId, "", statusList, null);
                // A null list from the DAO means nothing is resumed.
                if (downloadVideoList!=null){
                    for (DownloadVideoInfo videoInfo:downloadVideoList){
                        LogUtil.d("MainApplication","vid:"+videoInfo.getVid()+",fdn:"+videoInfo.getFdn()+",status:"+videoInfo.getDownloadStatus());
                        // resume only the downloads that were in progress
                        if (videoInfo.getDownloadStatus() == 2) {
                            Intent intent = new Intent(getAppContext(), DownloadService.class);
                            // The service gets the video id, fdn, video type and status of the
                            // entry to resume.
                            intent.putExtra("vid", videoInfo.getVid());
                            intent.putExtra("fdn", videoInfo.getFdn());
                            intent.putExtra("video_type", videoInfo.getVideoType());
                            intent.putExtra("status", videoInfo.getDownloadStatus());
                            getAppContext().startService(intent);
                        }
                    }
                }
            }
        }).start();
    }

    public boolean isBestvSDKInited(){
        return BestvClientSdk.IsInitializedComplete();
    }

    /**
     * Passes the current token to the SDK shell; startDownload and the refresh listener wait for
     * its completion callback.
     */
    public void initShell() {
        String token = TokenUtil.getToken();
        BestvClientSdk.InitShellApplicationContext(getApplicationContext(), token, new InitShellApplicationContextListener() {
                    @Override
                    public void onInitComplete() {
                        Log.d("BestvClientSdk", "onInitComplete:" + TokenUtil.getToken());
                        startDownload();
                        BestvClientSdk.getInstance().setRefreshTokenListener(new BestvClientSdk.OnRefreshTokenListener() {
                            @Override
                            public String onRefreshToken() {
                                String threadName = Thread.currentThread().getName();
                                // Any thread whose name contains "main" gets null, so the network
                                // token fetch runs only on other threads.
                                if (threadName.contains("main")) {
                                    return null;
                                }
                                return TokenHelper.getNetToken();
                            }
                        });
                    }

                    @Override
                    public void onInitFailed() {
                        Log.d("BestvClientSdk", "onInitFailed");
                        // A Handler built without a Looper uses the calling thread's Looper, so
                        // this callback needs a thread with one; initShell is retried after 1000
                        // ms, and again after each later failure.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                initShell();
                            }
                        }, 1000);
                    }
                }

        );
    }

    public static Context getAppContext() {
        return mainApplication;
    }

    public Map<String, String> getWebviewHeaders() {
        // A new map on each call: version comes from VersionUtil, and app, channel and release are
        // fixed.
        Map<String, String> headermap = new HashMap<>();
        headermap.put("version", VersionUtil.getInstance().getVersionName());
        headermap.put("app", "android");
        headermap.put("channel", "standard");
        headermap.put("release", "1");

        return headermap;
    }


    public void startThread(Thread thread) {
        thread.start();
    }

    /**
     * At most one child-mode thread is kept here; starting and closing child mode interrupt the
     * current one and drop the reference.
     */
    public ChildModelThread mChildModelThread = null;
    public boolean isChileModelOpen;
    public long childModelStartTime;
    public long childModelLastTime;

    /**
     * lastTime goes to ChildModeHelper.setLastTime and age to setChildModelStartTime, while
     * childModelStartTime records the current wall-clock time.
     */
    public void startChildModel(long lastTime, long age) {
        LogUtil.e("startChildModel", lastTime+"----"+age);
        ChildModeHelper.setChildModel(true);
        ChildModeHelper.setLastTime(lastTime);
        ChildModeHelper.setChildModelStartTime(age);
        childModelStartTime = System.currentTimeMillis();
        // Interrupting any earlier thread keeps a second timer from running alongside the new one.
        if (mChildModelThread != null) {
            mChildModelThread.interrupt();
            mChildModelThread = null;
        }
        mChildModelThread = new ChildModelThread();
        mChildModelThread.start();
    }

    /**
     * Resets the helper's start time to now and clears the running thread's isShowCheck flag.
     */
    public void childMoedlTimeCheckOk() {
        ChildModeHelper.setChildModelStartTime(System.currentTimeMillis());
        if (mChildModelThread != null) {
            mChildModelThread.isShowCheck=false;
        }
    }

    public void setVideoPlayStartTime(long startTime) {
        // Without a running child-mode thread the start time is dropped.
        if (mChildModelThread != null) {
            mChildModelThread.setV1StartTime(startTime);
        }
    }

    /**
     * Turns the mode off, resets the last time to 0 and stops the thread.
     */
    public void closeChildModel() {
        ChildModeHelper.setChildModel(false);
        ChildModeHelper.setLastTime( 0);
        if (mChildModelThread != null) {
            mChildModelThread.interrupt();
            mChildModelThread = null;
        }
    }
}
