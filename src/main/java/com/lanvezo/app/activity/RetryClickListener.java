/*
 * Retry on the live screen's network error view: a tap asks the screen to load its categories
 * again.
 */
package com.lanvezo.app.activity;

import android.view.View;

/**
 * Live screen's network error view: a tap loads the categories again.
 */
class RetryClickListener implements View.OnClickListener {
	private final ZhiboActivity activity;

	RetryClickListener(ZhiboActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.loadCategories();
	}
}
