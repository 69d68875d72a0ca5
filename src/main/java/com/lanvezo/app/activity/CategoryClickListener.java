/*
 * Passes the tapped column-name view on to WebViewActivity.showPopupWindow.
 */
package com.lanvezo.app.activity;

import android.view.View;

/**
 * The web view's column name drops down the column list.
 */
class CategoryClickListener implements View.OnClickListener {
	private final WebViewActivity activity;

	CategoryClickListener(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showPopupWindow(v);
	}
}
