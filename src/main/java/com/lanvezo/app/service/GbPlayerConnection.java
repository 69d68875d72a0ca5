/*
 * Callbacks the player service sends back; each may throw RemoteException, which the service's
 * senders catch and print.
 */
package com.lanvezo.app.service;

import android.os.RemoteException;

/**
 * What the radio player service tells its client: the stream plays, it failed, or the player was
 * released.
 */
public interface GbPlayerConnection {
	void onPrepared() throws RemoteException;

	void onError(int what) throws RemoteException;

	void onReleased() throws RemoteException;
}
