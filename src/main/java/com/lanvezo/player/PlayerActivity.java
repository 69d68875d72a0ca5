/*
 * Runs a full-screen video player for on-demand content (contentType 1) and live content
 * (contentType 2), and can cast the play URL to a DLNA device. onCreate reads the content id and
 * type from the Intent, starts DLNA discovery, binds and sets up the views, then, after an
 * optional hint screen, calls loadContent. The TaskListener callbacks do the HTTP GET
 * (taskWorking) and parse the JSON into a title and play URL (taskComplete), which go to
 * videoView.init. A Timer started in onResume posts message codes to PlayerHandler on the main
 * thread, which refresh progress and hide the bars and brightness/volume mask once the static
 * timestamps controlsShowTime and overlayShowTime are more than two seconds old. Swipe gestures on
 * the video seek or change brightness or volume, and a device dialog chooses between local
 * playback (row 0) and a DLNA device.
 */
package com.lanvezo.player;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanvezo.app.R;
import com.lanvezo.app.activity.BaseActivity;
import com.lanvezo.app.dialog.DialogUtil;
import com.lanvezo.app.token.TokenUtil;
import com.lanvezo.app.util.DisplayUtil;
import com.lanvezo.app.util.HttpUtil;
import com.lanvezo.app.util.LogUtil;
import com.lanvezo.app.util.StringUtil;
import com.lanvezo.app.util.TaskListener;
import com.lanvezo.app.util.ToastUtil;
import com.lanvezo.app.view.PlayerEventListner;
import com.lanvezo.app.view.VideoViewShell;
import com.lanvezo.dlna.DlnaCaster;
import com.lanvezo.dlna.DlnaController;
import com.lanvezo.dlna.manager.DlnaManager;
import com.lanvezo.dlna.DlnaService;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.cybergarage.upnp.ControlPoint;
import org.cybergarage.upnp.Device;

/**
 * Media player Activity. 支持两种模式，点播和直播
 * 支持本地播放和DLNA投屏播放
 */
@TargetApi(Build.VERSION_CODES.KITKAT)
public class PlayerActivity extends BaseActivity implements TaskListener {
    // 控制条显示的时间，0表示控制条已隐藏
    static long controlsShowTime = 0;
    // 亮度、音量蒙板显示的时间，0表示蒙板已隐藏
    private static long overlayShowTime = 0;
    // 是否正在DLNA投屏播放
    static boolean dlnaCasting = false;
    /**
     * 底部bar里的声音按钮
     */
    Button soundButton;
    // 定时刷新进度和隐藏控制条
    private Timer progressTimer;
    /**
     * 播放完成后的界面
     */
    protected View noNextView;
    /**
     * playUrl
     */
    String playUrl;
    /**
     * 播放控件
     */
    VideoViewShell videoView;
    /**
     * 底部bar里的全屏按钮
     */
    protected ImageButton fullscreenButton;
    /**
     * 顶部bar的分享布局
     */
    protected LinearLayout shareLayout;
    protected ImageButton shareButton;
    protected View unlockView;
    protected View slashView;
    protected ImageButton nextButton;
    /**
     * 选集按钮所在布局
     */
    protected LinearLayout optionLayout;
    /**
     * 缓冲进度bar
     */
    View progressView;
    /**
     * 顶部bar的返回按钮
     */
    protected ImageButton backButton;
    /**
     * 弹出dlna设备列表用的dialog
     */
    Dialog deviceDialog;
    /**
     * dlna弹出框按钮
     */
    protected ImageButton dlnaButton;
    /**
     * dlna弹出选择的设备 0为手机本地播放 其余为devices列表的索引加1
     */
    int selectedDeviceIndex;
    /**
     * 加载或播放失败时显示的大播放按钮
     */
    View bigPlayView;
    /**
     * 顶部bar里面的节目名称txt
     */
    protected TextView programNameText;
    /**
     * 底部bar里的现在时间txt
     */
    private TextView currentTimeText;
    /**
     * 底部bar里的时间长度txt
     */
    private TextView durationText;
    /**
     * 底部bar里的播放暂停按钮
     */
    private ImageButton playPauseButton;
    /**
     * dlna弹出框的listview的adapter
     */
    DlnaDeviceAdapter deviceAdapter;
    /**
     * context
     */
    Context context;
    /**
     * 播放前的提示界面
     */
    RelativeLayout hintLayout;
    /**
     * 是否显示了提示界面
     */
    boolean hintShown = false;
    /**
     * 音量管理
     */
    AudioManager audioManager;
    /**
     * Filled from the STREAM_MUSIC maximum in onCreate. It caps the key and gesture volume steps,
     * is the fallback base for un-muting, and is the divisor for the volume percentage; it stays 0
     * if onCreate took the error-dialog path.
     */
    private int maxVolume = 0;
    private FrameLayout videoFrame;

    int lastState = 0;

    protected ImageButton lockButton;

    /**
     * Read from the "flag" extra. -1 means it was missing, which leads only to the exit dialog. 2
     * disables seeking and the time display, hides share and download, and makes videoView.init
     * and next get true as their last argument.
     */
    int contentType = -1; // 1: program 2:live tv

    // 需要播放的节目ID
    private String contentId = null;

    /**
     * Set true by taskComplete when the response is invalid. retryPlay then requests the content
     * again instead of replaying the current URL; a valid response resets it to false.
     */
    private boolean loadFailed = false;

    /**
     * 播放失败时重试次数
     */
    private final int retryLimit = 3;

    /**
     * 播放尝试次数
     */
    int playAttempts = 0;

    /**
     * 准备重新播放
     */
    boolean hasNextPending = false;

    /**
     * Overlay that shows the brightness or volume percentage during a vertical swipe. hideMask
     * hides it through handler message 4 once overlayShowTime is more than two seconds old.
     */
    private View maskView;
    private TextView maskText;

    /**
     * Playback position in milliseconds, captured in onPause and re-applied in onResume for
     * non-live content only. A value of 0 skips the seek, so a pause at the very start resumes
     * without seeking.
     */
    private long savedPosition = 0;
    /**
     * Used as both the initial delay and the period of the progress Timer, so the first tick comes
     * one second after onResume.
     */
    private final long tickInterval = 1000;

    protected boolean locked = false;
    /**
     * PlayerHandler holds only a WeakReference to this activity, so messages still queued (such as
     * the delayed unlock-hide) do not keep a finished activity from being collected. It is built
     * in a field initializer on the main thread, so its messages are handled on the main looper.
     */
    private final Handler handler = new PlayerHandler(this);

    // 手势操作的当前音量
    private int currentVolume = -1;

    // 手势开始时的屏幕亮度
    private float savedBrightness = -1;

