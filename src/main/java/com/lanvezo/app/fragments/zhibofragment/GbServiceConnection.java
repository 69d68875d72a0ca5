/*
 * Stores the bound player service's interface in the fragment and registers the fragment's
 * playerConnection as its callback. On disconnect the reference is cleared.
 */
package com.lanvezo.app.fragments.zhibofragment;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.lanvezo.app.service.GbPlayerService;

/**
 * Takes the bound radio player service and gives it the page's callback.
 */
class GbServiceConnection implements ServiceConnection {
	private final GbFragment fragment;

	GbServiceConnection(GbFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		fragment.playerService = GbPlayerService.Stub.asInterface(service);
		try {
			// If registering the callback fails, the stack trace is printed and the service
			// reference stays set without a callback.
			fragment.playerService.setCallback(fragment.playerConnection);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		fragment.playerService = null;
	}
}
