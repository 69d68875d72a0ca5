/*
 * Adapts an XBFXAndroidMediaPlayer to the BaseMediaPlayer contract. play() tears down any previous
 * instance, builds a fresh one with its listeners, sets the URL and starts asynchronous
 * preparation; onPrepared then starts playback through the MediaRender, or sets
 * mAutoPlayWhenHolderCreated if the render is not ready. Screen-off and render-destroyed events
 * save the position and reset the player, and user-present and render-created events replay the
 * same bean from that position. Flags shared with the base class (mMediaPlayerIsPrepared,
 * mIsLoading, mIsPaused, mVideoSizeInitialized) gate pause, resume and the start-position seek,
 * while delayed runnables on mMainHandler report seek progress.
 */
package com.lanvezo.sh.live.mini.library.player.player.extra.xbfx;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.support.annotation.NonNull;
import android.util.Log;

import com.lanvezo.sh.live.mini.library.player.base.ScreenObserver;
import com.lanvezo.sh.live.mini.library.player.bean.VideoInfoBean;
import com.lanvezo.sh.live.mini.library.player.player.BaseMediaPlayer;
import com.lanvezo.sh.live.mini.library.player.player.render.MediaRender;
import com.xbfxmedia.player.IMediaPlayer;
import com.xbfxmedia.player.XBFXAndroidMediaPlayer;

import java.io.IOException;

/**
 * 基于 XBFX 实现的播放器
 */

public class XBFXImplMediaPlayer extends BaseMediaPlayer {

    /**
     * Recreated by every play() and set to null by destroy(); while it is null, position and
     * duration read as 0 and the control methods do nothing.
     */
    private XBFXAndroidMediaPlayer mMediaPlayer;
    /**
     * Position in milliseconds saved by restoreDestroyed; 0 leaves the bean's own position
     * untouched when restoring.
     */
    private long mDestroyPosition = 0;
    /**
     * Set by restoreDestroyed and cleared by destroy(), so a second screen-off or render-destroyed
     * event does not reset again, and restoreCreated replays only after a reset.
     */
    private boolean mShouldRestore = false;
    private ScreenObserver mScreenObserver;


    public XBFXImplMediaPlayer(@NonNull Context context, @NonNull MediaRender mediaRender) {
        super(context, mediaRender);
        mMediaRender = mediaRender;
        // Only this constructor creates the observer; with the single-argument constructor it
        // stays null, and screen events never trigger a save or restore.
        mScreenObserver = new ScreenObserver(context);
        mScreenObserver.begin(new ScreenObserver.ScreenStateListener() {
            @Override
            public void onScreenOn() {
            }

            @Override
            public void onScreenOff() {
                restoreDestroyed();
            }

            @Override
            public void onUserPresent() {
                restoreCreated();
            }
        });
    }

    public XBFXImplMediaPlayer(@NonNull Context context) {
        super(context);
    }

    /**
     * Posted 300 ms after seekTo, and removed 100 ms after a seek completes. A seek that completes
     * at 150 ms cancels it at 250 ms, so the seek-start notice appears only for seeks that
     * complete later than about 200 ms.
     */
    private Runnable mSeekRunnable = new Runnable() {
        @Override
        public void run() {
            mIsLoading = true;
            notifyStartSeek();
        }
    };

    /**
     * 清除掉所有的视频加载失败的 loading 展示
     */
    private void clearLoadingFailed() {
        // Cancels any pending mLoadingFailedRunnable on the main handler; called once preparation
        // succeeds and on destroy.
        mMainHandler.removeCallbacks(mLoadingFailedRunnable);
    }

    private void init() {
        mMediaPlayer = new XBFXAndroidMediaPlayer(2);
        Log.e("RobinMediaPlayer", "XBFXAndroidMediaPlayer is created.");
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaPlayer.setScreenOnWhilePlaying(true);
        mMediaPlayer.setOnErrorListener(mOnErrorListener);
        mMediaPlayer.setOnPreparedListener(mOnPreparedListener);
        mMediaPlayer.setOnCompletionListener(mOnCompletionListener);
        mMediaPlayer.setOnSeekCompleteListener(mOnSeekCompleteListener);
        mMediaPlayer.setOnBufferingUpdateListener(mOnBufferingUpdateListener);
        mMediaPlayer.setOnVideoSizeChangedListener(mOnVideoSizeChangedListener);
        mMediaPlayer.setOnInfoListener(mOnInfoListener);
        // Paired with unregisterListener in destroy(), which play() calls before init() whenever a
        // player already exists.
        if (mScreenObserver != null) mScreenObserver.registerListener();

    }

