/*
 * Runs the search screen's start-up load. loading is raised first, then the stored history and the
 * hot-words request run off the main thread, and both reach the adapter when done.
 */
package com.lanvezo.app.activity;

import android.os.AsyncTask;

import com.lanvezo.app.api.ApiClient;
import com.lanvezo.app.bean.TaskResult;
import com.lanvezo.app.database.BestvDao;
import com.lanvezo.app.request.SearchRequest;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;

/**
 * Loads the search screen's lists: the last searches from the store, the hot words (and the ad)
 * from the server.
 */
public class SearchTask extends AsyncTask<String, Void, String> {
	private SearchActivity activity;
	private ArrayList<String> history;

	public SearchTask(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		// loading is set and cleared only on the main thread, and onCancelled clears it too, so a
		// cancelled task does not leave it raised.
		activity.loading = true;
	}

	@Override
	protected String doInBackground(String... params) {
		// Kept in the task's own field and copied to the activity only in onPostExecute.
		history = BestvDao.getInstance().getSearchHistoryData("4");
		// A fresh TaskResult on each run, so this reply is not mixed with an earlier one.
		activity.hotSearchResult = new TaskResult();
		// A search without keywords answers the hot words.
		return ApiClient.execute(activity, new SearchRequest(activity), activity.hotSearchResult);
	}

	@Override
	protected void onPostExecute(String status) {
		activity.loading = false;
		activity.historyList = history;
		// hotList goes in as the activity holds it before this reply is parsed.
		activity.historyAdapter.setData(activity.historyList, activity.hotList);
		ApiClient.parse(activity, status, activity.hotSearchResult, new ApiClient.DataListener() {
			@Override
			public void onFinished(JsonNode root) {
				activity.handleSearchData(root);
			}
		});
	}

	@Override
	protected void onCancelled() {
		activity.loading = false;
	}
}
