/*
 * When MediaPlayer finishes preparing, playback starts first and only then is the client told, so
 * onPrepared arrives with the stream already started; a missing callback only skips the notice.
 */
package com.lanvezo.app.service;

import android.media.MediaPlayer;
import android.os.RemoteException;

/**
 * A prepared stream starts playing and the client is told.
 */
class PreparedListener implements MediaPlayer.OnPreparedListener {
	private final GbMediaPlayerService service;

	PreparedListener(GbMediaPlayerService service) {
		this.service = service;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mp.start();
		try {
			if (service.remoteCallback != null) {
				service.remoteCallback.onPrepared();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
}
