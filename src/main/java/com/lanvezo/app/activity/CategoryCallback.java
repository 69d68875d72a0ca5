/*
 * Reply listener for the live screen's categories.
 */
package com.lanvezo.app.activity;

import com.fasterxml.jackson.databind.JsonNode;
import com.lanvezo.app.api.ApiClient;

/**
 * Hands the live screen the reply's category array, or null when there is none.
 */
class CategoryCallback implements ApiClient.DataListener {
	private final ZhiboActivity activity;

	CategoryCallback(ZhiboActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFinished(JsonNode root) {
		// get gives null for a missing data key too, so applyCategories receives null in both
		// cases.
		activity.applyCategories(root == null ? null : root.get("data"));
	}
}
