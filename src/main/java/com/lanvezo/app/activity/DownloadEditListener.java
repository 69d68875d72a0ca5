/*
 * Sends the edit button's click to whichever page is showing.
 */
package com.lanvezo.app.activity;

import android.support.v4.app.Fragment;
import android.view.View;

import com.lanvezo.app.fragments.download.DownloadedFragment;
import com.lanvezo.app.fragments.download.Downloading2Fragment;

/**
 * Download list edit button: the page in front enters or leaves edit mode.
 */
class DownloadEditListener implements View.OnClickListener {
	private final DownloadActivity activity;

	DownloadEditListener(DownloadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Fragment page = activity.fragments.get(activity.currentPage);
		// Every page that is not a DownloadedFragment is cast to Downloading2Fragment, so
		// fragments must hold only these two types or the cast throws.
		if (page instanceof DownloadedFragment) {
			((DownloadedFragment) page).toggleEditMode();
		} else {
			((Downloading2Fragment) page).toggleEditMode();
		}
	}
}
