package com.lanvezo.player;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanvezo.app.MainApplication;
import com.lanvezo.app.R;
import com.lanvezo.app.activity.BaseActivity;
import com.lanvezo.app.activity.WebPageActivity;
import com.lanvezo.app.adapter.AdInfo;
import com.lanvezo.app.bean.Episode;
import com.lanvezo.app.bean.VideoRate;
import com.lanvezo.app.dialog.AdDialog;
import com.lanvezo.app.dialog.DialogUtil;
import com.lanvezo.app.dialog.InputDialog;
import com.lanvezo.app.dialog.LoadingDialog;
import com.lanvezo.app.token.TokenUtil;
import com.lanvezo.app.util.DisplayUtil;
import com.lanvezo.app.util.LogUtil;
import com.lanvezo.app.util.ScreenUtil;
import com.lanvezo.app.util.StringUtil;
import com.lanvezo.app.util.ToastUtil;
import com.lanvezo.app.view.VideoViewShell;
import com.lanvezo.dlna.manager.DlnaManager;
import com.lanvezo.smacksdk.xmpp.core.StbConnectionManager;
import com.lanvezo.smacksdk.xmpp.core.connection.StbConnection;
import com.lanvezo.smacksdk.xmpp.model.BindRequest;
import com.lanvezo.smacksdk.xmpp.model.ControlRequest;
import com.lanvezo.smacksdk.xmpp.model.ControlTarget;
import com.lanvezo.smacksdk.xmpp.model.RequestCallback;
import com.lanvezo.smacksdk.xmpp.model.StbRequest;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Base player screen that holds every overlay view, the playback flags and the gesture, key and
 * timer handling that drive them; the view fields stay null until initPlayerViews runs.
 */
@TargetApi(Build.VERSION_CODES.KITKAT)
public class BasePlayerActivity extends BaseActivity {
	/**
	 * Episode whose play rates feed the bitrate list; it is set only through setEpisode, and
	 * BitrateClickListener looks rates up in its list by index.
	 */
	private Episode episode = null;

	/**
	 * 播放控件显示时间的全局变量
	 */
	public static long controlsShownAt = 0;

	/**
	 * 音量/亮度调节 显示时间的全局变量
	 */
	protected static long overlayShownAt = 0;

	/**
	 * 锁屏时提示解锁控件显示时间的全局变量
	 */
	protected static long unlockHintShownAt = 0;

	/** 公共ui*/
	protected FrameLayout videoFrame;
	/**
	 * Wrapped player; its state queries (IsPlayerPlaying, IsPlayerPaused, IsPlayerStop,
	 * IsPlayerPrepared) decide most branches below, and several methods check it for null first.
	 */
	public VideoViewShell videoView;
	protected View videoSurfaceView;
	protected Button soundButton;
	public View progressView;
	protected TextView progressText;
	protected ImageView progressImage;
	protected RelativeLayout controlBarLayout;
	protected RelativeLayout bottomLayout;
	public ImageButton playPauseButton;
	protected ImageButton nextButton;
	public SeekBar seekBar;
	protected TextView currentTimeText;
	protected View slashText;
	protected TextView totalTimeText;
	protected ImageButton fullscreenButton;
	protected ImageButton bindStbButton;
	protected RelativeLayout topLayout;
	public ImageButton backButton;
	protected TextView programNameText;
	protected LinearLayout lockLayout;
	protected ImageButton lockButton;
	protected LinearLayout dlnaLayout;
	protected ImageButton dlnaButton;
	protected LinearLayout shareLayout;
	protected ImageButton shareButton;
	protected LinearLayout optionSelectedLayout;
	protected TextView optionSelectedText;
	protected LinearLayout downloadLayout;
	protected ImageButton downloadButton;
	/**
	 * Large play indicator; it is hidden on setup and each time resumePlayback starts playing.
	 */
	public View bigPlayView;
	protected View maskView;
	protected TextView maskText;
	/**
	 * Hint overlay that onConfigurationChanged shows on tablets when the screen turns landscape,
	 * also setting isHintShowing.
	 */
	public RelativeLayout hintLayout;
	protected View noNextView;
	protected View unlockView;

	/**
	 * Holds one inflated cell per VideoRate; showBitrateOptions fills it, and it is shown or
	 * hidden only through setBitrateOptionsVisible.
	 */
	protected LinearLayout bitrateOptionsLayout;

	/**没有权限观看UI*/
	protected RelativeLayout notPermitLayout;
	private ImageView notPermitBackImage;
	/**需要开通VIP看UI*/
	protected RelativeLayout vipLayout;
	/**需要开通VIP看UI里的按钮*/
	protected ImageView vipButton;
	protected ImageView vipBackButton;
	protected TextView vipTipText;

	/**滑动seek控件*/
	protected RelativeLayout seekLayout;
	protected TextView seekDirectionText;
	protected TextView seekPositionText;

	/**
	 * Receives the retry, message and ad-finished notices relayed by PlayerHandler; while it is
	 * null, messages 1, 2 and 202 do nothing.
	 */
	private PlayerCallback playerCallback;
	/**
	 * Decides what the player allows. LIVE and REPLAY block seek swipes, and LIVE also shows a
	 * full, disabled bar with the text LIVE. Only DEMAND shows the next-episode button, uses the
	 * 16:9 half-screen size and keeps the bitrate label in full screen.
	 */
	private PlayerStreamMode streamMode = PlayerStreamMode.DEMAND;

	/**
	 * Callbacks reached through PlayerHandler on the UI thread: message 1 calls onRetryRequested,
	 * message 2 calls onPlayMessage and then also onAdFinished, and message 202 calls onAdFinished
	 * alone.
	 */
	public interface PlayerCallback {
		/** 显示异常信息  */
		void onPlayMessage(String msg);
		/** 播放失败需要重试  */
		void onRetryRequested();
		/** 广告播放完毕通知  */
		void onAdFinished();
	}

	/**
	 * enterFullscreen, exitFullscreen, updateControlVisibility, updateProgress and the swipe
	 * handler read the mode each time they run, so a change takes effect at their next call.
	 */
	public void setStreamMode(PlayerStreamMode streamMode){
		this.streamMode = streamMode;
	}

	public PlayerStreamMode getStreamMode(){
		return this.streamMode;
	}

	/**
	 * Companion panel laid out below the video in half screen; when it is null, leaving full
	 * screen exits the player instead (see handleFullscreenBack and exitFullscreen).
	 */
	private View contentView = null;

	/**
	 * Only records the view as the companion panel for resizeContentView; this override does not
	 * put it into the window.
	 */
	@Override
	public void setContentView(View contentView) {
		this.contentView = contentView;
	}

	/**
	 * Stores the callback that PlayerHandler uses; passing null silences messages 1, 2 and 202.
	 */
	public void setPlayerCallback(PlayerCallback callback) {
		this.playerCallback = callback;
	}

