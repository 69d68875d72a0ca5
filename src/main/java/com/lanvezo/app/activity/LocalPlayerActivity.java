/*
 * Plays one path or URL given in EXTRA_PATH. VodActivity starts this screen the same way for
 * streams.
 */
package com.lanvezo.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.lanvezo.app.R;

/**
 * Plays a downloaded video from its file (extra EXTRA_PATH).
 */
public class LocalPlayerActivity extends Activity {
	public static final String EXTRA_PATH = "path";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_local_player);
		VideoView videoView = (VideoView) findViewById(R.id.video_view);
		// The MediaController adds play, pause and seek controls on top of the VideoView.
		videoView.setMediaController(new MediaController(this));
		videoView.setVideoPath(getIntent().getStringExtra(EXTRA_PATH));
		// Playback starts as soon as the screen is created.
		videoView.start();
	}
}