    /**
     * Replays the saved bean after a reset. Writing the saved position into the bean makes
     * trySeekToStartPosition seek there: a save of 42000 sets the bean to 42000, and after prepare
     * and the first size report the player runs seekTo(42000). play() calls destroy(), which
     * clears mShouldRestore, so each reset is replayed only once.
     */
    private void restoreCreated() {
        try {
            if (mVideoInfoBean == null) {
                return;
            }
            if (mShouldRestore) {
                if (mDestroyPosition > 0) {
                    mVideoInfoBean.setCurrentPosition(mDestroyPosition);
                }
                play(mVideoInfoBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the position, then resets without releasing, once until the player is played again.
     * When the duration is 0 or less, the saved position is 0, so playback restarts from the
     * bean's own position. Exceptions are swallowed because this runs from screen and render
     * callbacks.
     */
    private void restoreDestroyed() {
        try {
            if (mMediaPlayer != null && !mShouldRestore) {
                if (mMediaPlayer.getDuration() > 0) {
                    mDestroyPosition = mMediaPlayer.getCurrentPosition();
                } else {
                    mDestroyPosition = 0;
                }
                mShouldRestore = true;
                // Cleared so pause, resume and trySeekToStartPosition ignore the reset player
                // until it is prepared again.
                mMediaPlayerIsPrepared = false;
                mMediaPlayer.reset();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the error pair to readable names and a local code. An unrecognised what becomes
     * MEDIA_ERROR_UNKNOWN, and an unrecognised extra becomes MEDIA_ERROR_UNKNOWN with code 1.
     */
    private XBFXAndroidMediaPlayer.OnErrorListener mOnErrorListener = new XBFXAndroidMediaPlayer.OnErrorListener() {

        @Override
        public boolean onError(int what, int extra) {
            String whatDescription, extraDescription;
            int localErrCode;
            // Captured before notifyError so the listener sees where playback failed.
            lastCurrErrorPosition = getCurrentPosition();
            switch (what) {
                case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                    whatDescription = "MEDIA_ERROR_SERVER_DIED";
                    break;
                case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                    whatDescription = "MEDIA_ERROR_UNKNOWN";
                    break;
                default:
                    whatDescription = "MEDIA_ERROR_UNKNOWN";
                    break;
            }

            switch (extra) {
                case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                    extraDescription = "MEDIA_ERROR_TIMED_OUT";
                    localErrCode = MediaPlayer.MEDIA_ERROR_TIMED_OUT;
                    break;
                case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                    extraDescription = "MEDIA_ERROR_UNSUPPORTED";
                    localErrCode = MediaPlayer.MEDIA_ERROR_UNSUPPORTED;
                    break;
                case MediaPlayer.MEDIA_ERROR_MALFORMED:
                    extraDescription = "MEDIA_ERROR_MALFORMED";
                    localErrCode = MediaPlayer.MEDIA_ERROR_MALFORMED;
                    break;
                case MediaPlayer.MEDIA_ERROR_IO:
                    extraDescription = "MEDIA_ERROR_IO";
                    localErrCode = MediaPlayer.MEDIA_ERROR_IO;
                    break;
                default:
                    extraDescription = "MEDIA_ERROR_UNKNOWN";
                    localErrCode = 1;
                    break;
            }

            String errorDescription = String.format("what = %d (%s), extra = %d (%s)", what, whatDescription, extra, extraDescription);
            Log.e("RobinMediaPlayer", errorDescription);
            notifyError(localErrCode, errorDescription);
            return true;
        }

    };

    private XBFXAndroidMediaPlayer.OnPreparedListener mOnPreparedListener = new XBFXAndroidMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer player) {
            Log.e("RobinMediaPlayer", "SUCCESS Video Prepared Complete!");
            mAutoPlayWhenHolderCreated = false;
            mMediaPlayerIsPrepared = true;
            mIsLoading = false;
            // Playback starts only when the render exists and is not still being created;
            // otherwise the flag records that playback should start once it is.
            if (!mMediaRender.isRenderCreating() && mMediaRender.isRenderValid()) {
                playWithMediaRender();
            } else {
                mAutoPlayWhenHolderCreated = true;
            }
            clearLoadingFailed();
            notifyFinishLoading();
        }

    };

    private XBFXAndroidMediaPlayer.OnCompletionListener mOnCompletionListener = new XBFXAndroidMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion() {
            Log.e("RobinMediaPlayer", "Video Play Error Complete!");
            // For a live stream, every completion is reported as a timeout error.
            if (mIsLive) {//直播肯定不会出现本地视频播放完整的回调，所以直接认为是错误，请注意
                notifyError(MediaPlayer.MEDIA_ERROR_TIMED_OUT, "MEDIA_ERROR_TIMED_OUT");
                return;
            }

            // With a 60000 ms duration, a completion at 50000 is below 55000 and is treated as a
            // timeout with its position recorded. A completion at 56000 counts as a normal end.
            if (getCurrentPosition() < getDuration() - 5000) {//容错 5s 视频播放时间
                lastCurrErrorPosition = getCurrentPosition();
                notifyError(MediaPlayer.MEDIA_ERROR_TIMED_OUT, "MEDIA_ERROR_TIMED_OUT");
                return;
            }

            Log.e("RobinMediaPlayer", "Video Play Complete!");
            // Rewinds to the start before reporting completion, so a later start plays from the
            // beginning.
            mMediaPlayer.seekTo(0);
            notifyPlayComplete();
        }

    };

    private XBFXAndroidMediaPlayer.OnSeekCompleteListener mOnSeekCompleteListener = new XBFXAndroidMediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete() {
            // The 100 ms delay lets a seek runnable posted by seekTo be cancelled before the
            // seek-complete notice.
            mMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mMainHandler.removeCallbacks(mSeekRunnable);
                    mIsLoading = false;
                    notifySeekComplete();
                }
            }, 100);

        }

    };

