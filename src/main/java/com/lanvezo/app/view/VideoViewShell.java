package com.lanvezo.app.view;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.lanvezo.app.R;
import com.lanvezo.app.database.BestvDao;
import com.lanvezo.app.database.FilmWatched;
import com.lanvezo.app.util.LogUtil;
import com.lanvezo.player.BasePlayerActivity;
import com.lanvezo.player.PlayerActivity;

/**
 * The player view of the player screens: a surface and one system MediaPlayer. It shows the
 * loading view (progress_v) while a stream loads and the big play button (bigplay_v) when it
 * fails, and tells its listener what happens. A film started with its vid and episode number
 * resumes where it was last left (BestvDao's watched film).
 */
public class VideoViewShell extends FrameLayout implements MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, SurfaceHolder.Callback {
	private static final int STATE_IDLE = 0;
	private static final int STATE_PREPARING = 1;
	private static final int STATE_PLAYING = 2;
	private static final int STATE_PAUSED = 3;
	private static final int STATE_COMPLETE = 4;
	private static final int STATE_STOPPED = 5;
	private static final int STATE_ERROR = 6;

	private static boolean showingAd = false;

	/** Where the user paused, for the screen to seek back to on resume. */
	public long pausePosition = 0;

	private final SurfaceView surfaceView;
	private SurfaceHolder holder;
	private MediaPlayer player;
	private int state = STATE_IDLE;
	private boolean live;
	private long startPosition;
	private PlayerEventListner eventListener;
	private GestureDetector gestureDetector;
	private GestureDetector.SimpleOnGestureListener gestureListener;

	public VideoViewShell(Context context) {
		this(context, null);
	}

	public VideoViewShell(Context context, AttributeSet attrs) {
		super(context, attrs);
		surfaceView = new SurfaceView(context);
		addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
		surfaceView.getHolder().addCallback(this);
	}

	public static void setShowingAd(boolean showing) {
		showingAd = showing;
	}

	/**
	 * Starts a stream. With a vid (and episode number) a film resumes from its watched position.
	 */
	public void init(Activity activity, String url, String vid, String num, String extra1, String extra2, boolean live) {
		this.live = live;
		startPosition = watchedPosition(vid, num);
		open(url);
	}

	/**
	 * Switches to another stream: another episode (with its vid) resumes from its watched position,
	 * another bitrate of the same one (no vid) from the current position.
	 */
	public void next(String url, String vid, String num, String extra1, String extra2, boolean live) {
		long position;
		if (vid != null) {
			position = watchedPosition(vid, num);
		} else {
			position = (state == STATE_PLAYING || state == STATE_PAUSED) ? getCurrentPosition() : 0;
		}
		this.live = live;
		startPosition = position;
		open(url);
	}

	private long watchedPosition(String vid, String num) {
		if (live || vid == null) {
			return 0;
		}
		FilmWatched watched = BestvDao.getInstance().getFilmWatched(vid);
		// A film's episode "0" is stored as "1".
		String episode = "0".equals(num) ? "1" : num;
		if (watched == null || (episode != null && !episode.equals(watched.getNum()))) {
			return 0;
		}
		return watched.getWatched();
	}

