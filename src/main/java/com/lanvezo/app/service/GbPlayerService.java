/*
 * Client commands for the player service, plus the Binder base class a service implements.
 */
package com.lanvezo.app.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;

/**
 * The radio player service's interface to its client: play a stream, release the player, and the
 * callback that hears how it went. The service runs in the app's process, so its binder is the
 * interface itself.
 */
public interface GbPlayerService {
	void setCallback(GbPlayerConnection callback) throws RemoteException;

	void play(String url) throws RemoteException;

	void release() throws RemoteException;

	abstract class Stub extends Binder implements GbPlayerService {
		/**
		 * Only a cast: it works when the binder is a Stub from this process and throws
		 * ClassCastException for any other binder.
		 */
		public static GbPlayerService asInterface(IBinder binder) {
			return (GbPlayerService) binder;
		}
	}
}
