/*
 * Opens the detail of the tapped TV channel through the page's ChannelOpenListener, passing the
 * channel's tid and name.
 */
package com.lanvezo.app.fragments.zhibofragment;

import android.view.View;
import android.widget.AdapterView;

import com.lanvezo.app.bean.TvContent;

/**
 * A tapped channel opens its detail; the list's footer opens nothing.
 */
class ZbItemClickListener implements AdapterView.OnItemClickListener {
	private final ZbFragment fragment;

	ZbItemClickListener(ZbFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions at or past items.size() belong to the footer, and a page without a listener
		// opens nothing.
		if (position < fragment.items.size() && fragment.activityListener != null) {
			TvContent item = fragment.items.get(position);
			fragment.activityListener.openDetail(item.getTid(), item.getName());
		}
	}
}
