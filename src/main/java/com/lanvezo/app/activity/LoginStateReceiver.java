/*
 * Receiver held by the tab host. Each broadcast makes the host register its connection listener
 * first and then log in on the TV-box link.
 */
package com.lanvezo.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * A login on the phone: the tab host listens to the TV-box link and logs the user in there.
 */
public class LoginStateReceiver extends BroadcastReceiver {
	private final MainTabActivity activity;

	public LoginStateReceiver(MainTabActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The intent's contents are not read, so any delivery triggers both calls.
		activity.registerConnectionListener();
		activity.loginToServer();
	}
}
