/*
 * Right control of the favourites top bar: a tap only asks the screen to show its delete-all
 * dialog.
 */
package com.lanvezo.app.activity;

import android.view.View;

public class FavRightClickListener implements View.OnClickListener {
	private FavActivity activity;

	public FavRightClickListener(FavActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showDeleteAllDialog();
	}
}
