/*
 * A video player view that inflates a SurfaceView layout into the frame's media root, wraps it in
 * a render and drives a BaseMediaPlayer through it. Player events reach mBaseHandlePlayerListener,
 * which switches the loading, error and process panels inherited from PlayerFrame. Panel taps,
 * drag gestures and fullscreen toggles flow back as calls on the player or on the optional
 * RobinPlayerListener. playMedia builds a PlayVideoInfo that playMediaInternal validates and
 * plays, and checkAudition reads it to stop playback at the audition limit. onError can post
 * mAutoReloadWaitingRunnable for 20 seconds, and playMediaInternal or destroy cancel it, so a new
 * playMedia call inside that window keeps the error panel hidden.
 */
package com.lanvezo.sh.live.mini.library.player.open;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.lanvezo.sh.live.mini.library.R;
import com.lanvezo.sh.live.mini.library.player.base.BasePlayerListener;
import com.lanvezo.sh.live.mini.library.player.base.SimplePlayerListener;
import com.lanvezo.sh.live.mini.library.player.bean.VideoInfoBean;
import com.lanvezo.sh.live.mini.library.player.player.BaseMediaPlayer;
import com.lanvezo.sh.live.mini.library.player.player.extra.xbfx.XBFXImplMediaPlayer;
import com.lanvezo.sh.live.mini.library.player.player.local.SystemImplMediaPlayer;
import com.lanvezo.sh.live.mini.library.player.player.render.SurfaceViewMediaRender;
import com.lanvezo.sh.live.mini.library.player.widgets.PlayerFrame;
import com.lanvezo.sh.live.mini.library.player.widgets.panel.PlayerLoadingOrErrorPanel;

/**
 * 音视频封装控件
 */
public class RobinMediaPlayer extends PlayerFrame {
    private static final String TAG = "RobinMediaPlayer";
    private RobinPlayerListener mPlayerListener;
    private BaseMediaPlayer mMediaPlayer;
    private PlayVideoInfo mPlayVideoInfo;
    /**
     * Read only in onError; while false, every error shows the error panel at once. Being
     * protected, subclasses can switch auto-reload on.
     */
    protected boolean mAutoReloadWhenError = false;

    /**
     * Posted by onError when auto-reload starts; it shows the error panel unless playMediaInternal
     * or destroy removes it before the delay runs out.
     */
    private Runnable mAutoReloadWaitingRunnable = new Runnable() {
        @Override
        public void run() {
            Log.e(TAG, "Auto-Reload Failed, Will Show Error!");
            showError(true);
        }
    };


    public RobinMediaPlayer(@NonNull Context context) {
        super(context);
        init(context);
    }

    public RobinMediaPlayer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RobinMediaPlayer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * In the layout editor the method returns before any media player or widgets are built.
     * Inflation must come before initMediaPlayer, because that method looks up R.id.player_surface
     * in the inflated layout.
     */
    private void init(Context context) {
        if (isInEditMode()) {
            return;
        }

        View.inflate(context, R.layout.robin_player_layout_surface_view, getMediaRootLayout());
        initView(context);
        initMediaPlayer();
        requestFocus();
    }

    /**
     * A non-null extra view replaces whatever the container holds; these getters return null here,
     * so the default bar stays as built unless a subclass overrides them.
     */
    private void initBottomWidgets(Context context) {
        mBottomControl.createDefault();
        if (getBottomBarLeftExtraView() != null) {
            mBottomControl.getLeftExtraContainer().removeAllViews();
            mBottomControl.getLeftExtraContainer().addView(getBottomBarLeftExtraView());
        }
        if (getBottomBarRightExtraView() != null) {
            mBottomControl.getRightExtraContainer().removeAllViews();
            mBottomControl.getRightExtraContainer().addView(getBottomBarRightExtraView());
        }
    }

