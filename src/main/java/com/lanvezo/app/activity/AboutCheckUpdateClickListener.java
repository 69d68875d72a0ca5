/*
 * The about screen's check-update button: a click calls AboutActivity.checkUpdate.
 */
package com.lanvezo.app.activity;

import android.view.View;

public class AboutCheckUpdateClickListener implements View.OnClickListener {
	private AboutActivity activity;

	public AboutCheckUpdateClickListener(AboutActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.checkUpdate();
	}
}
