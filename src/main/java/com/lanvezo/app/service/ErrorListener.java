/*
 * Forwards a MediaPlayer error's what code to the service's client callback when one is set,
 * dropping extra; returning true marks the error handled, so MediaPlayer does not go on to its
 * completion callback.
 */
package com.lanvezo.app.service;

import android.media.MediaPlayer;
import android.os.RemoteException;

/**
 * A player error is passed on to the client.
 */
class ErrorListener implements MediaPlayer.OnErrorListener {
	private final GbMediaPlayerService service;

	ErrorListener(GbMediaPlayerService service) {
		this.service = service;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		try {
			if (service.remoteCallback != null) {
				service.remoteCallback.onError(what);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return true;
	}
}
