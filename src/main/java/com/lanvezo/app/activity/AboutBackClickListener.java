/*
 * Back button of the about screen: a click finishes AboutActivity.
 */
package com.lanvezo.app.activity;

import android.view.View;

public class AboutBackClickListener implements View.OnClickListener {
	private AboutActivity activity;

	public AboutBackClickListener(AboutActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
