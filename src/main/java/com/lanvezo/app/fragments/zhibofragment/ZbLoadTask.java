/*
 * Fetches one TV tab's channel list in the background. It hands the parsed JSON, or null, to
 * ZbFragment.onListLoaded on the main thread and shows the spinner while it runs.
 */
package com.lanvezo.app.fragments.zhibofragment;

import android.os.AsyncTask;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.lanvezo.app.bean.BestvHttpResponse;
import com.lanvezo.app.http.HttpClient;

/**
 * Loads a TV tab's channel list (tv_list of the tab's category) and hands the reply to the page;
 * null when it could not be read.
 */
class ZbLoadTask extends AsyncTask<String, Object, String> {
	private final ZbFragment fragment;

	ZbLoadTask(ZbFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected void onPreExecute() {
		// loading is static, so every ZbFragment shares it.
		ZbFragment.loading = true;
		if (fragment.activityListener != null) {
			fragment.activityListener.showLoading(true);
		}
	}

	@Override
	protected String doInBackground(String... params) {
		// Builds the URL from the page's tabId; the params passed to execute are not read.
		BestvHttpResponse response = HttpClient.request(fragment.appContext, "https://api.example/video/tv_list?cid=" + fragment.tabId);
		return response.getHttpCode() == 0 ? response.getHttpResponseResult() : null;
	}

	@Override
	protected void onPostExecute(String result) {
		JsonNode root = null;
		try {
			root = result == null ? null : new ObjectMapper().readTree(result);
		} catch (Exception e) {
			root = null;
		}
		fragment.onListLoaded(root);
	}

	@Override
	protected void onCancelled() {
		// A cancelled task gets onCancelled instead of onPostExecute, so the page receives null,
		// just as for a failed load.
		fragment.onListLoaded(null);
	}
}