    // 全屏手势开始
    private boolean gestureStarted = false;

    protected LinearLayout downloadLayout;
    protected ImageButton downloadButton;
    protected LinearLayout lockLayout;
    private RelativeLayout bottomBar;
    protected RelativeLayout topBar;

    // 1 为水平方向快进快退
    // 2 为亮度调节
    // 3 为音量调节
    private int gestureMode = -1;
    // 水平方向移动操作
    private final int gestureModeProgress = 1;
    /**
     * Chosen when a vertical swipe starts in the left third of the video width.
     */
    private final int gestureModeBrightness = 2;
    // 竖向声音调节
    private final int gestureModeVolume = 3;
    /**
     * Discovery thread built in initDlnaDialog over controlPoint. startDlnaService starts or wakes
     * it, and stopDlnaService shuts it down and sets it to null.
     */
    private DlnaService dlnaThread;
    private ControlPoint controlPoint;

    /**
     * Thresholds in dp, converted to pixels with DisplayUtil.dip2px on each scroll event. A single
     * scroll event must move at least this far before a seek or volume step happens.
     */
    private final int seekThreshold = 5;
    private final int volumeThreshold = 5;

    // 每次快进或者快退对应的时间
    private final long seekStepMs = 10000;

    /**
     * 界面设备列表
     */
    private List<Device> devices = new ArrayList<Device>();

    /**
     * Parent of topBar and bottomBar. setControlsVisible changes all three together.
     */
    private RelativeLayout controlBar;
    /**
     * 播放进度加载时bar旁的文字
     */
    private TextView progressText;
    /**
     * 播放进度加载时候bar旁边的转圈
     */
    private ImageView progressImage;
    /**
     * Its max is set to 1000 in setupViews, so progress is per-mille of the duration, not
     * milliseconds.
     */
    SeekBar seekBar;
    private View videoContainer;

    /**
     * 隐藏播放界面的Mask
     */
    private void hideMask() {
        // Setting overlayShowTime back to 0 stops ProgressTimerTask from posting more hide
        // messages until a new brightness or volume change stamps it again.
        maskView.setVisibility(View.GONE);
        overlayShowTime = 0;
    }

    /**
     * Without both a "pid" id and a "flag" type, only an error dialog is shown: no views are
     * bound, and DLNA is not started. onResume and onPause check videoView for null, so they do
     * nothing to the player in that state. On the normal path, initDlnaDialog must come before
     * startDlnaService because it creates controlPoint and dlnaThread, which startDlnaService
     * reuses.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        context = this;
        // 接的Intent参数，其中flag为点播或直播的枚举
        Intent intent = this.getIntent();
        contentId = intent.getStringExtra("pid");
        contentType = intent.getIntExtra("flag", -1);
        // 拿不到资源和flag，直接给个弹窗告诉用户
        if (StringUtil.isEmpty(contentId) || contentType == -1) {
            TextView textView = new TextView(context);
            textView.setTextSize(16);
            textView.setTextColor(context.getResources().getColorStateList(R.color.black));
            textView.setLineSpacing(1, 1.5f);
            textView.setGravity(Gravity.LEFT);
            textView.setText("影片ID为空或者影片类别异常\n点击确定后退出播放");
            // Only the OK button is passed, and it runs exitPlayer, so the user's only way forward
            // from this dialog is leaving the player.
            DialogUtil.showDialog(this.context, "", textView,
                    R.string.ok, new Runnable() {
                        @Override
                        public void run() {
                            exitPlayer();
                        }
                    }, 0, null, false);
        } else {
            // 初始化dlna设备列表弹窗
            initDlnaDialog();
            // 开启DLNA服务
            startDlnaService();

            // setupViews reads every field that bindViews assigns, so the two must run in this
            // order.
            bindViews();
            setupViews();

            // 获取系统音量管理
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            // Must be read before any volume key, mute click or volume gesture, since those divide
            // by it or clamp to it.
            maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // 异步监听
            setAsyncListener(this);
            // When the hint screen is shown, loading is deferred until the user taps the hint. The
            // spinner and big play button are hidden so only the hint is visible.
            if (DisplayUtil.shouldShowHint()) {
                bigPlayView.setVisibility(View.GONE);
                progressView.setVisibility(View.GONE);
                hintLayout.setVisibility(View.VISIBLE);
                hintShown = true;
                hintLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hintLayout.setVisibility(View.GONE);
                        loadContent();
                    }

                });
            } else {
                loadContent();
            }

        }
    }

    /**
     * 进入播放界面准备播放--加载内容（从网上）
     */
    final void loadContent() {
        // Shows the buffering spinner, then starts the request whose tag decides the endpoint in
        // taskWorking. Type 1 enables seeking and sends "load_program"; type 2 disables seeking
        // and sends "load_tv". Any other type leaves the spinner showing with no request. The big
        // play button and retryPlay also call this, so a retry fetches a fresh URL from the
        // network.
        progressView.setVisibility(View.VISIBLE);
        // 点播接口
        if (contentType == 1) {
            seekBar.setEnabled(true);
            getContent("load_program");
        } // 直播接口
        else if (contentType == 2) {
            seekBar.setEnabled(false);
            getContent("load_tv");
        }
    }

