/*
 * Passes only the player's error callback on, as onError(ERROR_PLAY), and onError itself only
 * writes a debug log; the ready, begin and finished callbacks do nothing here.
 */
package com.lanvezo.player;

import com.lanvezo.app.util.LogUtil;
import com.lanvezo.app.view.PlayerEventListner;

/**
 * Player events of a live or replayed stream. The shell itself shows loading and the play button,
 * so only an error is passed on, to onError.
 */
public class StreamPlayerListener implements PlayerEventListner {
	/**
	 * The only code onPlayError hands to onError; a subclass that overrides onError receives it.
	 */
	public static final int ERROR_PLAY = 1;

	public void onError(int error) {
		LogUtil.debug("StreamPlayerListener", "play error " + error);
	}

	@Override
	public void onPlayFinished() {
	}

	@Override
	public void onPlayBegin() {
	}

	@Override
	public void onPlayError() {
		onError(ERROR_PLAY);
	}

	@Override
	public void onPlayReady() {
	}
}
