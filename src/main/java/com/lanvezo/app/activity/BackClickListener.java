/*
 * Calls the screen's own onFinish rather than finish, so closing goes through that method.
 */
package com.lanvezo.app.activity;

import android.view.View;

/**
 * The web view's top-bar back button closes the page.
 */
class BackClickListener implements View.OnClickListener {
	private final WebViewActivity activity;

	BackClickListener(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onFinish();
	}
}
