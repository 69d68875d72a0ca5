/*
 * Called by the search history list when one keyword is removed. It deletes the keyword from the
 * store, reloads the history and gives the adapter both lists again.
 */
package com.lanvezo.app.activity;

import com.lanvezo.app.adapter.HistoryAdapter;
import com.lanvezo.app.database.BestvDao;

/**
 * Deletes one past search.
 */
public class HistoryDeleteListener implements HistoryAdapter.OnDeleteListener {
	private SearchActivity activity;

	public HistoryDeleteListener(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDelete(String keyword) {
		BestvDao.getInstance().deleteSearchOneHistoryData(keyword);
		// Reloads with the same argument SearchTask uses, so the list is built the same way as on
		// the first load.
		activity.historyList = BestvDao.getInstance().getSearchHistoryData("4");
		activity.historyAdapter.setData(activity.historyList, activity.hotList);
	}
}
