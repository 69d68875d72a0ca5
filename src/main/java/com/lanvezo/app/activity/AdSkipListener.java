/*
 * Skip button of the start-up ad: goes to the main tabs without waiting for the countdown.
 */
package com.lanvezo.app.activity;

import android.view.View;

public class AdSkipListener implements View.OnClickListener {
	private final MainActivity activity;

	public AdSkipListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.goToMainTab();
	}
}