    /**
     * xml声明的view赋值到变量
     */
    private void bindViews() {
        // All lookups go through the nested containers (root, video frame, control bar, top and
        // bottom bars), so each id is resolved inside the layout that holds it.
        View playerRoot = findViewById(R.id.player_root_layout);
        videoFrame = (FrameLayout) playerRoot.findViewById(R.id.video_v);
        // 播放页面中间的缓冲进度
        progressView = videoFrame.findViewById(R.id.progress_v);
        progressImage = (ImageView) progressView.findViewById(R.id.progressImg);
        progressText = (TextView) progressView.findViewById(R.id.progressTxt);
        // 大播放按钮
        bigPlayView = videoFrame.findViewById(R.id.bigplay_v);
        // 播放页面调整亮度、音量时出现的mask布局
        maskView = videoFrame.findViewById(R.id.mask_v);
        maskText = (TextView) maskView.findViewById(R.id.maskContent);
        // 播放前的提示界面
        hintLayout = (RelativeLayout) videoFrame.findViewById(R.id.hint);
        // 点击锁定后出现的界面样式
        unlockView = videoFrame.findViewById(R.id.unlock_v);
        // 播放结束的黑色蒙板
        noNextView = videoFrame.findViewById(R.id.nonext_v);
        // videoview
        videoView = (VideoViewShell) videoFrame.findViewById(R.id.vlc);
        videoContainer = findViewById(R.id.vlc);

        // 总的控制条
        controlBar = (RelativeLayout) videoFrame.findViewById(R.id.layout_contrlbar);


        // Control widgets are looked up inside the bottom bar or top bar and not the whole window,
        // which matches the bar that setControlsVisible toggles.
        bottomBar = (RelativeLayout) controlBar.findViewById(R.id.layout_bottom);
        // 播放、暂停按钮
        playPauseButton = (ImageButton) bottomBar.findViewById(R.id.btn_playandpause);
        // 播放下一个
        nextButton = (ImageButton) bottomBar.findViewById(R.id.btn_next);
        // 播放控制的拖动条
        seekBar = (SeekBar) bottomBar.findViewById(R.id.seek);
        // 已经播放的时间
        currentTimeText = (TextView) bottomBar.findViewById(R.id.text_time1);
        slashView = bottomBar.findViewById(R.id.text_slash);
        // 节目的时长
        durationText = (TextView) bottomBar.findViewById(R.id.text_time2);
        // 声音控制按钮：静音、非静音
        soundButton = (Button) bottomBar.findViewById(R.id.btn_sound);
        fullscreenButton = (ImageButton) bottomBar.findViewById(R.id.btn_fullscreen);

        topBar = (RelativeLayout) controlBar.findViewById(R.id.layout_top);
        programNameText = (TextView) topBar.findViewById(R.id.player_progname);
        backButton = (ImageButton) topBar.findViewById(R.id.player_back);

        lockLayout = (LinearLayout) topBar.findViewById(R.id.lock_layout);
        lockButton = (ImageButton) topBar.findViewById(R.id.player_btn_lock);
        dlnaLayout = (LinearLayout) topBar.findViewById(R.id.dlna_layout);
        dlnaButton = (ImageButton) topBar.findViewById(R.id.player_btn_dlna);
        shareLayout = (LinearLayout) topBar.findViewById(R.id.share_layout);
        shareButton = (ImageButton) topBar.findViewById(R.id.player_btn_share);
        optionLayout = (LinearLayout) topBar.findViewById(R.id.option_selected_layout);

        downloadLayout = (LinearLayout) topBar.findViewById(R.id.download_layout);
        downloadButton = (ImageButton) topBar.findViewById(R.id.player_btn_download);

    }

    protected LinearLayout dlnaLayout;

    /**
     * params[0] is the tag passed by loadContent and picks the endpoint. The content id and the
     * token from TokenUtil are added to the query string. Any other tag returns null without a
     * request.
     */
    @Override
    public String taskWorking(String[] params) {
        String result = null;
        if (params[0].equals("load_program")) {
            result = HttpUtil.get("https://api.player.example/video/program_detail?app=android&vid=" + contentId
                    + "&token=" + TokenUtil.getToken(), null);
        } else if (params[0].equals("load_tv")) {
            result = HttpUtil.get("https://api.player.example/video/tv_detail?app=android&tid=" + contentId
                    + "&token=" + TokenUtil.getToken(), null);
        }
        return result;
    }