	private void open(String url) {
		releasePlayer();
		player = new MediaPlayer();
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		player.setOnPreparedListener(this);
		player.setOnCompletionListener(this);
		player.setOnErrorListener(this);
		if (holder != null) {
			player.setDisplay(holder);
		}
		state = STATE_PREPARING;
		showView(R.id.bigplay_v, false);
		showView(R.id.progress_v, true);
		try {
			player.setDataSource(url);
			player.prepareAsync();
		} catch (Exception e) {
			LogUtil.debug("VideoViewShell", "cannot play " + url + ": " + e);
			onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		state = STATE_PLAYING;
		mp.start();
		if (startPosition > 0 && startPosition < mp.getDuration()) {
			mp.seekTo((int) startPosition);
		}
		startPosition = 0;
		showView(R.id.progress_v, false);
		if (eventListener != null) {
			eventListener.onPlayReady();
			eventListener.onPlayBegin();
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		state = STATE_COMPLETE;
		if (eventListener != null) {
			eventListener.onPlayFinished();
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		state = STATE_ERROR;
		showView(R.id.progress_v, false);
		showView(R.id.bigplay_v, true);
		if (eventListener != null) {
			eventListener.onPlayError();
		}
		return true;
	}

	private void showView(int id, boolean visible) {
		View view = getParent() instanceof View ? ((View) getParent()).findViewById(id) : null;
		if (view != null) {
			view.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Pauses a playing stream, or plays a paused or finished one.
	 */
	public void play() {
		if (state == STATE_PLAYING) {
			pause();
		} else if (state == STATE_PAUSED || state == STATE_COMPLETE) {
			player.start();
			state = STATE_PLAYING;
			if (eventListener != null) {
				eventListener.onPlayBegin();
			}
		}
	}

	public void start() {
		play();
	}

	public void pause() {
		if (state == STATE_PLAYING) {
			pausePosition = player.getCurrentPosition();
			player.pause();
			state = STATE_PAUSED;
		}
	}

	public void stop() {
		if (state == STATE_PLAYING || state == STATE_PAUSED || state == STATE_COMPLETE) {
			player.stop();
		}
		state = STATE_STOPPED;
	}

	public void release() {
		releasePlayer();
		state = STATE_STOPPED;
	}

	private void releasePlayer() {
		if (player != null) {
			player.setOnPreparedListener(null);
			player.setOnCompletionListener(null);
			player.setOnErrorListener(null);
			player.release();
			player = null;
		}
	}

	public void seekTo(int millis) {
		if (IsPlayerPrepared()) {
			player.seekTo(millis);
		}
	}

	public long getCurrentPosition() {
		return IsPlayerPrepared() ? player.getCurrentPosition() : 0;
	}

	public long getDuration() {
		return IsPlayerPrepared() ? player.getDuration() : 0;
	}

	public boolean IsPlayerPlaying() {
		return state == STATE_PLAYING;
	}

	public boolean IsPlayerPrepared() {
		return state == STATE_PLAYING || state == STATE_PAUSED || state == STATE_COMPLETE;
	}

	public boolean IsPlayerStop() {
		return state == STATE_IDLE || state == STATE_STOPPED || state == STATE_ERROR;
	}

	public boolean IsPlayerPaused() {
		return state == STATE_PAUSED;
	}

	public boolean IsPlayerComplete() {
		return state == STATE_COMPLETE;
	}

	public void setPlayerEventListner(PlayerEventListner listener) {
		this.eventListener = listener;
	}

	public void setGestureListener(GestureDetector.SimpleOnGestureListener listener) {
		gestureListener = listener;
		gestureDetector = new GestureDetector(getContext(), listener);
	}

	public void setPlayerGestureListener(GestureDetector.SimpleOnGestureListener listener) {
		setGestureListener(listener);
	}

	/**
	 * A tap: shows the screen's controls, or hides them when shown; a locked screen only shows its
	 * unlock button.
	 */
	public void onClick() {
		Activity activity = (Activity) getContext();
		View bar = activity.findViewById(R.id.layout_contrlbar);
		boolean show = bar == null || bar.getVisibility() != View.VISIBLE;
		if (activity instanceof BasePlayerActivity) {
			BasePlayerActivity screen = (BasePlayerActivity) activity;
			if (screen.isLocked) {
				screen.setUnlockVisible(true);
			} else {
				screen.setControlsVisible(show);
			}
		} else if (activity instanceof PlayerActivity) {
			((PlayerActivity) activity).setControlsVisible(show);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (gestureDetector != null) {
			gestureDetector.onTouchEvent(event);
		}
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			if (gestureListener instanceof BasePlayerActivity.PlayerGestureListener) {
				((BasePlayerActivity.PlayerGestureListener) gestureListener).handleGestureEnd();
			} else if (gestureListener instanceof PlayerActivity.PlayerGestureListener) {
				((PlayerActivity.PlayerGestureListener) gestureListener).resetGesture();
			}
		}
		return true;
	}

	public VideoViewShell getVideoView() {
		return this;
	}

	/**
	 * Lays the picture out again after the screen's size changed.
	 */
	public void setVideoLayout(int layout, float aspectRatio) {
		requestLayout();
	}

	public View getView() {
		return surfaceView;
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		holder = surfaceHolder;
		if (player != null) {
			player.setDisplay(surfaceHolder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
		holder = null;
		if (player != null) {
			player.setDisplay(null);
		}
	}
}
