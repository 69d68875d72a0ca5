package com.lanvezo.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A list that reloads when pulled down at its top and loads more when its end comes into view.
 * The screen calls doneRefresh or doneMore when the load it asked for has ended.
 */
public class CustomListView extends ListView implements AbsListView.OnScrollListener {

	// How far a pull at the top must go, in pixels, to reload.
	private static final int PULL_DISTANCE = 120;

	private CustomListViewListener listener;
	private boolean refreshing = false;
	private boolean loadingMore = false;
	private float downY = -1;

	public CustomListView(Context context) {
		super(context);
	}

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setListener(CustomListViewListener listener) {
		this.listener = listener;
		setOnScrollListener(this);
	}

	public void doneRefresh() {
		refreshing = false;
	}

	public void doneMore() {
		loadingMore = false;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (listener == null) {
			return;
		}
		listener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		// The end is in view: ask for the next page once, until doneMore.
		if (!loadingMore && !refreshing && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
				&& listener.canLoadMore()) {
			loadingMore = true;
			post(new Runnable() {
				@Override
				public void run() {
					listener.onRefreshOrMore(CustomListView.this, false);
				}
			});
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_UP:
			// A pull down from the top reloads from the start.
			if (downY >= 0 && ev.getY() - downY > PULL_DISTANCE && !refreshing && listener != null) {
				refreshing = true;
				listener.onRefreshOrMore(this, true);
			}
			downY = -1;
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}
}