    /**
     * An invalid response shows the big play button and sets loadFailed, so a tap on it or a later
     * retryPlay loads again. A valid response is parsed; an empty play URL opens the exit dialog,
     * and otherwise the player is initialized. A parse exception shows the big play button but
     * leaves loadFailed false on that path.
     */
    @Override
    public void taskComplete(String result, String[] params) {
        if (!HttpUtil.isValidResponse(result)) {//网络出错
            progressView.setVisibility(View.GONE);
            bigPlayView.setVisibility(View.VISIBLE);
            loadFailed = true;
            ToastUtil.show(context, "");

        } else {//网络正常
            loadFailed = false;
            if (params[0].equals("load_program")) {
                // findValue searches the whole JSON tree and returns the first field with that
                // name at any depth, so the keys do not need to be at the top level.
                ObjectMapper mapper = new ObjectMapper();
                try {
                    JsonNode dataObj = mapper.readTree(result);
                    //设置title
                    programNameText.setText(dataObj.findValue("title") == null ? "" : dataObj.findValue("title").asText());
                    // Set Playback URL
                    playUrl = dataObj.findValue("playurl") == null ? null : dataObj.findValue("playurl").asText();
                    LogUtil.log("PlayerActivity", "program playurl is " + playUrl);
                    if (StringUtil.isEmpty(playUrl)) {
                        TextView textView = new TextView(context);
                        textView.setTextSize(16);
                        textView.setTextColor(context.getResources().getColorStateList(R.color.black));
                        textView.setLineSpacing(1, 1.5f);
                        textView.setGravity(Gravity.LEFT);
                        textView.setText("影片播放地址失效\n点击确定后退出播放");
                        DialogUtil.showDialog(this.context, "", textView,
                                R.string.ok, new Runnable() {
                                    @Override
                                    public void run() {
                                        exitPlayer();
                                    }
                                }, 0, null, false);
                    } else {
                        // The attempt counter and the pending flag are cleared before a fresh
                        // init. With hasNextPending false, a later onPlayFinished does not call
                        // videoView.next.
                        playAttempts = 0;
                        hasNextPending = false;
                        // The last argument is true only for live content (contentType 2).
                        videoView.init(PlayerActivity.this, playUrl, null, null, null, null, contentType == 2);
                        bigPlayView.setVisibility(View.GONE);
                        progressView.setVisibility(View.VISIBLE);
                    }

                } catch (Exception e) {
                    LogUtil.log("PlayerActivity", "taskcomplete catch exception:" + e.getMessage());
                    progressView.setVisibility(View.GONE);
                    bigPlayView.setVisibility(View.VISIBLE);
                }
            } else if (params[0].equals("load_tv")) {
                ObjectMapper mapper = new ObjectMapper();
                try {
                    JsonNode dataObj = mapper.readTree(result);
                    //设置title
                    programNameText.setText(dataObj.findValue("name") == null ? "" : dataObj.findValue("name").asText());
                    // Set Playback URL
                    playUrl = dataObj.findValue("playurl") == null ? null : dataObj.findValue("playurl").asText();
                    LogUtil.log("PlayerActivity", "tv playurl is " + playUrl);
                    if (StringUtil.isEmpty(playUrl)) {
                        TextView textView = new TextView(context);
                        textView.setTextSize(16);
                        textView.setTextColor(context.getResources().getColorStateList(R.color.black));
                        textView.setLineSpacing(1, 1.5f);
                        textView.setGravity(Gravity.LEFT);
                        textView.setText("影片播放地址失效\n点击确定后退出播放");
                        DialogUtil.showDialog(this.context, "", textView,
                                R.string.ok, new Runnable() {
                                    @Override
                                    public void run() {
                                        exitPlayer();
                                    }
                                }, 0, null, false);
                    } else {
                        playAttempts = 0;
                        hasNextPending = false;
                        videoView.init(PlayerActivity.this, playUrl, null, null, null, null, contentType == 2);
                        bigPlayView.setVisibility(View.GONE);
                        progressView.setVisibility(View.VISIBLE);
                    }

                } catch (Exception e) {
                    LogUtil.log("PlayerActivity", "taskcomplete catch exception:" + e.getMessage());
                    progressView.setVisibility(View.GONE);
                    bigPlayView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * A new Timer is created on each resume because onPause cancels the previous one, and a
     * cancelled java.util.Timer cannot schedule again. Playback resumes only if the player was not
     * stopped, and the spinner shows if it is not yet prepared. The saved position is restored for
     * on-demand content.
     */
    @Override
    public void onResume() {
        super.onResume();
        progressTimer = new Timer();
        progressTimer.scheduleAtFixedRate(new ProgressTimerTask(), tickInterval, tickInterval);
        if (videoView != null && (!videoView.IsPlayerStop())) {
            if (!videoView.IsPlayerPrepared()) {
                progressView.setVisibility(View.VISIBLE);
            }
            resumePlayback();
            if (savedPosition != 0 && contentType != 2) {
                videoView.seekTo((int) (savedPosition));
            }
        }
    }

    /**
     * Cancelling the timer stops the progress and auto-hide messages while the activity is not
     * visible. The position is saved before pausing so onResume can seek back to it.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (progressTimer != null) progressTimer.cancel();
        if (videoView != null && (!videoView.IsPlayerStop())) {
            savedPosition = videoView.getCurrentPosition();
            videoView.pause();
        }
    }

    /**
     * exitPlayer has usually already done this. stopDlnaService does nothing on the second call
     * because it checks for null, and the player is released here again before the superclass
     * teardown.
     */
    @Override
    public void onDestroy() {
        stopDlnaService();
        if (videoView != null) {
            videoView.release();
        }
        super.onDestroy();
    }

    /**
     * 完全退出播放界面：停止DLNA服务端、释放资源、清空handler、恢复页面为正常
     */
    final void exitPlayer() {
        // Steps in order: stop DLNA discovery, clear the device list, release the player, drop all
        // pending handler messages so no delayed hide or unlock message runs after finish, leave
        // the immersive flags by restoring visible system UI, and finish. audioManager is null
        // after this.
        stopDlnaService();
        clearDevices();
        if (videoView != null) {
            videoView.release();
            System.gc();
        }
        handler.removeCallbacksAndMessages(null);
        audioManager = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
        finish();
    }

    /**
     * 点击屏幕锁定按钮后弹出开锁的图标的展示或隐藏
     *
     * @param visible 是否展示
     */
    protected void setUnlockVisible(boolean visible) {
        // Showing the icon posts message 6 to hide it again after two seconds. Each call posts its
        // own message, so repeated calls (back key, scrolls while locked) can queue several, and
        // the first one to arrive hides the icon.
        if (visible) {
            unlockView.setVisibility(View.VISIBLE);
            Message msg = Message.obtain();
            msg.what = 6;
            handler.sendMessageDelayed(msg, 2000);
        } else {
            unlockView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void prepareTopbar() {
        //Top bar is not used, so enable nothing
    }

    /**
     * 按钮和背景图等组件的初始化
     */
    private void setupViews() {
        // 初始化上和下控制条的背景
        bottomBar.setBackgroundResource(R.drawable.player_full_ctrl_down_bg);
        // Uses bars that bindViews assigned, so it must run after bindViews.
        topBar.setBackgroundResource(R.drawable.player_full_ctrl_up_bg);


        // 后续按钮隐藏、全屏按钮隐藏、节目名称出现
        nextButton.setVisibility(View.GONE);
        // The next and fullscreen buttons stay hidden for this screen, and the top-bar actions
        // start visible. The live check below then removes share and download.
        fullscreenButton.setVisibility(View.GONE);
        programNameText.setVisibility(View.VISIBLE);
        dlnaLayout.setVisibility(View.VISIBLE);
        lockLayout.setVisibility(View.VISIBLE);
        shareLayout.setVisibility(View.VISIBLE);
        downloadLayout.setVisibility(View.VISIBLE);
        optionLayout.setVisibility(View.VISIBLE);

        // 直播不显示分享和下载
        if (contentType == 2) {
            // contentType is already set here because onCreate reads the Intent before calling
            // setupViews.
            shareLayout.setVisibility(View.GONE);
            downloadLayout.setVisibility(View.GONE);
        }
        // 初始不显示控制条
        controlBar.setVisibility(View.GONE);
        // All control bars start GONE with controlsShowTime unchanged. They appear only through
        // setControlsVisible(true), which also starts the two-second auto-hide.
        topBar.setVisibility(View.GONE);
        //包括底部播放控制条
        bottomBar.setVisibility(View.GONE);
        // 页面展示的时候不显示缓冲状态
        progressView.setVisibility(View.GONE);
        bigPlayView.setVisibility(View.GONE);


        //缓冲状态动画的播放
        ((AnimationDrawable) progressImage.getDrawable()).start();
        videoView.getVideoView().setVideoLayout(1, 0);
        videoView.getVideoView().getView().requestLayout();
        // Gestures on the video surface go to PlayerGestureListener, which uses the shared fields
        // gestureStarted, gestureMode and savedBrightness.
        videoView.setPlayerGestureListener(new PlayerGestureListener());
        videoView.setPlayerEventListner(new PlayerEventListner() {
            @Override
            public void onPlayFinished() {
                // A finished playback goes to retryPlay. That reloads content if loading had
                // failed, replays the URL if a replay is pending, and otherwise does nothing.
                retryPlay();
            }

            @Override
            public void onPlayBegin() {
                // 播放开始后隐藏缓冲并刷新按钮
                progressView.setVisibility(View.GONE);
                updatePlayButton();
            }

            @Override
            public void onPlayError() {
                // An error replaces the spinner with the big play button. Tapping it calls
                // loadContent, which fetches the content again.
                progressView.setVisibility(View.GONE);
                bigPlayView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPlayReady() {
            }
        });
        unlockView.setOnClickListener(new OnClickListener() {//解锁

            @Override
            public void onClick(View v) {
                // Only clears the lock and hides the icon. The top-bar layouts hidden by the lock
                // button stay hidden.
                locked = false;
                unlockView.setVisibility(View.GONE);

            }
        });
        lockButton.setOnClickListener(new OnClickListener() {
            // 锁住屏幕，并隐藏顶部bar的其余图标
            @Override
            public void onClick(View v) {
                // Hides the top-bar actions and sets locked. While locked, the back key and scroll
                // gestures only show the unlock icon, and volume keys still change the volume but
                // do not show the controls.
                dlnaLayout.setVisibility(View.GONE);
                lockLayout.setVisibility(View.GONE);
                shareLayout.setVisibility(View.GONE);
                downloadLayout.setVisibility(View.GONE);
                optionLayout.setVisibility(View.GONE);
                locked = true;
            }
        });

        backButton.setOnClickListener(new OnClickListener() {//主要是处理点击退出的操作

            @Override
            public void onClick(View v) {
                exitPlayer();
                LogUtil.log("playActivity", "playActivity on backButtonClick");

            }
        });


        // Goes through togglePlay, so while casting this button acts on the DLNA device instead of
        // the local player.
        playPauseButton.setOnClickListener(new OnClickListener() {//播放或暂停的按钮操作

            @Override
            public void onClick(View v) {
                togglePlay();
            }
        });
        // Reloads from the network through loadContent, not just replaying the current URL.
        bigPlayView.setOnClickListener(new OnClickListener() {
            // 大播放按钮的点击事件
            @Override
            public void onClick(View v) {
                loadContent();
            }
        });

        // Toggles mute. volumeBeforeMute belongs to this listener and keeps the last non-zero
        // volume seen at a click. Example: volume 7 → remembers 7, sets 0; next click at 0 →
        // restores 7. If no non-zero volume was ever seen, it restores maxVolume / 2 (15 → 7).
        soundButton.setOnClickListener(new OnClickListener() {// 声音按钮的点击
            private int volumeBeforeMute = -1;

            @Override
            public void onClick(View v) {
                int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                if (volume > 0) volumeBeforeMute = volume;
                volume = volume > 0 ? 0 : (volumeBeforeMute > 0 ? volumeBeforeMute : maxVolume / 2);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
                soundButton.setBackgroundResource(volume > 0 ? R.drawable.sound_on : R.drawable.sound_off);
            }
        });
        dlnaButton.setOnClickListener(new OnClickListener() {//dlna图标对应的点击事件

            @Override
            public void onClick(View v) {

                // Rebuilds the device list and then shows the dialog, so the dialog lists the
                // devices DlnaManager knows at the moment of the click.
                refreshDevices();
            }
        });

        // With max 1000, a drag maps to a fraction of the duration. Example: duration 600000 ms,
        // progress 250 → seek to 150000 ms. Ending a drag also restamps controlsShowTime so the
        // bars stay for another two seconds.
        seekBar.setMax(1000);
        seekBar.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onStopTrackingTouch(SeekBar bar) {
                        controlsShowTime = System.currentTimeMillis();
                        if (videoView != null) {
                            double seekPos = videoView.getDuration() * (double) seekBar.getProgress() / 1000.0;
                            videoView.seekTo((int) seekPos);
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar bar) {
                    }

                    @Override
                    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                        if (videoView != null) {
                            long curTime = videoView.getCurrentPosition();
                            // The text shows the player's current position, not the position being
                            // dragged to, until the seek is applied.
                            currentTimeText.setText(StringUtil.formatTime((int) curTime));
                        }
                    }
                });
        // Sets the initial play/pause icon from the player state before any playback has begun.
        updatePlayButton();
    }

    /**
     * 加载失败时重新加载，或者重新播放当前地址
     */
    final void retryPlay() {
        // Decides what to do after playback ends or fails: a failed load is requested again;
        // otherwise, if hasNextPending is set (only by the device dialog's local-playback path),
        // the same URL is replayed through videoView.next with the counters cleared. In any other
        // case nothing happens.
        if (loadFailed) {
            bigPlayView.setVisibility(View.GONE);
            progressView.setVisibility(View.VISIBLE);
            loadContent();
        } else if (hasNextPending) {
            //判断url是否为空
            if (StringUtil.isEmpty(playUrl)) {
                ToastUtil.show(context, "视频播放地址为空");
            } else {
                bigPlayView.setVisibility(View.GONE);
                progressView.setVisibility(View.VISIBLE);
                playAttempts = 0;
                hasNextPending = false;
                videoView.next(playUrl, null, null, null, null, contentType == 2);
            }
        }
    }

    /**
     * 控制播放界面控制条的显示与消失
     *
     * @param visible 显示与否
     */
    public final synchronized void setControlsVisible(boolean visible) {
        // The null check lets timer-driven hide messages arrive before the bars are bound without
        // throwing. Showing stamps controlsShowTime, which makes the timer refresh progress each
        // second and hide everything once two seconds have passed. Hiding sets it to 0 so the
        // timer stops posting both.
        if (controlBar != null && topBar != null && bottomBar != null) {
            controlBar.setVisibility(visible ? View.VISIBLE : View.GONE);
            topBar.setVisibility(visible ? View.VISIBLE : View.GONE);
            bottomBar.setVisibility(visible ? View.VISIBLE : View.GONE);

            if (visible) {
                controlsShowTime = System.currentTimeMillis();
                // The sound icon is synced from the system volume each time the bars appear,
                // because the volume may have been changed outside this screen.
                int curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                soundButton.setBackgroundResource(curVolume > 0 ? R.drawable.sound_on : R.drawable.sound_off);

                updateProgress();
                updatePlayButton();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                }
            } else {
                controlsShowTime = 0;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // Hiding the controls also hides the navigation bar in immersive mode, and
                    // showing them restores the system UI.
                    getWindow().getDecorView().setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_IMMERSIVE);
                }

            }
        }
    }

    /**
     * 更新播放的时间条
     */
    private void updateProgress() {
        // For live content the bar is pinned full (1000) and disabled, and the time area shows
        // "LIVE" only. For on-demand content the bar position is 1000 * current / duration.
        // Example: 90000 ms of 360000 ms → 250. A duration of 0 or less leaves the bar unchanged
        // and avoids dividing by zero.
        if (videoView != null) {
            if (contentType == 2) {
                // live, no progress
                if (seekBar != null) {
                    seekBar.setProgress(1000);
                    seekBar.setEnabled(false);
                }
                currentTimeText.setText("LIVE");
                slashView.setVisibility(View.GONE);
                durationText.setVisibility(View.GONE);
            } else {
                if (seekBar != null) seekBar.setEnabled(true);
                slashView.setVisibility(View.VISIBLE);
                durationText.setVisibility(View.VISIBLE);

                long curTime = videoView.getCurrentPosition();
                long totalTime = videoView.getDuration();
                if (seekBar != null && totalTime > 0) {
                    long pos = 1000 * curTime / totalTime;
                    seekBar.setProgress((int) pos);
                }
                currentTimeText.setText(StringUtil.formatTime((int) curTime));
                durationText.setText(StringUtil.formatTime((int) totalTime));
            }
        }
    }

    /**
     * 更新播放状态图标为播放或者暂停
     */
    final void updatePlayButton() {
        // Complete or stopped shows the play icon. A playing player shows the player_btn_stop
        // drawable, and a paused one shows play.
        if (videoView != null) {
            if (videoView.IsPlayerComplete() || videoView.IsPlayerStop()) {
                playPauseButton.setImageResource(R.drawable.player_btn_play);
            } else {
                if (!videoView.IsPlayerPaused()) {
                    playPauseButton.setImageResource(R.drawable.player_btn_stop);
                } else {
                    playPauseButton.setImageResource(R.drawable.player_btn_play);
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // 调整音量
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {// 音量减
            // Volume keys step STREAM_MUSIC by one within 0..maxVolume themselves, show the system
            // volume panel with FLAG_SHOW_UI, and return true so the system does not also apply
            // the key. Controls are shown only when the screen is not locked.
            if (!locked) setControlsVisible(true);
            int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (volume > 0) volume = volume - 1;
            soundButton.setBackgroundResource(volume > 0 ? R.drawable.sound_on : R.drawable.sound_off);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_SHOW_UI);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {// 音量加
            if (!locked) setControlsVisible(true);
            int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (volume < maxVolume) volume = volume + 1;
            soundButton.setBackgroundResource(volume > 0 ? R.drawable.sound_on : R.drawable.sound_off);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_SHOW_UI);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            // While locked, back only reveals the unlock icon; otherwise it leaves the player
            // through exitPlayer.
            if (locked) {
                setUnlockVisible(true);
                return true;
            } else {
                exitPlayer();
                return true;
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * DLNA列表的刷新
     */
    final void refreshDevices() {
        // Copies DlnaManager's devices into the list shown by the adapter, skipping those with an
        // empty friendly name. Adapter rows are this list's indices plus one. selectedDeviceIndex
        // keeps its old value, so the checkmark stays on the same row position after a refresh.
        devices.clear();
        String name = null;
        for (int i = 0; i < DlnaManager.getInstance().getDevices().size(); i++) {
            Device dev = DlnaManager.getInstance().getDevices().get(i);
            name = dev.getFriendlyName();
            if (name.equals("")) continue;
            devices.add(dev);
        }
        deviceDialog.show();
        deviceAdapter.notifyDataSetChanged();
    }

    /**
     * 投屏时操作投屏设备，否则操作本地播放
     */
    final void togglePlay() {
        // The static dlnaCasting flag, set by the dialog's OK button, chooses the target. While
        // casting, startCast sends a stop command to the selected device; otherwise the local
        // player's play is called.
        if (dlnaCasting) {
            startCast();
        } else {
            if (videoView != null) {
                videoView.play();
            }
        }
    }


    /**
     * Takes a devices index (dialog row minus one). An out-of-range index is ignored, which can
     * happen if the list shrank after the row was chosen.
     */
    private void selectDevice(int deviceIndex) {
        if (deviceIndex < devices.size()) {
            DlnaManager.getInstance().setSelected(devices.get(deviceIndex));
            pushToDevice();
        }
    }

    private void startCast() {
        // Uses the device chosen in DlnaManager. The command runs on a DlnaStopThread and the
        // result comes back as a toast. A null selection only logs.
        Device selDevice = DlnaManager.getInstance().getSelected();
        DlnaController dlnaController = new DlnaController();
        if ((dlnaController != null) && (selDevice != null)) {
            new DlnaStopThread(dlnaController, selDevice).start();
        } else {
            LogUtil.log("PlayerActivity", "mController is null or selDevice is null");
        }
    }

    /**
     * 把当前播放地址推送到选中的设备
     */
    private void pushToDevice() {
        // Sends the current playUrl to the selected device on a DlnaPlayThread. A null selection
        // only logs and sends nothing.
        DlnaController dlnaController = new DlnaController();
        Device selDevice = DlnaManager.getInstance().getSelected();
        if ((dlnaController != null) && (selDevice != null)) {
            LogUtil.log("PlayerActivity", "play move url is :" + playUrl);
            new DlnaPlayThread(dlnaController, selDevice, playUrl).start();
        } else {
            LogUtil.log("PlayerActivity", "mController is null or selDevice is null");
        }
    }

    /**
     * 播放界面DLNA弹出按钮点击弹出来的列表
     */
    private void initDlnaDialog() {
        // Resets the static casting state and row selection, because static fields outlive a
        // previous player instance. It then creates the ControlPoint and discovery thread that
        // startDlnaService runs, and builds the dialog. Tapping a row only records it and redraws
        // the checkmarks; the choice is applied when OK is pressed.
        dlnaCasting = false;
        selectedDeviceIndex = 0;
        controlPoint = new ControlPoint();
        dlnaThread = new DlnaService(controlPoint);
        deviceDialog = new Dialog(this, R.style.TRANSDIALOG);
        deviceDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        deviceAdapter = new DlnaDeviceAdapter();
        View contentView = getLayoutInflater().inflate(R.layout.dlna_dialog, null);
        ListView lv = (ListView) contentView.findViewById(R.id.listview1);
        lv.setAdapter(deviceAdapter);

        Button ok = (Button) contentView.findViewById(R.id.dlg_btn_ok);
        Button cancel = (Button) contentView.findViewById(R.id.dlg_btn_cancel);
        // 弹出框列表的点击事件
        lv.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedDeviceIndex = position;
                deviceAdapter.notifyDataSetChanged();
            }
        });
        // 弹出框的确定点击事件
        ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Row 0 means local playback, and any other row casts to devices[row - 1].
                // dlnaCasting then sends the play/pause button to the device.
                dlnaCasting = selectedDeviceIndex > 0;
                if (selectedDeviceIndex > 0) {
                    selectDevice(selectedDeviceIndex - 1);
                } else {
                    DlnaManager.getInstance().setSelected(null);
                    if (videoView != null) {
                        // Back on the phone, a player that is stopped, finished or never prepared
                        // is re-initialized with the current URL. hasNextPending is set so that
                        // when this playback ends, retryPlay replays it. A player that is still
                        // prepared just has play called.
                        if (videoView.IsPlayerStop() || videoView.IsPlayerComplete() || !videoView.IsPlayerPrepared()) {
                            hasNextPending = true;
                            playAttempts = 0;
                            videoView.init(PlayerActivity.this, playUrl, null, null, null, null, contentType == 2);
                            bigPlayView.setVisibility(View.GONE);
                            noNextView.setVisibility(View.GONE);
                            progressView.setVisibility(View.VISIBLE);
                        } else {
                            videoView.play();
                        }
                    }
                }
                // DLNA按钮显示
                dlnaButton.setSelected(selectedDeviceIndex > 0);
                deviceDialog.dismiss();
            }
        });
        // 弹出框的取消点击响应
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                deviceDialog.dismiss();
            }
        });
        deviceDialog.setContentView(contentView);
    }

    /**
     * 清空设备列表
     */
    private void clearDevices() {
        // Empties only this screen's list; DlnaManager's own device list is not changed.
        if (devices != null) {
            devices.clear();
        }
    }

    /**
     * 开始DLNA服务
     */
    private void startDlnaService() {
        // Reuses the thread from initDlnaDialog and resets its state. An already running thread is
        // woken; otherwise it is started. If the thread is missing, a new one is built over the
        // current controlPoint.
        if (dlnaThread != null) {
            dlnaThread.setState(0);
        } else {
            dlnaThread = new DlnaService(controlPoint);
        }
        if (dlnaThread.isAlive()) {
            dlnaThread.wake();
        } else {
            dlnaThread.start();
        }
    }

    /**
     * 停止DLNA
     */
    private void stopDlnaService() {
        // Shuts down the thread and stops the control point, then sets both to null, so a second
        // call (exitPlayer then onDestroy) does nothing.
        if (dlnaThread != null) {
            dlnaThread.shutdown();
            controlPoint.stop();
            dlnaThread = null;
            controlPoint = null;
        }
    }

    /**
     * 播放
     */
    final void resumePlayback() {
        // Starts or resumes the local player and hides the big play button. Called from onResume
        // when the player is not stopped.
        videoView.play();
        bigPlayView.setVisibility(View.GONE);
    }

    /**
     * 定时刷新进度、隐藏控制条和蒙板
     */
    public class ProgressTimerTask extends TimerTask {
        /**
         * Runs on the Timer's own thread, so it only posts message codes; the view changes happen
         * in PlayerHandler on the main thread. Example: bars shown at t=0, ticks at 1 s and 2 s
         * send 1 (refresh), and the first tick past 2000 ms (around 3 s) sends both 1 and 5
         * (hide). Message 5 sets controlsShowTime to 0, which ends the refreshes.
         */
        @Override
        public void run() {
            if (controlsShowTime != 0) {
                handler.sendEmptyMessage(1);//进度条刷新
            }
            if (controlsShowTime != 0 && (System.currentTimeMillis() - controlsShowTime > 2000l)) {
                handler.sendEmptyMessage(5);//所有按钮bar隐藏
            }
            if (overlayShowTime != 0 && (System.currentTimeMillis() - overlayShowTime > 2000l)) {
                handler.sendEmptyMessage(4);//隐藏蒙板
            }
        }
    }

    public class PlayerGestureListener extends GestureDetector.SimpleOnGestureListener {

        public void resetGesture() {
        }

        // 滑动开始
        @Override
        public boolean onDown(MotionEvent e) {
            // Marks a new touch so that the first onScroll chooses the gesture mode. Clearing
            // savedBrightness makes a brightness swipe read its baseline again.
            gestureStarted = true;
            savedBrightness = -1;
            return false;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // A single tap is passed to videoView.onClick; this listener does not toggle the bars
            // itself.
            if (videoView != null) {
                videoView.onClick();
            }
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (videoView == null) {
                return true;
            }
            // A double tap acts as a press of the play/pause button, including its DLNA path while
            // casting.
            return playPauseButton.performClick();
        }

        /**
         * @param e1        The first down motion event that started the scrolling.
         * @param e2        The move motion event that triggered the current onScroll.
         * @param distanceX The distance along the X axis that has been scrolled since the last
         *                  call to onScroll. This is NOT the distance between {@code e1}
         *                  and {@code e2}.
         * @param distanceY The distance along the Y axis that has been scrolled since the last
         *                  call to onScroll. This is NOT the distance between {@code e1}
         *                  and {@code e2}.
         */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // While locked, a scroll only shows the unlock icon, and it is ignored until the
            // player is prepared. The mode is chosen only on the first scroll event after onDown
            // and then kept for the whole swipe. A mostly-horizontal start seeks, and a vertical
            // start in the right or left third changes volume or brightness. Example: width 1080 →
            // x > 720 volume, x < 360 brightness. A vertical start in the middle third keeps the
            // previous swipe's mode (initially -1, which does nothing).
            if (locked) {
                setUnlockVisible(true);
                return super.onScroll(e1, e2, distanceX, distanceY);
            }
            if (videoView == null || !videoView.IsPlayerPrepared()) {
                return super.onScroll(e1, e2, distanceX, distanceY);
            }
            int width = videoView.getWidth();
            int height = videoView.getHeight();

            float oldX = e1.getX();
            float oldY = e1.getY();

            int newY = (int) e2.getY();
            // 手势开始
            if (gestureStarted) {
                // 横向滑动快进或者快退
                if (Math.abs(distanceX) >= Math.abs(distanceY)) {
                    gestureMode = gestureModeProgress;
                } else {
                    // 右侧三分之一调节音量
                    if (oldX > (width * 2.0 / 3)) {
                        gestureMode = gestureModeVolume;
                        // 左侧三分之一调节亮度
                    } else if (oldX < (width / 3.0)) {
                        gestureMode = gestureModeBrightness;
                    }
                }
            }
            switch (gestureMode) {
                case gestureModeProgress:  //水平方向快进快退
                    // distanceX is the previous x minus the current x, so a positive value (finger
                    // moving left) rewinds 10 s and a negative value fast-forwards 10 s. A move
                    // below the 5 dp threshold seeks to the unchanged position. Results are
                    // clamped: e.g. 5000 − 10000 → 0, and anything past the duration → duration −
                    // 100 ms.
                    if (Math.abs(distanceX) > Math.abs(distanceY)) {

                        long curPos = videoView.getCurrentPosition();
                        long totalPos = videoView.getDuration();

                        String title;
                        if (distanceX >= DisplayUtil.dip2px(context, seekThreshold)) {
                            curPos -= seekStepMs;
                            title = "";
                        } else if (distanceX <= -DisplayUtil.dip2px(context, seekThreshold)) {
                            curPos += seekStepMs;
                            title = "";
                        } else {
                            title = "";
                        }
                        // in case the dragging is too fast
                        if (curPos < 0) {
                            curPos = 0;
                        } else if (curPos > totalPos) {
                            curPos = totalPos - 100;
                        }
                        videoView.seekTo((int) curPos);
                        progressView.setVisibility(View.VISIBLE);
                        progressText.setText(title);

                    }
                    break;
                case gestureModeBrightness:  //屏幕亮度
                    // The baseline is read once per swipe. A window that follows the system
                    // brightness reports a negative value, so any value of 0 or less starts from
                    // 0.5.
                    if (savedBrightness < 0) {
                        savedBrightness = getWindow().getAttributes().screenBrightness;
                        if (savedBrightness <= 0) {
                            savedBrightness = 0.5f;
                        }
                        if (savedBrightness < 0.01f) {
                            savedBrightness = 0.01f;
                        }
                    }
                    // 更改亮度
                    WindowManager.LayoutParams windowParams = getWindow().getAttributes();
                    // 按手势滑动的距离占高度的比例调节亮度
                    windowParams.screenBrightness = (float) (oldY - newY) / height + savedBrightness;
                    if (windowParams.screenBrightness > 1.0f) {
                        windowParams.screenBrightness = 1.0f;
                    } else if (windowParams.screenBrightness < 0.01f) {
                        windowParams.screenBrightness = 0.01f;
                    }
                    getWindow().setAttributes(windowParams);
                    maskText.setText(((int) (windowParams.screenBrightness * 100)) + "%");
                    maskView.setBackgroundResource(R.drawable.movie_bright_bg);
                    maskView.setVisibility(View.VISIBLE);
                    overlayShowTime = System.currentTimeMillis();
                    break;
                case gestureModeVolume:
                    // The system volume is read on every event, so volume key changes during a
                    // swipe are included. distanceY is positive when the finger moves up, which
                    // raises the volume by one.
                    currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    if (currentVolume < 0) currentVolume = 0;
                    if (Math.abs(distanceY) > Math.abs(distanceX)) {
                        if (distanceY >= DisplayUtil.dip2px(context, volumeThreshold)) {
                            if (currentVolume < maxVolume) currentVolume++;
                        } else if (distanceY <= -DisplayUtil.dip2px(context, volumeThreshold)) {
                            if (currentVolume > 0) currentVolume--;
                        }
                        // Integer percentage of the maximum. Example: 7 of 15 → 700 / 15 = 46%.
                        int curValue = currentVolume * 100 / maxVolume;
                        maskText.setText(curValue + "%");
                        maskView.setBackgroundResource(currentVolume < 1 ? R.drawable.movie_mute_bg : R.drawable.movie_volumn_bg);
                        maskView.setVisibility(View.VISIBLE);
                        overlayShowTime = System.currentTimeMillis();
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
                        soundButton.setBackgroundResource(currentVolume < 1 ? R.drawable.sound_off : R.drawable.sound_on);
                    }
                    break;
                default:
                    break;
            }
            // Cleared after the first event, so the mode chosen above stays fixed until the next
            // onDown.
            gestureStarted = false;
            return super.onScroll(e1, e2, distanceX, distanceY);
        }
    }

    /**
     * Runs DlnaCaster.play off the main thread, then posts the success or failure toast back with
     * runOnUiThread. The URL is captured when the thread is built, so a later playUrl change does
     * not affect it.
     */
    class DlnaPlayThread extends Thread {
        private Device device;
        private String url;
        private DlnaCaster dlnaController;

        public DlnaPlayThread(DlnaCaster dlnaController, Device device, String url) {
            this.dlnaController = dlnaController;
            this.device = device;
            this.url = url;
        }

        @Override
        public void run() {
            final boolean result = dlnaController.play(device, url);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (result) {
                        ToastUtil.show(context, "播放成功");
                    } else {
                        ToastUtil.show(context, "播放失败");
                    }
                }
            });
        }
    }

    /**
     * Same pattern for stop: the stop call runs on this thread, and only the toast goes back to
     * the UI thread.
     */
    class DlnaStopThread extends Thread {
        private Device device;
        private DlnaCaster dlnaController;

        public DlnaStopThread(DlnaCaster dlnaController, Device device) {
            this.dlnaController = dlnaController;
            this.device = device;
        }

        @Override
        public void run() {
            final boolean result = dlnaController.stop(device);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (result) {
                        ToastUtil.show(context, "停止成功");
                    } else {
                        ToastUtil.show(context, "停止失败");
                    }
                }
            });
        }
    }

    /**
     * 设备列表的adapter
     * 0为手机本地播放，其余位置对应devices列表的索引加1
     */
    class DlnaDeviceAdapter extends BaseAdapter {

        /**
         * One row more than the device list, for local playback at position 0. Row n > 0 shows
         * devices[n - 1].
         */
        @Override
        public int getCount() {
            // 多一个用于手机本地播放
            return devices != null ? devices.size() + 1 : 0;
        }

        @Override
        public Object getItem(int position) {
            // The dialog only uses row positions, so getItem and getItemId return placeholder
            // values.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View v, ViewGroup parent) {
            // Reuses the recycled row view when the ListView supplies one and inflates only when
            // it is null.
            if (v == null) {
                v = getLayoutInflater().inflate(R.layout.cell_dlna, null);
            }
            TextView nameText = (TextView) v.findViewById(R.id.text);
            ImageView image = (ImageView) v.findViewById(R.id.icon);
            String tvName;
            if (position == 0) {
                tvName = "";
                image.setImageResource(R.drawable.dlna_phone_icon);
            } else {
                tvName = devices.get(position - 1).getFriendlyName();
                if (tvName.equals("")) {
                    tvName = "";
                }
                image.setImageResource(R.drawable.dlna_tv_icon);
            }
            nameText.setText(tvName);
            ImageView set = (ImageView) v.findViewById(R.id.set);
            // The checkmark follows selectedDeviceIndex, which the item-click listener updates
            // before calling notifyDataSetChanged.
            if (position == selectedDeviceIndex) {
                set.setImageResource(R.drawable.set_icon_f);
            } else {
                set.setImageResource(R.drawable.set_icon);
            }
            return v;
        }
    }

    /**
     * Handles the codes posted by ProgressTimerTask (1 refresh progress, 4 hide mask, 5 hide bars)
     * and by setUnlockVisible (6 hide unlock icon). Other codes are ignored, as is any message
     * that arrives after the activity has been collected.
     */
    private static class PlayerHandler extends Handler {
        private final WeakReference<PlayerActivity> activityRef;

        public PlayerHandler(PlayerActivity activity) {
            this.activityRef = new WeakReference<PlayerActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            LogUtil.log("PlayerActivity", "PlayerHandler handleMessage:" + msg);
            if (activityRef.get() != null) {
                switch (msg.what) {
                    case 1://进度条刷新
                        activityRef.get().updateProgress();
                        break;
                    case 4://隐藏蒙板
                        activityRef.get().hideMask();
                        break;
                    case 5: //所有按钮bar隐藏
                        activityRef.get().setControlsVisible(false);
                        break;
                    case 6://隐藏解锁图标
                        activityRef.get().setUnlockVisible(false);
                        break;
                    default:
                        break;
                }
            }
        }
    }

}