	/**
	 * Looks up every player view, mostly inside the R.id.video_v frame under v; the fields stay
	 * null until this runs.
	 */
	protected void initPlayerViews(View v) {
		videoFrame = (FrameLayout) v.findViewById(R.id.video_v);

		notPermitLayout = (RelativeLayout) videoFrame.findViewById(R.id.video_notpermit_layout);
		notPermitBackImage = (ImageView) notPermitLayout.findViewById(R.id.video_notpermit_back);

		vipLayout = (RelativeLayout) videoFrame.findViewById(R.id.video_vip_layout);
		vipButton = (ImageView) vipLayout.findViewById(R.id.video_vip_button);
		vipBackButton = (ImageView) vipLayout.findViewById(R.id.video_vip_back);
		vipTipText = (TextView) vipLayout.findViewById(R.id.video_vip_tip);

		// seek_v is looked up from the activity's window rather than from v, as are R.id.vlc for
		// videoSurfaceView and the bitrate option list, so the activity's layout must already be
		// set.
		seekLayout = (RelativeLayout) findViewById(R.id.seek_v);
		seekDirectionText = (TextView) seekLayout.findViewById(R.id.seek_direction_txt);
		seekPositionText = (TextView) seekLayout.findViewById(R.id.seek_position_txt);

		progressView = videoFrame.findViewById(R.id.progress_v);
		progressImage = (ImageView) progressView.findViewById(R.id.progressImg);
		progressText = (TextView) progressView.findViewById(R.id.progressTxt);

		bigPlayView = videoFrame.findViewById(R.id.bigplay_v);

		maskView = videoFrame.findViewById(R.id.mask_v);
		maskText = (TextView) maskView.findViewById(R.id.maskContent);

		hintLayout = (RelativeLayout) videoFrame.findViewById(R.id.hint);
		unlockView = videoFrame.findViewById(R.id.unlock_v);
		noNextView = videoFrame.findViewById(R.id.nonext_v);
		videoView = (VideoViewShell) videoFrame.findViewById(R.id.vlc);
		// Looks up R.id.vlc again, the same id as videoView, from the window as a plain View.
		videoSurfaceView = findViewById(R.id.vlc);
		//controlBar视频控制面板
		controlBarLayout = (RelativeLayout) videoFrame.findViewById(R.id.layout_contrlbar);
		//底部控制面板
		bottomLayout = (RelativeLayout) controlBarLayout.findViewById(R.id.layout_bottom);
		//播放/暂停按钮
		playPauseButton = (ImageButton) bottomLayout.findViewById(R.id.btn_playandpause);
		//下一集按钮
		nextButton = (ImageButton) bottomLayout.findViewById(R.id.btn_next);
		//视频进度条
		seekBar = (SeekBar) bottomLayout.findViewById(R.id.seek);
		currentTimeText = (TextView) bottomLayout.findViewById(R.id.text_time1);
		slashText = bottomLayout.findViewById(R.id.text_slash);
		totalTimeText = (TextView) bottomLayout.findViewById(R.id.text_time2);
		//声音控制按钮
		soundButton = (Button) bottomLayout.findViewById(R.id.btn_sound);
		//横竖屏切换按钮
		fullscreenButton = (ImageButton) bottomLayout.findViewById(R.id.btn_fullscreen);
		//投屏按钮
		bindStbButton = (ImageButton) bottomLayout.findViewById(R.id.btn_bind_stb);
		// The TV-box button starts hidden, and nothing in this class shows it again.
		bindStbButton.setVisibility(View.GONE);
		//头部控制面板
		topLayout = (RelativeLayout) controlBarLayout.findViewById(R.id.layout_top);
		//电影节目名称text
		programNameText = (TextView) topLayout.findViewById(R.id.player_progname);
		//后退按钮
		backButton = (ImageButton) topLayout.findViewById(R.id.player_back);
		//锁屏按键面板
		lockLayout = (LinearLayout) topLayout.findViewById(R.id.lock_layout);
		//上锁/解锁按钮
		lockButton = (ImageButton) topLayout.findViewById(R.id.player_btn_lock);
		//DLNA控制面板
		dlnaLayout = (LinearLayout) topLayout.findViewById(R.id.dlna_layout);
		//DLNA按钮
		dlnaButton = (ImageButton) topLayout.findViewById(R.id.player_btn_dlna);
		//分享控制面板
		shareLayout = (LinearLayout) topLayout.findViewById(R.id.share_layout);
		//分享按钮
		shareButton = (ImageButton) topLayout.findViewById(R.id.player_btn_share);
		//清晰度选择面板
		optionSelectedLayout = (LinearLayout) topLayout.findViewById(R.id.option_selected_layout);
		//清晰度选择
		optionSelectedText = (TextView) topLayout.findViewById(R.id.option_selected_txt);
		//下载按钮面板
		downloadLayout = (LinearLayout) topLayout.findViewById(R.id.download_layout);
		//下载按钮
		downloadButton = (ImageButton) topLayout.findViewById(R.id.player_btn_download);

		bitrateOptionsLayout = (LinearLayout) findViewById(R.id.bitrate_select_options_layout);
	}

	/**
	 * Puts the overlay in its starting state, with the control bars shown, every other panel
	 * hidden and the loading animation running. It then attaches the click, seek and gesture
	 * listeners, so it needs initPlayerViews first.
	 */
	protected void setupListeners() {
		videoView.setGestureListener(new PlayerGestureListener());
		seekLayout.setVisibility(View.GONE);
		notPermitLayout.setVisibility(View.GONE);
		notPermitBackImage.setOnClickListener(new NotPermitBackClickListener(this));
		vipLayout.setVisibility(View.GONE);
		vipBackButton.setOnClickListener(new VipBackClickListener(this));
		controlBarLayout.setVisibility(View.VISIBLE);
		topLayout.setVisibility(View.VISIBLE);
		bottomLayout.setVisibility(View.VISIBLE);
		noNextView.setVisibility(View.GONE);
		unlockView.setVisibility(View.GONE);
		progressView.setVisibility(View.GONE);
		bigPlayView.setVisibility(View.GONE);
		((AnimationDrawable) progressImage.getDrawable()).start();
		backButton.setOnClickListener(new BackClickListener(this));
		fullscreenButton.setOnClickListener(new FullscreenClickListener(this));
		bindStbButton.setOnClickListener(new BindStbClickListener(this));
		soundButton.setOnClickListener(new SoundClickListener(this));
		unlockView.setOnClickListener(new UnlockClickListener(this));
		lockButton.setOnClickListener(new LockClickListener(this));
		// Progress is kept in thousandths of the duration; updateProgress and ProgressSeekListener
		// both rely on this 1000 scale.
		seekBar.setMax(1000);
		seekBar.setOnSeekBarChangeListener(new ProgressSeekListener(this));
		optionSelectedLayout.setVisibility(View.GONE);
		optionSelectedLayout.setOnClickListener(new OptionSelectedClickListener(this));
		// Hides the picker list; isBitrateOptionsShown changes only when option cells already
		// exist.
		setBitrateOptionsVisible(false);
	}

	/**
	 * Rebuilds the bitrate list from the episode's play rates; episode must not be null, because
	 * getPlayRates is called on it right away.
	 */
	public void setEpisode(Episode episode) {
		this.episode = episode;
		showBitrateOptions(this.episode.getPlayRates());
	}

	/**
	 * Sends a BindRequest over the shared StbConnection; BindCallback reports the outcome only as
	 * a toast.
	 */
	public void bindStb() {
		LogUtil.debug("BasePlayerActivity","sss bindStb");
		StbConnection connection = StbConnectionManager.getInstance().getConnection();
		BindRequest request = new BindRequest();
		request.callback = new BindCallback(this);
		connection.sendRequest(request);
	}

	/**
	 * Pushes getStbRequest() to the bound box after three checks in order: a null request sends
	 * nothing, a missing bound-box uid shows the bind warning, and a player that is not playing
	 * shows the pause warning.
	 */
	private void sendToStb() {
		if (getStbRequest() != null) {
			Log.e("BasePlayerActivity","sss TokenUtil.getBindBoxUid()="+TokenUtil.getBindBoxUid());
			if(TokenUtil.getBindBoxUid() == null || TokenUtil.getBindBoxUid().length() == 0){
				LogUtil.debug("BasePlayerActivity","sss sendToStb T.showShort");
				ToastUtil.show(context, R.string.bind_warning);
			}else{
				if(!videoView.IsPlayerPlaying()){
					ToastUtil.show(context, R.string.pause_warning);
				}else{
					// The ControlRequest targets the bound box uid and carries the request;
					// ControlCallback reports success or failure as a toast.
					StbConnection connection = StbConnectionManager.getInstance().getConnection();
					ControlRequest request = new ControlRequest();
					request.target = new ControlTarget(TokenUtil.getBindBoxUid());
					request.stbRequest = getStbRequest();
					request.callback = new ControlCallback(this);
					connection.sendRequest(request);
				}
			}
		}
	}


	/**
	 * Returns null here, so sendToStb sends nothing unless a subclass returns a request.
	 */
	public StbRequest getStbRequest() {
		return null;
	}

