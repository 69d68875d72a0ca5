/*
 * Channel list pages call showLoading around their loads and call openDetail with a tapped
 * channel's id and title.
 */
package com.lanvezo.app.fragments.zhibofragment;

/**
 * The live screen as its channel pages see it: a loading spinner and the channel detail opener.
 */
public interface ChannelOpenListener {
	void showLoading(boolean show);

	void openDetail(int id, String title);
}
