/*
 * Releases the player on a background thread, then calls the client's onReleased from
 * onPostExecute on the main thread, so the client hears of it only after releasePlayer has
 * returned.
 */
package com.lanvezo.app.service;

import android.os.AsyncTask;
import android.os.RemoteException;

/**
 * Stops and releases the player, then tells the client.
 */
class ReleaseTask extends AsyncTask<Void, Void, Void> {
	private final GbMediaPlayerService service;

	ReleaseTask(GbMediaPlayerService service) {
		this.service = service;
	}

	@Override
	protected Void doInBackground(Void... params) {
		service.releasePlayer();
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		try {
			if (service.remoteCallback != null) {
				service.remoteCallback.onReleased();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
}
