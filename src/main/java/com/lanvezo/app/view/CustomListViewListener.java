package com.lanvezo.app.view;

import android.widget.AbsListView;

/**
 * What a CustomListView asks of its screen: load on a pull (isRefresh true) or at the end of the
 * list (false), and whether there is more to load.
 */
public interface CustomListViewListener {
	boolean onRefreshOrMore(AbsListView view, boolean isRefresh);

	boolean canLoadMore();

	void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
}
