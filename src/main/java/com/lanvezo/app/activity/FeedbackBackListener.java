/*
 * Back control of the feedback screen: a tap finishes the screen this listener was built with.
 */
package com.lanvezo.app.activity;

import android.view.View;

public class FeedbackBackListener implements View.OnClickListener {
	private FeedbackActivity activity;

	public FeedbackBackListener(FeedbackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
