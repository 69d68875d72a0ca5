package com.lanvezo.app.view;

/**
 * What VideoViewShell tells its screen about playback.
 */
public interface PlayerEventListner {
	/** The stream played to its end. */
	void onPlayFinished();

	/** Playback started. */
	void onPlayBegin();

	/** The stream could not be played. */
	void onPlayError();

	/** The stream is loaded and can play. */
	void onPlayReady();
}
