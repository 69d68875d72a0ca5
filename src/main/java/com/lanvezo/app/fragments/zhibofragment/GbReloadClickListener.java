/*
 * Restarts the station list request from the reload view, and swaps the two views back before the
 * reply arrives.
 */
package com.lanvezo.app.fragments.zhibofragment;

import android.view.View;

/**
 * The radio tab's reload view: a tap asks for the station list again.
 */
class GbReloadClickListener implements View.OnClickListener {
	private final GbFragment fragment;

	GbReloadClickListener(GbFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// Acts only while no request runs. Setting requestType before execute makes further taps
		// do nothing until GbHttpTask resets it.
		if (fragment.requestType == GbFragment.REQUEST_TYPE.REQUEST_IDLE) {
			fragment.reloadLayout.setVisibility(View.GONE);
			fragment.galleryView.setVisibility(View.VISIBLE);
			fragment.requestType = GbFragment.REQUEST_TYPE.REQUEST_GBLIST;
			new GbHttpTask(fragment, GbFragment.REQUEST_TYPE.REQUEST_GBLIST).execute(fragment.listUrl);
		}
	}
}
