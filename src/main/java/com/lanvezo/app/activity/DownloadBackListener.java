/*
 * Asks the page in front to step back first, and closes the screen only if it cannot.
 */
package com.lanvezo.app.activity;

import android.support.v4.app.Fragment;
import android.view.View;

import com.lanvezo.app.fragments.download.DownloadedFragment;

/**
 * Download list back button: from a series' episodes back to the films, else closes the screen.
 */
class DownloadBackListener implements View.OnClickListener {
	private final DownloadActivity activity;

	DownloadBackListener(DownloadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Fragment page = activity.fragments.get(activity.currentPage);
		// Any page other than a DownloadedFragment closes the screen at once; back() returning
		// false means there was nothing to step back from.
		if (!(page instanceof DownloadedFragment) || !((DownloadedFragment) page).back()) {
			activity.finish();
		}
	}
}
