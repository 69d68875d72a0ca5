/*
 * Once the opener is ready, passes parts 1 to 4 of a split videodetail link to the client's
 * film-detail start.
 */
package com.lanvezo.app.activity;

import com.lanvezo.app.common.VideoDetailOpener;

/**
 * A page's videodetail::vid::title::image::attr link opens that film's detail.
 */
class VideoDetailCallback implements VideoDetailOpener.Callback {
	private final WebViewActivity.MyWebViewClient client;
	private final String[] urlx;

	VideoDetailCallback(WebViewActivity.MyWebViewClient client, String[] urlx) {
		this.client = client;
		this.urlx = urlx;
	}

	@Override
	public void onReady() {
		// urlx needs at least five parts. Index 0 holds the videodetail marker and is not passed
		// on.
		client.startFilmDetailActivity(urlx[1], urlx[2], urlx[3], urlx[4]);
	}
}
