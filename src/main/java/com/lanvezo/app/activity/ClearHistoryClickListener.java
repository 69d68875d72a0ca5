/*
 * Empties the stored search history, reloads it with the argument "4" so the list matches the
 * database, and gives the adapter that list beside the unchanged hot list.
 */
package com.lanvezo.app.activity;

import android.view.View;

import com.lanvezo.app.database.BestvDao;

/**
 * Deletes all past searches.
 */
public class ClearHistoryClickListener implements View.OnClickListener {
	private SearchActivity activity;

	public ClearHistoryClickListener(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		BestvDao.getInstance().deleteSearchHistoryData();
		activity.historyList = BestvDao.getInstance().getSearchHistoryData("4");
		activity.historyAdapter.setData(activity.historyList, activity.hotList);
	}
}
