/*
 * Handles the player service's callbacks by updating GbFragment's playerState, its highlighted
 * station and its playing index.
 */
package com.lanvezo.app.fragments.zhibofragment;

import com.lanvezo.app.service.GbPlayerConnection;
import com.lanvezo.app.util.ToastUtil;

/**
 * The player service's news for the radio tab. A release that was not asked for as a stop (a
 * switch to another station) goes on to play the chosen station.
 */
class GbServiceListener implements GbPlayerConnection {
	private final GbFragment fragment;

	GbServiceListener(GbFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPrepared() {
		fragment.playerState = GbFragment.PLAYER_STATE.PREPARED;
	}

	@Override
	public void onError(int what) {
		ToastUtil.show(fragment.appContext, "广播播放失败");
		// Setting needStop before stopping keeps onReleased from requesting a station again after
		// a failure.
		fragment.needStop = true;
		fragment.stopGb();
	}

	@Override
	public void onReleased() {
		fragment.playerState = GbFragment.PLAYER_STATE.IDLE;
		fragment.setGbSelected(-1, false);
		fragment.gbIndex = -1;
		if (!fragment.needStop) {
			// Uses the fragment's selectedIndex, which the tap that stopped the previous station
			// set.
			fragment.requestGbDetail();
		}
	}
}
