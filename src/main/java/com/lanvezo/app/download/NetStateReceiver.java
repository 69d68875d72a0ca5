/*
 * The owner registers this for connectivity broadcasts and sets one listener. Each change is
 * reduced to one of three NET_STATE values.
 */
package com.lanvezo.app.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lanvezo.app.ienum.NET_STATE;

/**
 * Reports the active connection to its listener on each connectivity change. The intent is not
 * read, so a direct call with null reports the present state.
 */
public class NetStateReceiver extends BroadcastReceiver {
	private NetStateListener listener;

	public void setNetStateListener(NetStateListener listener) {
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// With no listener it returns before looking up the connectivity service.
		if (listener == null) {
			return;
		}
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// No active network, or one not yet connected, counts as disconnected.
		if (info == null || !info.isConnected()) {
			listener.onNetStateChanged(NET_STATE.DISCONNECTED);
		} else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			listener.onNetStateChanged(NET_STATE.WIFI_CONNECTED);
		} else {
			// Every connected type other than Wi-Fi, such as Ethernet, is reported as mobile.
			listener.onNetStateChanged(NET_STATE.MOBILE_CONNECTED);
		}
	}

	public interface NetStateListener {
		void onNetStateChanged(NET_STATE state);
	}
}
