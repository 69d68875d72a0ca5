/*
 * Reply listener that sets popNaviAdaper's data to the reply's data node; a null reply, or one
 * without data, sets null.
 */
package com.lanvezo.app.activity;

import com.fasterxml.jackson.databind.JsonNode;
import com.lanvezo.app.api.ApiClient;

/**
 * Shows the web view's column drop-down the reply's columns.
 */
class CategoryLoadCallback implements ApiClient.DataListener {
	private final WebViewActivity activity;

	CategoryLoadCallback(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFinished(JsonNode root) {
		activity.popNaviAdaper.setData(root == null ? null : root.get("data"));
	}
}
