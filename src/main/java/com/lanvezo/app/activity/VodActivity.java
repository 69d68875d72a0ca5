/*
 * Base for screens that play a stream by its URL.
 */
package com.lanvezo.app.activity;

import android.content.Intent;

/**
 * Base of the screens that play a stream they are handed: the player screen plays the URL.
 */
public abstract class VodActivity extends BaseActivity {

	/**
	 * Hands the URL to LocalPlayerActivity as its EXTRA_PATH, which that screen's VideoView plays.
	 */
	protected void playVedio(String url, String name) {
		Intent intent = new Intent(this, LocalPlayerActivity.class);
		intent.putExtra(LocalPlayerActivity.EXTRA_PATH, url);
		startActivity(intent);
	}
}
