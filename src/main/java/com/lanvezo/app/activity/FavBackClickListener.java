/*
 * Back control of the favourites screen: a tap finishes the screen this listener was built with.
 */
package com.lanvezo.app.activity;

import android.view.View;

public class FavBackClickListener implements View.OnClickListener {
	private FavActivity activity;

	public FavBackClickListener(FavActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
