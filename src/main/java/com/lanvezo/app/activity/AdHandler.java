/*
 * Runs on the main looper so it can update the skip label directly.
 */
package com.lanvezo.app.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * The start-up ad's countdown: message 1 shows the seconds left each second, message 2 ends
 * the ad.
 */
public class AdHandler extends Handler {
	private final MainActivity activity;
	private int seconds = 5;

	public AdHandler(MainActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == MainActivity.msgCountdown) {
			activity.adTimeText.setText("跳过 " + seconds);
			seconds--;
			// From 5 it shows 5, 4, 3, 2, 1; after showing 1 the count hits 0, so the timeout
			// message follows one second later.
			sendEmptyMessageDelayed(seconds <= 0 ? MainActivity.msgTimeout : MainActivity.msgCountdown, 1000);
		} else if (msg.what == MainActivity.msgTimeout) {
			activity.goToMainTab();
		}
	}
}
