/*
 * Runs the service's playUrl for one URL on AsyncTask's background thread, so preparing a stream
 * does not block the caller; the task returns nothing.
 */
package com.lanvezo.app.service;

import android.os.AsyncTask;

/**
 * Starts preparing a stream off the caller's thread.
 */
class PlayTask extends AsyncTask<Void, Void, Void> {
	private final GbMediaPlayerService service;
	private final String url;

	PlayTask(GbMediaPlayerService service, String url) {
		this.service = service;
		this.url = url;
	}

	@Override
	protected Void doInBackground(Void... params) {
		service.playUrl(url);
		return null;
	}
}