    private void initLoadingAndErrorWidgets(Context context) {
        // Retry from the error panel hands the listener the player's last error position so it can
        // restart from there; with no listener set, the tap does nothing.
        mLoadingAndErrorPanel.setDefaultRefreshListener(new PlayerLoadingOrErrorPanel.IDefaultRefreshListener() {
            @Override
            public void onRefresh() {
                if (mPlayerListener != null) {
                    long playPosition = mMediaPlayer.getLastCurrErrorPosition();
                    mPlayerListener.onReplayMedia(playPosition);
                }
            }
        });
        mLoadingAndErrorPanel.setLoadingAnimationListener(new PlayerLoadingOrErrorPanel.ILoadingAnimationListener() {
            @Override
            public void onAnimationStart() {
                if (mPlayerListener != null) {
                    mPlayerListener.onAnimationStart();
                }
            }

            @Override
            public void onAnimationEnd() {
                if (mPlayerListener != null) {
                    mPlayerListener.onAnimationEnd();
                }
            }
        });
    }

    /**
     * The player comes from createXBFXMediaPlayer, so a subclass can override that factory to
     * supply another implementation. The internal listener is added here, before any listener from
     * setPlayerListener or addPlayerListener.
     */
    private void initMediaPlayer() {
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.player_surface);
        mMediaPlayer = createXBFXMediaPlayer(new SurfaceViewMediaRender(surfaceView));
        mMediaPlayer.addPlayerListener(mBaseHandlePlayerListener);
        mMediaPlayer.setAutoResumeWhenHolderCreated(true);
        mBottomControl.setPlayerFrame(this);
    }

    private void initTopWidgets(Context context) {
        mTopControl.createDefault();
        if (getTopBarExtraView() != null) {
            mTopControl.getTopBarExtraContainer().removeAllViews();
            mTopControl.getTopBarExtraContainer().addView(getTopBarExtraView());
        }
    }

    private void initView(Context context) {
        initTopWidgets(context);
        initBottomWidgets(context);
        initLoadingAndErrorWidgets(context);
    }

    /**
     * Maps player events onto panels: resume and start of play hide the process view, pause shows
     * its play state, completion shows refresh, seeks and loading show the spinner.
     */
    private BasePlayerListener mBaseHandlePlayerListener = new SimplePlayerListener() {
        @Override
        public void onResumed() {
            super.onResumed();
            hideProcess();
        }

        @Override
        public void onPaused() {
            super.onPaused();
            showProcessPlay();
        }

        @Override
        public void onStartSeek() {
            super.onStartSeek();
            showLoading();
        }

        @Override
        public void onSeekComplete() {
            super.onSeekComplete();
            hideLoading();
        }

        @Override
        public void onPlayComplete() {
            super.onPlayComplete();
            showProcessRefresh();
        }

        @Override
        public void onLoadFailed() {
            super.onLoadFailed();
            showError(true);
        }

        @Override
        public void onError(int errorCode, boolean canRetry, String retryMessage) {
            super.onError(errorCode, canRetry, retryMessage);
            // Auto-reload needs both the flag and a retryable error. The position comes from the
            // bottom bar, not from the player.
            if (mAutoReloadWhenError && canRetry) {
                showLoading();

                long playPosition = mBottomControl.getPlayPosition();
                Log.e(TAG, String.format("Error! But Will Auto-Reload, playPosition = %d!!!", playPosition));
                if (mPlayerListener != null) {
                    mPlayerListener.onReloadFromPosition(playPosition);
                }
                // The 20000 ms wait is posted even with no listener; in that case the spinner
                // shows for 20 seconds and the error panel follows.
                postDelayed(mAutoReloadWaitingRunnable, 20 * 1000);
            } else {
                Log.e(TAG, "Error! But Not Auto-Reload, Will Show Error!");
                showError(true);
            }
        }

        @Override
        public void onFinishLoading() {
            super.onFinishLoading();
            hideLoading();

            // mShowControlBarFirst comes from PlayerFrame and decides whether the control bar
            // appears once loading finishes.
            if (mShowControlBarFirst) {
                showControlBar();
            }
        }

        @Override
        public void onStartPlay() {
            super.onStartPlay();
            hideProcess();
        }

        @Override
        public void onLoading() {
            super.onLoading();
            showLoading();
        }
    };

    /**
     * The audition check and the pending error timer from the previous item are cleared first, so
     * neither can act on the new one. An invalid bean shows the error panel and the player is
     * never asked to play.
     */
    private void playMediaInternal() {
        unScheduleAuditionCheck();
        mBottomControl.prepareForPlay();
        mGestureController.prepareForPlay();

        removeCallbacks(mAutoReloadWaitingRunnable);
        if (!VideoInfoBean.validate(mPlayVideoInfo.bean)) {
            showError(true);
            return;
        }

        showError(false);
        mMediaPlayer.play(mPlayVideoInfo.bean);
        // The check is scheduled only for a positive limit, so 0 means unlimited playback.
        if (mPlayVideoInfo.auditionTimeSeconds > 0) {
            scheduleAuditionCheck();
        }
    }

    /**
     * The position is in milliseconds and the limit in seconds; for a 30-second audition, playback
     * stops once the position reaches 30000. It returns true only when it has stopped playback.
     */
    @Override
    protected boolean checkAudition() {
        long currentPosition = mMediaPlayer.getCurrentPosition();
        if (currentPosition >= mPlayVideoInfo.auditionTimeSeconds * 1000) {
            stop();
            if (mPlayerListener != null) {
                mPlayerListener.onAuditionCompleted();
            }
            return true;
        }

        return false;
    }

    @Override
    public void addPlayerListener(BasePlayerListener listener) {
        mMediaPlayer.addPlayerListener(listener);
    }

    protected BaseMediaPlayer createSystemMediaPlayer(SurfaceViewMediaRender render) {
        return new SystemImplMediaPlayer(getContext(), render);
    }

    protected BaseMediaPlayer createXBFXMediaPlayer(SurfaceViewMediaRender render) {
        return new XBFXImplMediaPlayer(getContext(), render);
    }

    /**
     * The error timer is removed so it cannot show an error on a destroyed view.
     */
    @Override
    public void destroy() {
        super.destroy();
        removeCallbacks(mAutoReloadWaitingRunnable);
        if (mMediaPlayer != null) {
            mMediaPlayer.destroy();
        }
    }

    @Override
    protected View getBottomBarLeftExtraView() {
        return null;
    }

    @Override
    protected View getBottomBarRightExtraView() {
        return null;
    }

    @Override
    public int getBufferPercent() {
        return mMediaPlayer.getBufferPercent();
    }

    @Override
    public long getCurrentPosition() {
        return mMediaPlayer.getCurrentPosition();
    }

    @Override
    protected View getCustomErrorView() {
        return null;
    }

    @Override
    protected View getCustomLoadingView() {
        return null;
    }

    @Override
    public long getDuration() {
        return mMediaPlayer.getDuration();
    }

    @Override
    protected View getTopBarExtraView() {
        return null;
    }

    /**
     * Previews a seek without performing it. For example, a width of 1000 px, a drag of 250 px and
     * a duration of 200000 ms give changeTime 50000. From prex 190000 that makes 240000, which is
     * clamped to 200000. A changeTime of zero counts as rewind.
     */
    @Override
    protected void handleDragProgress(long prex, float distanceX) {
        if (isLive()) {
            return;
        }
        float xPercent = distanceX / mRootView.getMeasuredWidth();
        long totalTime = getDuration();
        int changeTime = (int) (xPercent * totalTime);
        long totalChangeTime = prex + changeTime;
        if (totalChangeTime < 0) {
            totalChangeTime = 0;
        } else if (totalChangeTime > totalTime) {
            totalChangeTime = totalTime;
        }

        boolean isFastForward = changeTime > 0;
        mGestureController.showAdjustProgress(isFastForward, totalChangeTime, totalTime);

        mBottomControl.dragProgress(totalChangeTime);
    }

    @Override
    protected void handleEndDragProgress(long prex, float distanceX) {
        if (isLive()) {
            return;
        }

        // Seeks to where the drag ended, as handleDragProgress shows it, then resumes if playback
        // was paused. A drag therefore always ends in playback.
        long totalTime = getDuration();
        // The int cast truncates the offset toward zero, the same way handleDragProgress computes
        // changeTime.
        long totalChangeTime = prex + (int) (distanceX / mRootView.getMeasuredWidth() * totalTime);
        seekTo(Math.max(0, Math.min(totalChangeTime, totalTime)));
        if (!isPlaying()) {
            resume();
        }
    }

    @Override
    public boolean isLoading() {
        return mMediaPlayer.isLoading();
    }

    @Override
    public boolean isLoadingFailed() {
        return mMediaPlayer.isLoadingFailed();
    }

    @Override
    public boolean isPaused() {
        return mMediaPlayer.isPaused();
    }

    @Override
    public boolean isPlayCompleted() {
        return mMediaPlayer.isPlayCompleted();
    }

    @Override
    public boolean isPlaying() {
        return mMediaPlayer.isPlaying();
    }

    @Override
    public void onBackClicked() {
        if (mPlayerListener != null) {
            mPlayerListener.onTitleBackClicked();
        }
    }

    /**
     * Requests made while loading are dropped rather than queued.
     */
    @Override
    public void pause() {
        if (isLoading()) {
            return;
        }
        mMediaPlayer.pause();
    }

    public void playMedia(@NonNull String videoUrl) {
        playMedia(videoUrl, 0);
    }

    public void playMedia(@NonNull String videoUrl, int startPosition) {
        playMedia(videoUrl, startPosition, 0);
    }

    /**
     * A new PlayVideoInfo replaces the old one, so checkAudition compares against this call's
     * limit. The shorter overloads pass 0 for the start position and 0 for the audition limit.
     */
    public void playMedia(@NonNull String videoUrl, int startPosition, int auditionTimeSeconds) {
        VideoInfoBean bean = new VideoInfoBean(videoUrl);
        bean.setCurrentPosition(startPosition);
        mPlayVideoInfo = new PlayVideoInfo(bean, auditionTimeSeconds);

        playMediaInternal();
    }

    @Override
    public void resume() {
        // As with pause, a resume made during loading is ignored.
        if (isLoading()) {
            return;
        }
        mMediaPlayer.resume();
    }

    @Override
    public void seekTo(long position) {
        mMediaPlayer.seekTo(position);
    }

    /**
     * Besides the frame's flag, which makes drag handling return early, the player is told too.
     */
    @Override
    public void setIsLive(boolean live) {
        super.setIsLive(live);
        mMediaPlayer.setLive(live);
    }

    /**
     * The listener is kept for this view's own callbacks and also registered with the player for
     * its raw events. A later call replaces the stored listener, but nothing here removes the
     * earlier one from the player.
     */
    public void setPlayerListener(RobinPlayerListener listener) {
        mPlayerListener = listener;
        mMediaPlayer.addPlayerListener(listener);
    }

    @Override
    public void setVolume(float volume) {
        mMediaPlayer.setVolume(volume);
    }

    @Override
    public void stop() {
        unScheduleAuditionCheck();
        mMediaPlayer.stop();
    }

    /**
     * Fullscreen is left to the listener; with none set the toggle has no effect.
     */
    @Override
    protected void toggleFullScreen(boolean isFullScreen, boolean isToggleByUser) {
        if (mPlayerListener == null) {
            return;
        }

        mPlayerListener.onToggleFullscreen(isFullScreen, isToggleByUser);
    }

    @Override
    protected void updateMediaSize(int mode, final int finalWidth, final int finalHeight, boolean save) {
        // The render is resized at once, while the root layout's size is applied 100 ms later.
        // Exceptions there, such as missing layout params, are printed and swallowed.
        mMediaPlayer.updateMediaRenderSize(mode, finalWidth, finalHeight, save);

        if (getMediaRootLayout() != null) {
            getMediaRootLayout().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        ViewGroup.LayoutParams params = getMediaRootLayout().getLayoutParams();
                        params.width = finalWidth;
                        params.height = finalHeight;
                        getMediaRootLayout().setLayoutParams(params);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 100);
        }
    }

    /**
     * Because it extends BasePlayerListener, an instance passed to setPlayerListener receives
     * player events as well as these view-level callbacks.
     */
    public interface RobinPlayerListener extends BasePlayerListener {
        void onReloadFromPosition(long playPosition);

        void onReplayMedia(long from);

        void onTitleBackClicked();

        void onToggleFullscreen(boolean isFullScreen, boolean byUser);

        void onAnimationStart();

        void onAnimationEnd();

        void onAuditionCompleted();
    }

    /**
     * Holds the bean and the audition limit in seconds for the current item. It is replaced on
     * each playMedia call and read by playMediaInternal and checkAudition.
     */
    private class PlayVideoInfo {
        public VideoInfoBean bean;
        public int auditionTimeSeconds;

        public PlayVideoInfo(VideoInfoBean bean, int auditionTimeSeconds) {
            this.bean = bean;
            this.auditionTimeSeconds = auditionTimeSeconds;
        }
    }
}
