/*
 * Feeds the navigation screen's adapter the data node of the categories reply.
 */
package com.lanvezo.app.activity;

import com.fasterxml.jackson.databind.JsonNode;
import com.lanvezo.app.api.ApiClient;

/**
 * Shows the navigation screen the reply's columns.
 */
class NaviCategoryCallback implements ApiClient.DataListener {
	private final NaviActivity activity;

	NaviCategoryCallback(NaviActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFinished(JsonNode root) {
		// A null reply, or a reply without data, gives the adapter null.
		activity.adapter.setData(root == null ? null : root.get("data"));
	}
}
