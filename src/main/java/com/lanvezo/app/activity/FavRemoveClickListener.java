/*
 * Made once per favourites row. A tap looks up that row's History in the screen's list and passes
 * its vid (as text), name and image to the screen's getContent.
 */
package com.lanvezo.app.activity;

import android.view.View;

import com.lanvezo.app.database.History;

/**
 * Removes a row's favourite: vid, name and image go to the "/delfav.php" task.
 */
public class FavRemoveClickListener implements View.OnClickListener {
	private FavActivity.HistoryAdapter adapter;
	private int position;

	/**
	 * position is an index into activity.history and is fixed when the row's listener is made.
	 */
	public FavRemoveClickListener(FavActivity.HistoryAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// The row was inflated by the screen, so its context is the screen.
		FavActivity activity = (FavActivity) v.getContext();
		History h = activity.history.get(position);
		activity.getContent("/delfav.php", String.valueOf(h.vid), h.name, h.image);
	}
}
