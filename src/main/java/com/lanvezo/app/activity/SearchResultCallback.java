/*
 * Hands each search reply to the result screen. On the first page, it also toasts when the list is
 * still empty.
 */
package com.lanvezo.app.activity;

import com.lanvezo.app.api.ApiClient;
import com.lanvezo.app.util.ToastUtil;
import com.fasterxml.jackson.databind.JsonNode;

/**
 * Shows a page of search results; a first page without any says so.
 */
public class SearchResultCallback implements ApiClient.DataListener {
	private SearchResultActivity activity;

	public SearchResultCallback(SearchResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFinished(JsonNode root) {
		// A null reply changes nothing and shows no toast.
		if (root == null) {
			return;
		}
		activity.showResults(root);
		// Checked after showResults, so programs already holds this reply's items.
		if (activity.page == 1 && activity.programs.isEmpty()) {
			ToastUtil.show(activity, "没有找到相关节目");
		}
	}
}
