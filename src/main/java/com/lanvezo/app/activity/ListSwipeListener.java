/*
 * Hooks the favourites list's swipe events. Only a tap on a row's front view does anything: it
 * opens that favourite's film detail by its vid. The swipe, choice and edge callbacks are left
 * empty.
 */
package com.lanvezo.app.activity;

import com.lanvezo.app.database.History;
import com.fortysevendeg.swipelistview.SwipeListViewListener;

/**
 * A tap on a favourite opens its film.
 */
public class ListSwipeListener implements SwipeListViewListener {
	private FavActivity activity;

	public ListSwipeListener(FavActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onOpened(int position, boolean toRight) {
	}

	@Override
	public void onClosed(int position, boolean fromRight) {
	}

	@Override
	public void onListChanged() {
	}

	@Override
	public void onMove(int position, float x) {
	}

	@Override
	public void onStartOpen(int position, int action, boolean right) {
	}

	@Override
	public void onStartClose(int position, boolean right) {
	}

	@Override
	public void onClickFrontView(int position) {
		// position indexes activity.history directly, and a null entry is skipped rather than
		// opened.
		History h = activity.history.get(position);
		if (h != null) {
			activity.openFilmDetail(String.valueOf(h.vid));
		}
	}

	@Override
	public void onClickBackView(int position) {
	}

	@Override
	public void onDismiss(int[] reverseSortedPositions) {
	}

	@Override
	public int onChangeSwipeMode(int position) {
		return 0;
	}

	@Override
	public void onChoiceChanged(int position, boolean selected) {
	}

	@Override
	public void onChoiceStarted() {
	}

	@Override
	public void onChoiceEnded() {
	}

	@Override
	public void onFirstListItem() {
	}

	@Override
	public void onLastListItem() {
	}
}
