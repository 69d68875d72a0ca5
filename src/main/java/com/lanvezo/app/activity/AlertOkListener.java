/*
 * Confirming the JsResult lets the page's script resume after the alert; the client argument is
 * not kept.
 */
package com.lanvezo.app.activity;

import android.webkit.JsResult;

/**
 * The page's login alert was seen: the page goes on.
 */
class AlertOkListener implements Runnable {
	private final JsResult result;

	AlertOkListener(WebViewActivity.ChromeClient client, JsResult result) {
		this.result = result;
	}

	@Override
	public void run() {
		result.confirm();
	}
}