	/**
	 * Drops the old cells and holder list, then inflates one cell per rate; a null or empty list
	 * leaves bitrateOptionViews null, so setBitrateOptionsVisible keeps the list hidden.
	 */
	protected void showBitrateOptions(List<VideoRate> videoRates) {
		bitrateOptionsLayout.removeAllViews();
		bitrateOptionViews = null;
		if (videoRates == null || videoRates.size() < 1) {
			return;
		}
		bitrateOptionViews = new ArrayList<>();
		for(int i = 0; i < videoRates.size(); i++) {
			FrameLayout layout = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.cell_film_bitrate_option, null);
			RelativeLayout backgroundLayout = (RelativeLayout) layout.findViewById(R.id.option_bg_layout);
			TextView titleText = (TextView) layout.findViewById(R.id.option_txt);
			ImageView vipImage = (ImageView) layout.findViewById(R.id.option_vip_image);
			VideoRate rate = videoRates.get(i);

			// The tag is the rate's index in videoRates; the click handler below holds the rate
			// object itself instead.
			titleText.setTag(i);
			// A rate without a URL is shown gray and disabled so it cannot be tapped; if that rate
			// is also selected, the branch below overrides only its color.
			if (StringUtil.isEmpty(rate.getUrl())) {
				titleText.setTextColor(context.getResources().getColorStateList(R.color.gray));
				titleText.setEnabled(false);
			} else {
				titleText.setTextColor(context.getResources().getColorStateList(R.color.white));
				titleText.setEnabled(true);
			}
			// The selected rate sets the top-bar option label and gets red text on the highlighted
			// background; if several rates are marked selected, the label shows the last one.
			if (rate.isSelected()) {
				optionSelectedText.setText(rate.getName());

				titleText.setTextColor(context.getResources().getColorStateList(R.color.sred));
				backgroundLayout.setBackground(context.getResources().getDrawable(R.drawable.film_bitrate_selected));
			} else {
				backgroundLayout.setBackground(null);
			}
			titleText.setText(rate.getName());
			// Each cell gets its own listener bound to its VideoRate.
			titleText.setOnClickListener(new BitrateClickListener(this, rate));

			if (rate.isVip()){
				vipImage.setVisibility(View.VISIBLE);
			} else {
				vipImage.setVisibility(View.GONE);
			}
			bitrateOptionsLayout.addView(layout);

			// Holders keep each cell's views; setBitrateOptionsVisible reads only whether the list
			// is empty.
			BitrateOptionHolder optionHolder = new BitrateOptionHolder();
			optionHolder.backgroundLayout = backgroundLayout;
			optionHolder.titleText = titleText;
			optionHolder.vipImage = vipImage;
			optionHolder.itemView = layout;
			bitrateOptionViews.add(optionHolder);
		}
	}

	/**
	 * Listener for bitrate choices and rate notices from BitrateClickListener; while it is null, a
	 * tap on a bitrate cell only closes the list.
	 */
	public void setPlayerEventListener(PlayerEventListener listener) {
		this.eventListener = listener;
	}

	/**
	 * Views of one inflated bitrate cell.
	 */
	class BitrateOptionHolder {
		FrameLayout itemView;
		RelativeLayout backgroundLayout;
		ImageView vipImage;
		TextView titleText;
	}

	private List<BitrateOptionHolder> bitrateOptionViews = null;
	/**
	 * Tracks whether the picker list is open. ProgressTimerTask does not auto-hide the controls
	 * while it is true, and OptionSelectedClickListener toggles it.
	 */
	boolean isBitrateOptionsShown = false;

	/**
	 * Shows or hides the picker list only when cells exist; with none, the list stays hidden and
	 * the flag keeps its last value.
	 */
	private void setBitrateOptionsVisible(boolean visible) {
		// Hiding first means the early return below leaves the list hidden.
		bitrateOptionsLayout.setVisibility(View.GONE);
		if (bitrateOptionViews == null || bitrateOptionViews.size() < 1) {
			return;
		}

		if (visible) {
			bitrateOptionsLayout.setVisibility(View.VISIBLE);
		} else {
			bitrateOptionsLayout.setVisibility(View.GONE);
		}
		isBitrateOptionsShown = visible;
	}

	/**
	 * Music-stream controller used by the volume keys, the swipes and the mute button; exitPlayer
	 * sets it to null.
	 */
	protected AudioManager audioManager;
	/**
	 * Highest music-stream step, read once in onCreate; the volume keys and swipes keep the level
	 * within 0..maxVolume.
	 */
	protected int maxVolume = 0;

	protected int retryCount = 0;
	protected final int maxRetryCount = 3;
	protected final long tickIntervalMs = 1000;

	public Context context;
	public String streamId = null;
	public int playState = 0;
	public boolean isPendingResume = false;
	/**
	 * Position saved in onPause; resumePlayback seeks to it when the player's own pausePosition is
	 * not set.
	 */
	protected long savedPosition = 0;
	//屏幕宽度
	private int screenWidth;
	//屏幕高度
	private int screenHeight;
	/**
	 * Set on the first exitPlayer call, so later calls return at once.
	 */
	private boolean isExiting = false;
	/**
	 * True after enterFullscreen and false after exitFullscreen; it picks the back-key path and
	 * which message FullscreenClickListener sends.
	 */
	public boolean isFullScreen = false;
	/** 上次按下返回键的时间*/
	private long lastBackPressTime;

	/**
	 * While locked, swipes and the back key only show the unlock hint, and the volume keys leave
	 * the controls hidden.
	 */
	public boolean isLocked = false;
	/**
	 * Set by markAdStarted; while it is true, taps, double taps and swipes on the video are
	 * ignored.
	 */
	public boolean isAdShowing = false;
	public boolean isPauseAdShowing = false;
	/**
	 * Timer and button work reaches the views through this handler by message code, so the Timer
	 * thread never touches views.
	 */
	public final Handler uiHandler = new PlayerHandler(this);
	/**是否禁止清晰度、下载操作*/
	public boolean isOperationDisabled = false;
	/**
	 * ProgressTimerTask first runs one second after startProgressTimer and then every second.
	 */
	private final long initialDelayMs = 1000;
	private final long periodMs = 1000;
	/**
	 * Created anew on every onResume and cancelled on every onPause.
	 */
	private Timer timer;

	/**
	 * Runs the numbered UI messages; it reaches the activity through WeakHandler's owner and drops
	 * each message once getOwner returns null.
	 */
	protected static class PlayerHandler extends WeakHandler<BasePlayerActivity> {

		public PlayerHandler(BasePlayerActivity owner) {
			super(owner);
		}
		@Override
		public void handleMessage(Message msg) {
			BasePlayerActivity activity = getOwner();
			if (activity == null) {
				return;
			}
			String message;
			switch (msg.what) {
				// Message 1 asks the callback to retry playback.
				case 1: //重试
					if (activity.playerCallback != null) {
						activity.playerCallback.onRetryRequested();
					}
					break;
				// Message 2 passes msg.obj as the text (null if absent) and then falls through to
				// 202, so the callback also gets onAdFinished.
				case 2: //显示异常信息
					if (activity.playerCallback != null) {
						message = (msg.obj == null) ? null : (String) msg.obj;
						activity.playerCallback.onPlayMessage(message);
					}
					//继续执行广告播放完毕通知
				case 202: //广告播放完毕
					if (activity.playerCallback != null) {
						activity.playerCallback.onAdFinished();
					}
					break;
				// For message 201, msg.obj must be the ad tip TextView and arg1 the seconds left
				// to show.
				case 201: //更新广告倒计时提示
					TextView tipTextView = (TextView) msg.obj;
					tipTextView.setText("会员免广告 " + msg.arg1 + "秒");
					break;
				// Messages 101 and 104 to 106 come from ProgressTimerTask, and 102 and 103 from
				// the full-screen button and handleFullscreenBack; each hide case also clears its
				// matching timestamp.
				case 101: //刷新进度
					activity.updateProgress();
					break;
				case 102: //退出全屏
					activity.exitFullscreen();
					break;
				case 103: //进入全屏
					activity.enterFullscreen();
					break;
				case 104: //隐藏 mask view
					activity.hideMaskView();
					break;
				case 105: //隐藏控制面板
					activity.setControlsVisible(false);
					break;
				case 106: //隐藏解锁图标
					activity.setUnlockVisible(false);
					break;
				// Messages 107 and 108 hide the no-next-episode view and the loading view.
				case 107:
					activity.noNextView.setVisibility(View.GONE);
					break;
				case 108:
					activity.progressView.setVisibility(View.GONE);
					break;
			}
		}
	}

	/**
	 * Set through setPlayerEventListener.
	 */
	private PlayerEventListener eventListener = null;
	/**
	 * Set in onPause when the player was already paused, so the next onResume leaves it paused
	 * instead of resuming it.
	 */
	private boolean skipResume = false;

	/**
	 * Overridden with an empty body, so this hook does nothing for the player screen.
	 */
	@Override
	protected void prepareTopbar() {
	}

	/**
	 * Reads the music-stream maximum and the display size once; resizeVideoView uses these sizes,
	 * and swaps them to get the landscape full-screen size.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
	}

	/**
	 * Touch gestures on the video. A tap goes to the player and a double tap acts as play/pause. A
	 * horizontal drag previews a seek, and a vertical drag on the right or left quarter changes
	 * volume or brightness.
	 */
	public class PlayerGestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDown(MotionEvent event) {
			return false;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent event) {
			//正常情况下的单击事件
			if (isAdShowing || videoView == null) {
				// Taps during an ad, or with no player, are consumed without effect.
				return true;
			}
			videoView.onClick();
			return true;

		}


		/**
		 * A double tap acts exactly like pressing the play/pause button, unless an ad is showing.
		 */
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			if (isAdShowing || videoView == null) {
				return true;
			}
			return playPauseButton.performClick();
		}

		/**
		 * Called repeatedly during a drag. distanceX and distanceY are the step since the last
		 * call, while e1 is the start of the drag, so seek and brightness use the total offset
		 * from that start.
		 */
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			if(isAdShowing) {
				return false;
			}

			// A locked screen only shows the unlock hint.
			if(isLocked) {
				setUnlockVisible(true);
				return false;
			}

			// No gesture acts until the player is prepared, because seeking and the overlays need
			// its position and duration.
			if(videoView == null || !videoView.IsPlayerPrepared()) {
				return false;
			}
			int width = videoView.getWidth();
			int height = videoView.getHeight();
			float fromX = e1.getX();
			float fromY = e1.getY();
			int toY = (int) e2.getY();
			int toX = (int) e2.getX();
			// A mostly horizontal step longer than 1/100 of the width seeks, unless this drag
			// already began changing volume or brightness; otherwise a vertical step longer than
			// 1/100 of the height adjusts. With a width of 1080 the threshold is 10 px, by integer
			// division.
			if (Math.abs(distanceX) > Math.abs(distanceY) && ! isVerticalAdjusting) {
				if (Math.abs(distanceX) > (width / 100)) {
					// Live and replay streams cannot be seeked by swipe, and the drag is not
					// consumed.
					if (streamMode == PlayerStreamMode.LIVE || streamMode == PlayerStreamMode.REPLAY) {
						return false;
					}
					isHorizontalSeeking = true;
					// The offset is a fraction of the width: a 270 px drag on a 1080 px view gives
					// 0.25, a quarter of the duration.
					showSeekOverlay((toX - fromX) / width);
				}
			} else if (Math.abs(distanceY) > (height / 100)) {
				//右侧调节音量，左侧调节亮度
				if (fromX > width * 3.0 / 4.0) {
					// Only the right quarter (x beyond 3/4 of the width) changes volume, and only
					// the left quarter (x below 1/4) changes brightness. Drags starting in the
					// middle half do nothing, and neither runs once the drag has become a seek.
					if (! isHorizontalSeeking) {
						isVerticalAdjusting = true;
						adjustVolume(distanceX, distanceY);
					}
				} else if (fromX < width / 4.0) {
					if (! isHorizontalSeeking) {
						isVerticalAdjusting = true;
						// The brightness delta is the upward offset from the start as a share of
						// the height: from y 600 to y 300 on a 600 px view gives +0.5.
						adjustBrightness((fromY - toY) / height);
					}
				}
			}
			// Any drag that gets this far is consumed, even one too short to act.
			return true;
		}

		/**
		 * Finishes a drag: it commits a previewed seek or closes the volume/brightness overlay,
		 * then clears the per-drag flags so the next drag picks its kind afresh. With the screen
		 * locked it only shows the unlock hint.
		 */
		public void handleGestureEnd() {
			if (isLocked) {
				setUnlockVisible(true);
				return;
			}

			if (isHorizontalSeeking) {
				seekLayout.setVisibility(View.GONE);
				// Seeks to the position last computed by showSeekOverlay, which is already clamped
				// to 0..duration.
				videoView.seekTo((int) pendingSeekPosition);
				isHorizontalSeeking = false;
				// The optional DLNA handler also gets the seek, with the position boxed as a Long
				// in obj.
				if (handler != null) {
					Message message = new Message();
					message.what = DlnaManager.MSG_SEEK;
					message.obj = pendingSeekPosition;
					handler.sendMessage(message);
				}
			}
			if (isVerticalAdjusting) {
				maskView.setVisibility(View.GONE);
				isVerticalAdjusting = false;
				// Reset so that adjustBrightness reads the window brightness again on the next
				// drag.
				currentBrightness = -1.0f;
			}
		}
	}


	/**
	 * Events raised from the bitrate picker: onPlayFailed with the rate's notice code and text, or
	 * onBitrateSelected with the rate's index in the episode's list.
	 */
	public interface PlayerEventListener {
		void onPlayFailed(int code, String message);
		void onBitrateSelected(int index);
	}

	/**
	 * Handler that receives DlnaManager.MSG_SEEK and MSG_VOLUME messages for swipe seeks and
	 * volume swipes; it may stay null.
	 */
	protected void setHandler(Handler h) {
		handler = h;
	}

	Handler handler;

	/**
	 * Runs on the Timer thread once a second and only posts messages, so each view change happens
	 * on the UI thread through uiHandler.
	 */
	private class ProgressTimerTask extends TimerTask {
		@Override
		public void run() {
			// A nonzero controlsShownAt means the control bar is visible, so progress is refreshed
			// only then.
			if (controlsShownAt != 0) {
				uiHandler.sendEmptyMessage(101);
			}
			// 如果控制条显示时间已大于2秒且未显示清晰度选项，则隐藏控制面板
			if (controlsShownAt != 0 && System.currentTimeMillis() - controlsShownAt > 2000
					&& !isBitrateOptionsShown) {
				// Hides the controls once they have shown for over 2000 ms. Since the check runs
				// each second, a bar shown at time t closes between t+2 s and t+3 s; an open
				// bitrate list keeps it up.
				uiHandler.sendEmptyMessage(105);
			}

			//超过2s后隐藏 mask view
			if (overlayShownAt != 0 && System.currentTimeMillis() - overlayShownAt > 2000) {
				// The volume/brightness overlay closes the same way, 2 to 3 seconds after the last
				// adjustment set overlayShownAt.
				uiHandler.sendEmptyMessage(104);
			}
			//超过2s后隐藏解锁图标
			if (unlockHintShownAt != 0 && System.currentTimeMillis() - unlockHintShownAt > 2000) {
				// The unlock hint closes 2 to 3 seconds after it was last shown.
				uiHandler.sendEmptyMessage(106);
			}
		}
	}

	/**
	 * Restarts the timer, then resumes playback unless the user left the player paused or it is
	 * stopped or absent; skipResume is cleared here either way.
	 */
	@Override
	public void onResume() {
		super.onResume();
		startProgressTimer();

		if (skipResume || videoView == null || videoView.IsPlayerStop()) {
			skipResume = false;
			return;
		}

		// An unprepared player shows the loading view until it is ready.
		if (! videoView.IsPlayerPrepared()) {
			progressView.setVisibility(View.VISIBLE);
		}
		resumePlayback();
	}

	/**
	 * Stops the timer and pauses a running player, first noting whether it was already paused so
	 * that onResume keeps it paused.
	 */
	@Override
	public void onPause() {
		super.onPause();
		stopProgressTimer();
		if (videoView != null && videoView.IsPlayerPaused()) {
			skipResume = true;
		}
		// The position is saved before pausing so that resumePlayback, from onResume, can seek
		// back to it.
		if (videoView != null && !videoView.IsPlayerStop()) {
			savedPosition = videoView.getCurrentPosition();
			videoView.pause();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * The volume keys step the music stream by one within 0..maxVolume, show the system volume UI
	 * and, unless locked, the control bar. The back key is routed by full-screen, lock and playing
	 * state, and every branch for these three keys consumes the event.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			if (! isLocked) {
				setControlsVisible(true);
			}
			int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			if (volume > 0) {
				volume--;
			}
			// The icon follows the new level, with the mute image at 0.
			soundButton.setBackgroundResource(volume <= 0 ? R.drawable.sound_off : R.drawable.sound_on);
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_SHOW_UI);
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			if (! isLocked) {
				setControlsVisible(true);
			}
			int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			if (volume < maxVolume) {
				volume++;
			}
			soundButton.setBackgroundResource(volume <= 0 ? R.drawable.sound_off : R.drawable.sound_on);
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_SHOW_UI);
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			// In full screen, a locked screen shows the unlock hint and an unlocked one leaves
			// full screen. Outside full screen, back needs a second press within 2 s while playing
			// (handleBackPress); otherwise the player exits at once.
			if (isFullScreen) {
				if (isLocked) {
					setUnlockVisible(true);
					return true;
				} else {
					handleFullscreenBack();
					return true;
				}
			} else {
				if (videoView.IsPlayerPlaying()) {
					handleBackPress();
					return true;
				} else {
					exitPlayer();
					return true;
				}
			}
		}

		// Other keys get the default handling.
		return super.onKeyDown(keyCode, event);
	}

	//2秒内再次点击back键就会退出播放
	public void handleBackPress() {
		// A first press, or one more than 2000 ms after the last recorded press, only shows the
		// hint toast and records its time; the next press within 2000 ms exits. Presses at 0 ms
		// and 1500 ms exit, while presses at 0 ms and 2500 ms each only show the toast.
		if (System.currentTimeMillis() - lastBackPressTime > 2000) {
			ToastUtil.show(BasePlayerActivity.this, R.string.touch_to_exitplay);
			lastBackPressTime = System.currentTimeMillis();
		} else {
			exitPlayer();
		}
	}

	/**
	 * Shows or hides the not-permitted overlay; its back image acts like the top bar's back
	 * button.
	 */
	protected void setNotPermitVisible(boolean visible) {
		if (visible) {
			notPermitLayout.setVisibility(View.VISIBLE);
		} else {
			notPermitLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 弹出开通VIP界面
	 */
	protected void showVipTip(boolean visible, int code, String... info) {
		// Hiding returns at once. Showing first hides the button. Codes 40004 and 20030 then show
		// the VIP button, 20013 shows the login button, and any other code shows a default text
		// with no button. A first info string, when given, replaces the text in every case.
		if (!visible) {
			vipLayout.setVisibility(View.GONE);
			return;
		} else {
			vipLayout.setVisibility(View.VISIBLE);
			vipTipText.setVisibility(View.VISIBLE);
			vipButton.setVisibility(View.GONE);
			switch (code) {
				case 40004:
				case 20030://用户没有VIP, 请开通
					vipTipText.setText("没权限看视频");
					vipButton.setImageResource(R.drawable.video_vip);
					vipButton.setVisibility(View.VISIBLE);
					break;
				case 20013://未登录用户不能看
					vipTipText.setText("请登录观看");
					vipButton.setImageResource(R.drawable.video_vip_login);
					vipButton.setVisibility(View.VISIBLE);
					break;
				default:
					vipTipText.setText("亲，成为会员就可免费观看本节目啦\n限时活动：新用户注册成功即赠3天会员资格");
					vipButton.setVisibility(View.GONE);
					break;
			}
			if (info != null && info.length > 0) {
				vipTipText.setText(info[0]);
			}
		}
	}

	/**
	 * 弹出开通VIP界面
	 */
	protected void showVipHint(boolean visible, int code, String... info) {
		// Unlike showVipTip, info means something different per code. For 20030, info[0] is the
		// number of free member days put into the text (3 if absent); 20013 ignores info; other
		// codes use info[0] in place of the default failure text. The layout is shown last, after
		// its text is set.
		if (!visible) {
			vipLayout.setVisibility(View.GONE);
			return;
		} else {
			switch (code) {
				case 20030://用户没有VIP, 请开通
					String vipTitle = "限时活动：新用户注册成功即赠";

					if (info != null && info.length >= 1) {
						String vipDays = info[0];
						vipTitle += vipDays + "天会员资格";
					} else {
						vipTitle += "3天会员资格";
					}
					vipTipText.setText("亲，成为会员就可免费观看本节目啦\n" + vipTitle);
					vipTipText.setVisibility(View.VISIBLE);
					vipButton.setImageResource(R.drawable.video_vip);
					vipButton.setVisibility(View.VISIBLE);
					break;
				case 20013://未登录用户不能看
					vipTipText.setText("亲，观看免费直播，请您先登陆吧");
					vipTipText.setVisibility(View.VISIBLE);
					vipButton.setImageResource(R.drawable.video_vip_login);
					vipButton.setVisibility(View.VISIBLE);
					break;
				default:
					String hintText = "加载视频失败~";
					if (info != null && info.length > 0) {
						hintText = info[0];
					}
					vipTipText.setText(hintText);
					vipTipText.setVisibility(View.VISIBLE);
					vipButton.setVisibility(View.GONE);
					break;
			}
			vipLayout.setVisibility(View.VISIBLE);
		}


	}

	/**
	 * Leaves full screen through message 102, unlocking first so the controls come back. Without a
	 * companion panel there is no half-screen layout to return to, so the player exits instead.
	 * Does nothing outside full screen.
	 */
	public void handleFullscreenBack() {
		if (isFullScreen) {
			if (isLocked) {
				unlockView.performClick();
			}
			if (contentView != null) {
				uiHandler.sendEmptyMessage(102);
			} else {
				exitPlayer();
			}
		}
	}

	/**
	 * Runs on the UI thread via message 103. It forces landscape, sizes the frame for full screen,
	 * switches the bars to their full-screen backgrounds, and shows the title and, for DEMAND
	 * only, the next button.
	 */
	private void enterFullscreen() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		resizeVideoView(VideoSizeMode.SCREEN_FULL);

		bottomLayout.setBackgroundResource(R.drawable.player_full_ctrl_down_bg);
		topLayout.setBackgroundResource(R.drawable.player_full_ctrl_up_bg);
		programNameText.setVisibility(View.VISIBLE);
		//show next episode button
		if (streamMode == PlayerStreamMode.DEMAND) {
			nextButton.setVisibility(View.VISIBLE);
		} else {
			nextButton.setVisibility(View.GONE);
		}
		// updateControlVisibility(true) shows the lock button and bitrate label;
		// setControlsVisible(false) runs before isFullScreen is set, so it reads the previous
		// value.
		updateControlVisibility(true);
		setControlsVisible(false);
		isFullScreen = true;
	}

	/**
	 * Runs via message 102. Without a companion panel it switches to full screen (if not there
	 * already) and returns. Otherwise it forces portrait, sizes the frame 16:9 for DEMAND or 4:3
	 * for other modes, restores the system bars and half-screen backgrounds, and hides the title,
	 * the next button and the controls.
	 */
	private void exitFullscreen() {
		Log.e("BasePlayerActivity", "sss zoomHalf contentView="+contentView);
		if (contentView == null) {
			if (!isFullScreen) {
				enterFullscreen();
			}
			return;
		}
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		Log.e("BasePlayerActivity", "sss zoomHalf currPlayerStreamMode="+streamMode);
		if(streamMode == PlayerStreamMode.DEMAND) {
			resizeVideoView(VideoSizeMode.SCREEN_HALF_16_9);
		} else {
			resizeVideoView(VideoSizeMode.SCREEN_HALF_4_3);
		}

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
		}

		bottomLayout.setBackgroundResource(R.drawable.player_half_ctrl_down_bg);
		topLayout.setBackgroundResource(R.drawable.player_half_ctrl_up_bg);
		programNameText.setVisibility(View.GONE);
		//hide next episode button
		nextButton.setVisibility(View.GONE);
		updateControlVisibility(false);
		setControlsVisible(false);
		isFullScreen = false;
	}

	/**
	 * Sets the video frame's size for the mode and gives the companion panel the height left below
	 * it; full screen hides the panel.
	 */
	private void resizeVideoView(VideoSizeMode videoSizeMode) {
		Log.e("BasePlayerActivity", "sss resizeVideoView videoSizeMode="+videoSizeMode);
		Log.e("BasePlayerActivity", "sss resizeVideoView nScreenW="+screenWidth);
		Log.e("BasePlayerActivity", "sss resizeVideoView nScreenH="+screenHeight);

		int height;
		int width;
		switch (videoSizeMode) {
			// Uses the sizes read in onCreate swapped for landscape: the width becomes the old
			// height, and the height the old width minus the status bar height.
			case SCREEN_FULL: //全屏显示
				ScreenUtil screenUtil = new ScreenUtil(this);
				int top = screenUtil.getStatusBar().getHeight();
				height = screenWidth - top;
				width = screenHeight;
				break;
			// With screenWidth 1080, 16:9 gives 1080 x 607 (1080*9/16 = 607.5, truncated) and 4:3
			// gives 1080 x 810.
			case SCREEN_HALF_16_9:
				width = screenWidth;
				height = screenWidth * 9 / 16;
				break;
			case SCREEN_HALF_4_3:
				width = screenWidth;
				height = screenWidth * 3 / 4;
				break;
			// Any other mode gives a 0 x 0 frame.
			default:
				height = 0;
				width = 0;
				break;
		}
		LogUtil.debug("BasePlayerActivity", "sss videoViewSize: " + width + ", " + height);
		ViewGroup.LayoutParams layoutParams = videoFrame.getLayoutParams();
		layoutParams.width = width;
		layoutParams.height = height;
		videoFrame.setLayoutParams(layoutParams);

		if (videoSizeMode == VideoSizeMode.SCREEN_FULL) {
			resizeContentView(0, 0);
		} else {
			// The panel gets the rest of the screen: with screenHeight 1920 and a 607 px frame it
			// is 1080 x 1313.
			resizeContentView(screenWidth, screenHeight-height);
		}
	}

	/**
	 * Sizes and shows the panel, or hides it when either size is 0; does nothing without a panel.
	 */
	private void resizeContentView(int width, int height) {
		if((contentView != null)) {
			if ((width != 0) && (height != 0)) {
				contentView.setVisibility(View.VISIBLE);
				ViewGroup.LayoutParams lp = contentView.getLayoutParams();
				lp.width = width;
				lp.height = height;
				contentView.setLayoutParams(lp);
			} else {
				contentView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Reacts to the actual orientation change. Landscape stretches the frame to its parent, sets
	 * the full-screen window flags, shows the half-screen button image and the tablet hint, and
	 * hides the navigation bar. Portrait clears the flags and restores the system bars but does
	 * not resize the frame; exitFullscreen does that.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			MainApplication.setPortrait(false);
			videoView.getVideoView().setVideoLayout(1, 0f);
			setFullscreenFlags(this, true);
			// The frame's parent must be a LinearLayout, because its layout params are cast to
			// that type.
			LinearLayout.LayoutParams mParams = (LinearLayout.LayoutParams) videoFrame.getLayoutParams();
			mParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
			mParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
			videoFrame.setLayoutParams(mParams);

			if(DisplayUtil.isTablet()){
				hintLayout.setVisibility(View.VISIBLE);
				isHintShowing = true;
			}

			fullscreenButton.setImageResource(R.drawable.player_btn_half);
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
			}
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			MainApplication.isPortrait = true;
			videoView.getVideoView().setVideoLayout(1, 0f);
			setFullscreenFlags(this, false);
			fullscreenButton.setImageResource(R.drawable.player_btn_full);

			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
			}
		}
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Adds FLAG_FULLSCREEN to the window attributes and FLAG_LAYOUT_NO_LIMITS to the window when
	 * enabled, and clears both when disabled.
	 */
	private void setFullscreenFlags(Activity activity, boolean bEnabled) {
		if (bEnabled) {
			WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
			attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			activity.getWindow().setAttributes(attrs);
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		} else {
			WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
			attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			activity.getWindow().setAttributes(attrs);
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}
	}

	/**
	 * Sets which top-bar extras show, in passes where later ones only hide. Full screen shows the
	 * lock button and bitrate label, and half screen hides them; non-DEMAND modes and
	 * isOperationDisabled each hide the bitrate label again. The DLNA, share and download panels
	 * are never shown by this method.
	 */
	private void updateControlVisibility(boolean isFullscreen) {
		//dlna
		hideDlnaLayout(isFullscreen);

		downloadLayout.setVisibility(View.GONE);
		if (isFullscreen) {
			lockLayout.setVisibility(View.VISIBLE);
			shareLayout.setVisibility(View.GONE);
			optionSelectedLayout.setVisibility(View.VISIBLE);
		} else {
			lockLayout.setVisibility(View.GONE);
			shareLayout.setVisibility(View.GONE);
			optionSelectedLayout.setVisibility(View.GONE);
		}

		if (streamMode != PlayerStreamMode.DEMAND) {
			shareLayout.setVisibility(View.GONE);
			downloadLayout.setVisibility(View.GONE);
			optionSelectedLayout.setVisibility(View.GONE);
		}

		if(isOperationDisabled){
			//隐藏下载、清晰度选项
			downloadLayout.setVisibility(View.GONE);
			optionSelectedLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Hides the DLNA panel whatever the argument.
	 */
	private void hideDlnaLayout(boolean isFullscreen) {
		dlnaLayout.setVisibility(View.GONE);
	}

	/**
	 * Locking hides the controls before it shows the hint, and unlocking does the reverse, so the
	 * bar does not show while locked.
	 */
	protected void lockScreen() {
		isLocked = true;
		setControlsVisible(false);
		setUnlockVisible(true);
	}

	protected void unlockScreen() {
		isLocked = false;
		setUnlockVisible(false);
		setControlsVisible(true);
	}

	/**
	 * The ad flags are mirrored into VideoViewShell's static setShowingAd; the pause-ad pair below
	 * writes the same static flag, so ending either kind of ad clears it.
	 */
	public void markAdStarted() {
		isAdShowing = true;
		VideoViewShell.setShowingAd(true);
	}

	public void markAdEnded() {
		isAdShowing = false;
		VideoViewShell.setShowingAd(false);
	}

	public void markPauseAdStarted() {
		isPauseAdShowing = true;
		VideoViewShell.setShowingAd(true);
	}

	public void markPauseAdEnded() {
		isPauseAdShowing = false;
		VideoViewShell.setShowingAd(false);
	}

	/**
	 * Showing stamps unlockHintShownAt, so the timer hides the hint 2 to 3 s later; hiding clears
	 * the stamp, so the timer stops posting 106.
	 */
	public void setUnlockVisible(boolean visible) {
		if (visible) {
			unlockView.setVisibility(View.VISIBLE);
			unlockHintShownAt = System.currentTimeMillis();
		} else {
			unlockView.setVisibility(View.GONE);
			unlockHintShownAt = 0;
		}
	}

	/**
	 * Clears the stamp, so ProgressTimerTask stops posting 104.
	 */
	protected void hideMaskView() {
		maskView.setVisibility(View.GONE);
		overlayShownAt = 0;
	}

	/**
	 * Refreshes the bar and the times from the player. LIVE shows a full, disabled bar with the
	 * LIVE text and returns; REPLAY disables dragging but still writes times; DEMAND allows
	 * dragging.
	 */
	protected void updateProgress() {
		if (videoView == null) {
			return;
		}
		if (seekBar == null) {
			return;
		}
		// Each call first restores the visible, enabled defaults, so a change of mode shows up.
		seekBar.setVisibility(View.VISIBLE);
		seekBar.setEnabled(true);
		currentTimeText.setVisibility(View.VISIBLE);
		slashText.setVisibility(View.VISIBLE);
		totalTimeText.setVisibility(View.VISIBLE);
		switch (streamMode) {
			case LIVE:
				seekBar.setEnabled(false);
				seekBar.setProgress(1000);
				slashText.setVisibility(View.GONE);
				totalTimeText.setVisibility(View.GONE);
				currentTimeText.setText("LIVE");
				return;
			case REPLAY:
				seekBar.setEnabled(false);
				break;
			default:
				break;
		}
		long currentTimeValue = videoView.getCurrentPosition();
		long durationValue = videoView.getDuration();
		if (seekBar != null && durationValue > 0) {
			// Progress is in thousandths: 90000 ms of a 360000 ms duration gives 250. The bar is
			// left as it is for a zero or negative duration, but the times are still written.
			long progressValue = 1000 * currentTimeValue / durationValue;
			seekBar.setProgress((int) progressValue);
		}
		currentTimeText.setText(StringUtil.formatTime((int) currentTimeValue));
		totalTimeText.setText(StringUtil.formatTime((int) durationValue));
	}

	/**
	 * Shows the play image when the player has completed, stopped or paused, and the stop image
	 * while it plays.
	 */
	public void updatePlayButton() {
		if (videoView == null) {
			return;
		}
		if (videoView.IsPlayerComplete() || videoView.IsPlayerStop()) {
			playPauseButton.setImageResource(R.drawable.player_btn_play);
		} else {
			if (! videoView.IsPlayerPaused()) {
				playPauseButton.setImageResource(R.drawable.player_btn_stop);
			} else {
				playPauseButton.setImageResource(R.drawable.player_btn_play);
			}
		}
	}

	/**
	 * Shows or hides the whole control bar and its two halves; it does nothing before
	 * initPlayerViews has set them.
	 */
	public synchronized void setControlsVisible(boolean visible) {
		if (controlBarLayout == null || topLayout == null || bottomLayout == null) {
			return;
		}
		controlBarLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
		topLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
		bottomLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
		// Hiding also closes the bitrate list.
		if (!visible) {
			setBitrateOptionsVisible(false);
		}
		// Showing stamps controlsShownAt to start the 2 s auto-hide, refreshes the sound icon,
		// progress and play button, and in full screen brings back the system bars. Hiding clears
		// the stamp and, in full screen, hides the navigation bar again in immersive mode.
		if (visible) {
			controlsShownAt = System.currentTimeMillis();

			//mute or something
			int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			soundButton.setBackgroundResource(volume > 0 ? R.drawable.sound_on : R.drawable.sound_off);
			//update progress
			updateProgress();
			//update play button
			updatePlayButton();

			if (isFullScreen && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
			}
		} else {
			controlsShownAt = 0;
			if (isFullScreen && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
			}
		}
	}

	/**
	 * A cancelled Timer cannot take new tasks, so a new one is made on each resume.
	 */
	private void startProgressTimer() {
		timer = new Timer();
		timer.scheduleAtFixedRate(new ProgressTimerTask(), initialDelayMs, periodMs);
	}

	/**
	 * Cancelling stops further runs; a run already in progress still finishes.
	 */
	private void stopProgressTimer() {
		if (timer != null) {
			timer.cancel();
		}
	}

	/**
	 * Previews a seek of seek times the duration from the current position, clamps it to
	 * 0..duration and stores it for handleGestureEnd. At 60000 ms of 600000 ms, a seek of 0.25
	 * gives 210000 ms, and a seek of -0.2 gives -60000, which is clamped to 0.
	 */
	private void showSeekOverlay(float seek) {
		// Hides the volume/brightness overlay so that only the seek panel shows.
		maskView.setVisibility(View.GONE);
		long currentPosition = videoView.getCurrentPosition();
		long videoDuration = videoView.getDuration();
		if (seek > 0) {
			seekDirectionText.setText("正在快进");
		} else {
			seekDirectionText.setText("正在快退");
		}
		double seekPosition = currentPosition + (double) seek * videoDuration;
		if (seekPosition < 0) {
			seekPosition = 0;
		} else if (seekPosition > videoDuration) {
			seekPosition = videoDuration;
		}
		String currentTime = StringUtil.formatTime((int) seekPosition);
		String videoLength = StringUtil.formatTime((int) videoDuration);
		seekPositionText.setText(currentTime + "/" + videoLength);
		seekLayout.setVisibility(View.VISIBLE);
		pendingSeekPosition = (long) seekPosition;
	}

	/**
	 * Volume level set by the current swipe; -1 until the first adjustVolume call.
	 */
	private int currentVolume = -1;
	/**
	 * Brightness at the start of the current swipe; -1 means it has not been read yet.
	 */
	private float currentBrightness = -1.0f;
	/**
	 * Minimum vertical step per event for a volume change, converted as dp by DisplayUtil.dpToPx.
	 */
	private final int seekStepPx = 5;

	/**
	 * Per-drag mode flags: once one is set, the other kind is refused until handleGestureEnd
	 * clears them.
	 */
	private boolean isHorizontalSeeking = false;
	private boolean isVerticalAdjusting = false;
	/**
	 * Target of the previewed swipe seek, in the player's position units.
	 */
	private long pendingSeekPosition = 0;
	/**
	 * Position and duration that exitPlayer captures before the player is released.
	 */
	protected long stopPosition = 0, stopDuration = 0;

	/**
	 * Each scroll event moves the volume by at most one step, so a longer drag gives more steps:
	 * an upward step of at least 5 dp adds one and a downward one removes one. The overlay, music
	 * stream and sound icon then show the new level, and the DLNA handler gets it as a percent.
	 */
	private void adjustVolume(float delatX, float deltaY) {
		currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		if (currentVolume < 0) {
			currentVolume = 0;
		}
		// Only mostly vertical steps count, and the level is read fresh from the stream each time.
		if (Math.abs(deltaY) > Math.abs(delatX)) {
			if (deltaY >= DisplayUtil.dpToPx(context, seekStepPx)) {
				if (currentVolume < maxVolume) {
					currentVolume++;
				}
			} else if (deltaY <= -DisplayUtil.dpToPx(context, seekStepPx)) {
				if (currentVolume > 0) {
					currentVolume--;
				}
			}
			// Integer percent: level 7 of 15 gives 46.
			int percent = currentVolume * 100 / maxVolume;
			maskText.setText(percent + "%");
			maskView.setBackgroundResource(currentVolume < 1 ? R.drawable.movie_mute_bg : R.drawable.movie_volumn_bg);
			maskView.setVisibility(View.VISIBLE);
			overlayShownAt = System.currentTimeMillis();
			// Flag 0 sets the level without the system volume UI, unlike the volume keys.
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
			soundButton.setBackgroundResource(currentVolume < 1 ? R.drawable.sound_off : R.drawable.sound_on);
			if (handler != null) {
				Message message = new Message();
				message.what = DlnaManager.MSG_VOLUME;
				// arg1 is clamped to 0..100.
				if (percent >= 100) {
					message.arg1 = 100;
				} else if (percent < 0) {
					message.arg1 = 0;
				} else {
					message.arg1 = percent;
				}
				handler.sendMessage(message);
			}
		}
	}

	private void adjustBrightness(float delta) {
		// The base brightness is read on the first adjustment of each swipe (handleGestureEnd clears
		// it), so each call sets base plus delta. A negative window value means the system default,
		// so it starts from 0.50.
		if (currentBrightness < 0) {
			currentBrightness = getWindow().getAttributes().screenBrightness;
			if (currentBrightness <= 0.00f) {
				currentBrightness = 0.50f;
			}
			if (currentBrightness < 0.01f) {
				currentBrightness = 0.01f;
			}
		}
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.screenBrightness = currentBrightness + delta;
		// The result is clamped to 0.01..1.0: from a base of 0.5, a delta of +0.7 gives 1.0 and a
		// delta of -0.6 gives 0.01.
		if (lp.screenBrightness > 1.0f) {
			lp.screenBrightness = 1.0f;
		} else if (lp.screenBrightness < 0.01f) {
			lp.screenBrightness = 0.01f;
		}
		getWindow().setAttributes(lp);
		// The overlay shows the level as a truncated percent, so 0.456 shows 45%.
		maskText.setText((int) (lp.screenBrightness * 100) + "%");
		maskView.setBackgroundResource(R.drawable.movie_bright_bg);
		maskView.setVisibility(View.VISIBLE);
		overlayShownAt = System.currentTimeMillis();
	}

	/**
	 * Shows a one-button dialog with the message in a left-aligned text view; its OK runs
	 * DialogOkListener, which exits the player.
	 */
	private void showErrorDialog(String title, String message) {
		TextView textView = new TextView(context);
		textView.setTextSize(16);
		textView.setTextColor(context.getResources().getColorStateList(R.color.black));
		textView.setLineSpacing(1, 1.5f);
		textView.setPadding(15, 0, 0, 0);
		textView.setGravity(Gravity.LEFT);
		textView.setText(message);
		DialogUtil.showDialog(context, title, textView, R.string.ok, new DialogOkListener(this), 0, null, false);
	}

	/**
	 * Starts playback, hides the big play view and, except for LIVE, seeks back. The player's own
	 * pausePosition wins and is then cleared; otherwise savedPosition from onPause is used.
	 */
	public void resumePlayback() {
		videoView.play();
		bigPlayView.setVisibility(View.GONE);
		if (streamMode == PlayerStreamMode.LIVE) {
			return;
		}
		if (videoView.pausePosition > 0) {
			// A position beyond the duration becomes 0 before seeking: pausePosition 700000 with a
			// duration of 600000 seeks to 0.
			if(videoView.pausePosition > getVideoDuration()) {
				videoView.pausePosition = 0;
			}
			videoView.seekTo((int) videoView.pausePosition);
			videoView.pausePosition = 0;
		}else if (savedPosition > 0) {
			if(savedPosition > getVideoDuration()) {
				savedPosition = 0;
			}
			videoView.seekTo((int) savedPosition);
		}
	}


	/**
	 * Fixed failure dialog whose OK exits the player.
	 */
	protected void showPlayFailedDialog() {
		showErrorDialog("视频播放失败", "视频播放地址失效\n点击确定后退出播放");
	}


	/**
	 * Uses info[0] as the message, or a fixed missing-id text when no info is given.
	 */
	protected void showMessageDialog(String... info) {
		if (info == null || info.length == 0) {
			showErrorDialog("视频播放失败", "视频ID为空\n点击确定后退出播放");
		} else {
			showErrorDialog("视频播放失败", info[0]);
		}
	}

	/**
	 * Duration taken straight from the player; resumePlayback and exitPlayer use it.
	 */
	public long getVideoDuration() {
		return videoView.getDuration();
	}

	/**
	 * Tears the screen down once. It records stopPosition and stopDuration while the player still
	 * exists, then restores the system bars, releases the player and closes the loading dialog. It
	 * then drops queued uiHandler messages so no pending timer or full-screen work touches
	 * released views, clears the ad flags and finishes.
	 */
	protected void exitPlayer() {
		if (isExiting) {
			return;
		}
		isExiting = true;
		stopPosition = videoView != null ? videoView.getCurrentPosition() : 0;
		stopDuration = videoView != null ? getVideoDuration() : 0;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
		}
		if(videoView != null) {
			videoView.release();
		}
		LoadingDialog.dismiss();
		if (uiHandler != null) {
			uiHandler.removeCallbacksAndMessages(null);
		}

		audioManager = null;
		isAdShowing = false;
		isPauseAdShowing = false;
		finish();
		System.gc();
	}

	/**
	 * Shows at most one ad dialog at a time, and only for an Activity context; isDialogShowing is
	 * kept by the show and dismiss listeners.
	 */
	public void showAdDialog(JsonNode body, Context context) {
		if (isDialogShowing || !(context instanceof Activity)) {
			return;
		}
		final AdDialog adDialog = new AdDialog(this);
		adDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
		AdInfo adInfo = new AdInfo(body, context);
		adDialog.setAdInfo(adInfo, new AdDialogCallback(this, body, context, adDialog));
		adDialog.setOnDismissListener(new AdDismissListener(this));
		adDialog.setOnShowListener(new AdShowListener(this));
		adDialog.show();
	}

	/**
	 * Input dialog for a feedback text. ShowKeyboardTask opens the keyboard 500 ms later, and
	 * dismissing the dialog cancels that timer if it has not fired yet.
	 */
	private void showInputDialog(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_input, null);
		final EditText editText = (EditText) view.findViewById(R.id.dlg_input);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
		final Timer timer = new Timer();
		timer.schedule(new ShowKeyboardTask(this, editText), 500);
		final InputDialog dialog = new InputDialog(this);
		dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
		dialog.setMessage("亲，请耐心描述问题，尽量控制在20字以内哦");
		dialog.setCancelable(true);
		dialog.setPositiveButton(R.string.ok, new InputOkListener(this, editText, context, dialog));
		dialog.setNegativeButton(R.string.cancel, new InputCancelListener(this, dialog));
		dialog.setOnDismissListener(new InputDismissListener(this, timer));
		dialog.setCustomView(view);
		dialog.show();
	}

	/**
	 * True between the ad dialog's show and dismiss callbacks.
	 */
	boolean isDialogShowing = false;
	/**
	 * Set when the tablet hint is shown on turning landscape.
	 */
	public boolean isHintShowing = false;

	/**
	 * Back on the player: leaves full screen, else leaves the player. Used by the top bar's back
	 * button and the back buttons of the not-permitted and VIP overlays.
	 */
	protected static class BackClickListener implements View.OnClickListener {
		private final BasePlayerActivity activity;

		public BackClickListener(BasePlayerActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Full screen goes back to half screen, or exits when there is no companion panel;
			// otherwise the player exits.
			if (activity.isFullScreen) {
				activity.handleFullscreenBack();
			} else {
				activity.exitPlayer();
			}
		}
	}

	/**
	 * Same back behaviour for the not-permitted overlay's back image; the VIP overlay uses the
	 * next subclass.
	 */
	static class NotPermitBackClickListener extends BackClickListener {
		NotPermitBackClickListener(BasePlayerActivity activity) {
			super(activity);
		}
	}

	static class VipBackClickListener extends BackClickListener {
		VipBackClickListener(BasePlayerActivity activity) {
			super(activity);
		}
	}

	/**
	 * Toggles full screen by posting 102 or 103, so the switch runs through PlayerHandler.
	 */
	static class FullscreenClickListener implements View.OnClickListener {
		private final BasePlayerActivity activity;

		FullscreenClickListener(BasePlayerActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.uiHandler.sendEmptyMessage(activity.isFullScreen ? 102 : 103);
		}
	}

	/**
	 * Sends the playing program to the bound TV box, or binds one when none is bound.
	 */
	static class BindStbClickListener implements View.OnClickListener {
		private final BasePlayerActivity activity;

		BindStbClickListener(BasePlayerActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// An empty bound-box uid means no box yet, so a bind is requested; otherwise the
			// current program is pushed.
			if (StringUtil.isEmpty(TokenUtil.getBindBoxUid())) {
				activity.bindStb();
			} else {
				activity.sendToStb();
			}
		}
	}

	/**
	 * Mutes the sound, or brings back the volume it had.
	 */
	static class SoundClickListener implements View.OnClickListener {
		private final BasePlayerActivity activity;
		/**
		 * Level before the last mute, kept per listener; -1 until the first mute.
		 */
		private int volumeBeforeMute = -1;

		SoundClickListener(BasePlayerActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			AudioManager audio = activity.audioManager;
			int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
			if (volume > 0) {
				volumeBeforeMute = volume;
				volume = 0;
			} else {
				// Unmuting restores that level, or half the maximum when none was saved (a maximum
				// of 15 gives 7).
				volume = volumeBeforeMute > 0 ? volumeBeforeMute : activity.maxVolume / 2;
			}
			audio.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
			activity.soundButton.setBackgroundResource(volume > 0 ? R.drawable.sound_on : R.drawable.sound_off);
			// Restarts the control bar's auto-hide countdown.
			controlsShownAt = System.currentTimeMillis();
		}
	}

	/**
	 * Tapping the unlock hint unlocks the screen and shows the controls again.
	 */
	static class UnlockClickListener implements View.OnClickListener {
		private final BasePlayerActivity activity;

		UnlockClickListener(BasePlayerActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.unlockScreen();
		}
	}

	/**
	 * Locks the screen from the top bar's lock button.
	 */
	static class LockClickListener implements View.OnClickListener {
		private final BasePlayerActivity activity;

		LockClickListener(BasePlayerActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.lockScreen();
		}
	}

	/**
	 * Dragging the progress bar (0..1000) seeks to that share of the duration when let go.
	 */
	static class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {
		private final BasePlayerActivity activity;

		ProgressSeekListener(BasePlayerActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
			if (fromUser) {
				// While dragging, only the time text follows the thumb: progress 250 on a 600000
				// ms video shows 150000 ms. The seek waits for the release.
				long position = activity.videoView.getDuration() * progress / 1000;
				activity.currentTimeText.setText(StringUtil.formatTime((int) position));
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar bar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar bar) {
			// Releasing keeps the controls up for another 2 s and seeks to the same share of the
			// duration.
			controlsShownAt = System.currentTimeMillis();
			activity.videoView.seekTo((int) (activity.videoView.getDuration() * bar.getProgress() / 1000));
		}
	}

	/**
	 * The bitrate label in the top bar opens or closes the list.
	 */
	static class OptionSelectedClickListener implements View.OnClickListener {
		private final BasePlayerActivity activity;

		OptionSelectedClickListener(BasePlayerActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.setBitrateOptionsVisible(!activity.isBitrateOptionsShown);
		}
	}

	/**
	 * A bitrate chosen from the list: the screen switches to it, or is told it failed when the
	 * server marked it as not for this user (a members' bitrate for a user who is none).
	 */
	static class BitrateClickListener implements View.OnClickListener {
		private final BasePlayerActivity activity;
		private final VideoRate rate;

		BitrateClickListener(BasePlayerActivity activity, VideoRate rate) {
			this.activity = activity;
			this.rate = rate;
		}

		@Override
		public void onClick(View v) {
			// The list closes on any tap; choosing the selected rate again, or having no listener,
			// stops here.
			activity.setBitrateOptionsVisible(false);
			if (rate.isSelected() || activity.eventListener == null) {
				return;
			}
			// A positive notice code reports a failure with the rate notice text instead of
			// switching.
			if (rate.getNoticeCode() > 0) {
				activity.eventListener.onPlayFailed(rate.getNoticeCode(), activity.getString(R.string.vip_rate_notice));
			} else {
				// The index is the rate's position in the current episode's list, found by
				// equality.
				activity.eventListener.onBitrateSelected(activity.episode.getPlayRates().indexOf(rate));
			}
		}
	}

	/**
	 * Bind result shown only as a toast; the error code and text are not displayed.
	 */
	static class BindCallback implements RequestCallback {
		private final BasePlayerActivity activity;

		BindCallback(BasePlayerActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess() {
			ToastUtil.show(activity, R.string.bind_success);
		}

		@Override
		public void onFailure(int errorCode, String errorMsg) {
			ToastUtil.show(activity, R.string.bind_warning);
		}
	}

	/**
	 * Push result shown only as a toast.
	 */
	static class ControlCallback implements RequestCallback {
		private final BasePlayerActivity activity;

		ControlCallback(BasePlayerActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess() {
			ToastUtil.show(activity, R.string.push_success);
		}

		@Override
		public void onFailure(int errorCode, String errorMsg) {
			ToastUtil.show(activity, R.string.push_failed);
		}
	}

	/**
	 * OK action of the error dialogs: exits the player.
	 */
	static class DialogOkListener implements Runnable {
		private final BasePlayerActivity activity;

		DialogOkListener(BasePlayerActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			activity.exitPlayer();
		}
	}

	/**
	 * A tap on the ad opens its page.
	 */
	static class AdDialogCallback implements View.OnClickListener {
		private final BasePlayerActivity activity;
		private final AdInfo info;
		private final AdDialog dialog;

		AdDialogCallback(BasePlayerActivity activity, JsonNode body, Context context, AdDialog dialog) {
			this.activity = activity;
			// Builds its own AdInfo from the same body and context, to read clickUrl.
			this.info = new AdInfo(body, context);
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			// Any tap closes the dialog; only a non-empty click URL opens WebPageActivity.
			dialog.dismiss();
			if (!StringUtil.isEmpty(info.clickUrl)) {
				Intent intent = new Intent(activity, WebPageActivity.class);
				intent.putExtra(WebPageActivity.EXTRA_URL, info.clickUrl);
				activity.startActivity(intent);
			}
		}
	}

	/**
	 * Marks the ad dialog as shown, so showAdDialog refuses another one until it is dismissed.
	 */
	static class AdShowListener implements DialogInterface.OnShowListener {
		private final BasePlayerActivity activity;

		AdShowListener(BasePlayerActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onShow(DialogInterface dialog) {
			activity.isDialogShowing = true;
		}
	}

	/**
	 * Clears the shown flag, so the next showAdDialog call can open a dialog.
	 */
	static class AdDismissListener implements DialogInterface.OnDismissListener {
		private final BasePlayerActivity activity;

		AdDismissListener(BasePlayerActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onDismiss(DialogInterface dialog) {
			activity.isDialogShowing = false;
		}
	}

	/**
	 * Opens the soft keyboard on the input field.
	 */
	static class ShowKeyboardTask extends TimerTask {
		private final BasePlayerActivity activity;
		private final EditText editText;

		ShowKeyboardTask(BasePlayerActivity activity, EditText editText) {
			this.activity = activity;
			this.editText = editText;
		}

		@Override
		public void run() {
			// The task runs on the Timer thread, so showSoftInput is posted to the UI thread.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(editText, 0);
				}
			});
		}
	}

	/**
	 * Sends the problem typed in as feedback about the video.
	 */
	static class InputOkListener implements View.OnClickListener {
		private final BasePlayerActivity activity;
		private final EditText editText;
		private final InputDialog dialog;

		InputOkListener(BasePlayerActivity activity, EditText editText, Context context, InputDialog dialog) {
			this.activity = activity;
			this.editText = editText;
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			// A trimmed text that is empty keeps the dialog open and sends nothing.
			String text = editText.getText().toString().trim();
			if (StringUtil.isEmpty(text)) {
				return;
			}
			dialog.dismiss();
			// A non-empty text closes the dialog and is passed to getContent together with the
			// feedback endpoint.
			activity.getContent("https://api.example/feedback", text);
		}
	}

	/**
	 * Closes the input dialog; its dismiss listener then cancels the keyboard timer.
	 */
	static class InputCancelListener implements View.OnClickListener {
		private final InputDialog dialog;

		InputCancelListener(BasePlayerActivity activity, InputDialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			dialog.dismiss();
		}
	}

	static class InputDismissListener implements DialogInterface.OnDismissListener {
		private final Timer timer;

		InputDismissListener(BasePlayerActivity activity, Timer timer) {
			this.timer = timer;
		}

		@Override
		public void onDismiss(DialogInterface dialog) {
			// Cancels the keyboard Timer, so after an early close the 500 ms task does not run and
			// the timer thread ends.
			timer.cancel();
		}
	}
}
