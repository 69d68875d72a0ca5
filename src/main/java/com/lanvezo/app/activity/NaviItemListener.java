/*
 * Handles a pick in WebViewActivity's column drop-down. It reads the category at that position,
 * closes the popup, puts the category's name in the title and loads its URL in the web view.
 */
package com.lanvezo.app.activity;

import android.widget.PopupWindow;

import com.lanvezo.app.adapter.PopNaviAdapter;
import com.lanvezo.app.bean.Category;

/**
 * A column picked in the drop-down: closes it and loads that column's page under its name.
 */
class NaviItemListener implements PopNaviAdapter.OnCellClickListener {
	private final WebViewActivity activity;
	private final PopupWindow popupWindow;

	NaviItemListener(WebViewActivity activity, PopupWindow popupWindow) {
		this.activity = activity;
		this.popupWindow = popupWindow;
	}

	@Override
	public void cellClick(int position) {
		Category category = activity.popNaviAdaper.getCategory(position);
		popupWindow.dismiss();
		activity.textview_category_name.setText(category.getName());
		activity._webView.loadUrl(category.getUrl());
	}
}
