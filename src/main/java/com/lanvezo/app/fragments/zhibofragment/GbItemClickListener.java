/*
 * Records the tapped position as the station to play. Depending on the player state, it then
 * requests that station's detail or stops the current stream.
 */
package com.lanvezo.app.fragments.zhibofragment;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tapped station plays. Tapping the one playing stops it; tapping another while one plays stops
 * that one first, and the new one starts when the player is released.
 */
class GbItemClickListener implements AdapterView.OnItemClickListener {
	private final GbFragment fragment;

	GbItemClickListener(GbFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		fragment.selectedIndex = position;
		if (fragment.playerState == GbFragment.PLAYER_STATE.IDLE) {
			fragment.requestGbDetail();
		} else if (fragment.playerState == GbFragment.PLAYER_STATE.STARTING
				|| fragment.playerState == GbFragment.PLAYER_STATE.PREPARED) {
			// needStop is true only when the tapped station is the one playing. Example: station 2
			// plays and station 5 is tapped, so needStop is false and onReleased later requests
			// station 5.
			fragment.needStop = position == fragment.gbIndex;
			fragment.stopGb();
		}
	}
}