    private XBFXAndroidMediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener = new XBFXAndroidMediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(int percent) {
            mBufferPercent = percent;
        }

    };

    private XBFXAndroidMediaPlayer.OnVideoSizeChangedListener mOnVideoSizeChangedListener = new XBFXAndroidMediaPlayer.OnVideoSizeChangedListener() {

        @Override
        public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
            // Size is read back from the player; the callback's width, height and aspect arguments
            // are not used.
            mVideoWidth = mp.getVideoWidth();
            mVideoHeight = mp.getVideoHeight();
            updateMediaRenderSize(mLayoutType);
            // Only the first size seeks to the start position: a later change (a resolution
            // switch) keeps the playback where it is, and a live stream is never seeked.
            boolean sizeWasKnown = mVideoSizeInitialized;
            mVideoSizeInitialized = true;
            if (!sizeWasKnown && !mIsLive) {
                trySeekToStartPosition();
            }
        }

    };

    private XBFXAndroidMediaPlayer.OnInfoListener mOnInfoListener = new XBFXAndroidMediaPlayer.OnInfoListener() {

        @Override
        public boolean onInfo(int what, int extra) {
            Log.e("RobinMediaPlayer", String.format("MediaPlayer.onInfo:%d,%d", what, extra));
            return false;
        }

    };

    /**
     * Seeks only when the player is prepared, the first video size is known and the bean holds a
     * positive position. It is called from both playWithMediaRender and the first size callback,
     * so whichever runs after both flags are set performs the seek.
     */
    private void trySeekToStartPosition() {
        if (mVideoInfoBean == null) {
            return;
        }
        long startPosition = mVideoInfoBean.getCurrentPosition();
        if (mMediaPlayer != null && mMediaPlayerIsPrepared && mVideoSizeInitialized && startPosition > 0) {
            // The cast to int truncates positions beyond the int range.
            mMediaPlayer.seekTo((int) startPosition);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // Cleared first so that screen or render events arriving after teardown do not replay the
        // video.
        mShouldRestore = false;
        clearLoadingFailed();
        if (mScreenObserver != null) mScreenObserver.unregisterListener();
        mMainHandler.removeCallbacks(mSeekRunnable);
        if (mMediaPlayer != null) {
            // stop() needs the player to be non-null, so it runs before the release and null
            // assignment; it also clears the prepared flag and sends the stopped notice.
            stop();
            mMediaPlayer.setDisplay(null);
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    @Override
    public long getCurrentPosition() {
        return mMediaPlayer != null ? mMediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public long getDuration() {
        return mMediaPlayer != null ? mMediaPlayer.getDuration() : 0;
    }

    @Override
    public boolean isPaused() {
        return mIsPaused;
    }

    @Override
    public boolean isPlaying() {
        return mMediaPlayer != null && mMediaPlayer.isPlaying();
    }

    @Override
    public void onRenderCreated() {
        super.onRenderCreated();
        // Restores only if restoreDestroyed reset the player earlier.
        if (mShouldRestore) {
            restoreCreated();
        }
    }

    @Override
    public void onRenderDestroyed() {
        super.onRenderDestroyed();
        // Saves the position and resets the player, because the surface it drew to is gone.
        restoreDestroyed();
    }

    @Override
    public void pause() {
        if (mMediaPlayer != null) {
            // Ignored before preparation or when not playing, so notifyPaused fires only on a real
            // state change.
            if (!mMediaPlayerIsPrepared) {
                return;
            }
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
                mIsPaused = true;
                notifyPaused();
            }
        }
    }

    @Override
    public void play(@NonNull VideoInfoBean videoInfoBean) {
        if (mMediaPlayer != null) {
            // The old instance is fully released before a new one is built, which also unregisters
            // and re-registers the screen listener.
            destroy();
        }
        init();
        super.play(videoInfoBean);
        // A failed setDataSource is only logged. prepareAsync still runs, and its exception is
        // what reports the error.
        try {
            // The URL is read from mVideoInfoBean after super.play has run.
            mMediaPlayer.setDataSource(mVideoInfoBean.getUrl());
        } catch (IOException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        Log.e("RobinMediaPlayer", "Prepare MediaPlayer!");
        try {
            mMediaPlayer.prepareAsync();  //prepareAsync 也会引发crash，记得catch
        } catch (Exception e) {
            e.printStackTrace();
            notifyError(1, false, "Video PrepareAsync FAILED! Video might be damaged!!");
            // Returns before the start-play and loading notices, so a failed prepare sends only
            // the error.
            return;
        }
        notifyStartPlay();
        notifyLoading();
    }

    @Override
    protected void playWithMediaRender() {
        if (mMediaPlayerIsPrepared) {
            if (mMediaPlayer == null) {
                return;
            }
            // A failed render preparation is only logged; start() still runs.
            try {
                mMediaRender.prepareRender(mMediaPlayer);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mMediaPlayer.start();
            if (!mIsLive) {
                trySeekToStartPosition();
            }
            Log.e("RobinMediaPlayer", String.format("duration = %d,width = %d,height=%d", mMediaPlayer.getDuration(), mVideoWidth, mVideoHeight));
        }
    }

    @Override
    public void resume() {
        if (mMediaPlayer != null && mMediaPlayerIsPrepared) {
            // Without a valid render, resume does nothing and mIsPaused keeps its value.
            if (!mMediaRender.isRenderValid()) {
                return;
            }
            mIsPaused = false;
            mMediaPlayer.start();
            notifyResumed();
        }
    }

    @Override
    public void seekTo(long milli) {
        if (mMediaPlayer != null) {
            // Negative targets clamp to 0, so seekTo(-500) seeks to the start.
            if (milli < 0) {
                milli = 0;
            }
            mIsPaused = false;
            // intValue truncates targets beyond the int range.
            mMediaPlayer.seekTo(new Long(milli).intValue());
            // Shows loading only if the seek has not completed in time; see mSeekRunnable.
            mMainHandler.postDelayed(mSeekRunnable, 300);
        }
    }

    @Override
    public void setVolume(float volume) {
    }

    @Override
    public void stop() {
        if (mMediaPlayer == null) {
            return;
        }
        // Sends the stopped notice even if the player was never prepared.
        mIsPaused = false;
        mMediaPlayerIsPrepared = false;
        mMediaPlayer.stop();
        notifyStopped();
    }

    @Override
    protected void surfaceHolderChanged() {
        if (mMediaPlayer != null && mMediaRender != null) {
            // Hands the player to the render again after the surface changes, if both exist.
            mMediaRender.renderChanged(mMediaPlayer);
        }
    }

}
