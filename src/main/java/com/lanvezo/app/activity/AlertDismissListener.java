/*
 * Confirming the JsResult releases the page's script, which waits on the alert; the client
 * argument is not kept.
 */
package com.lanvezo.app.activity;

import android.webkit.JsResult;

/**
 * A page alert was seen: the page goes on.
 */
class AlertDismissListener implements Runnable {
	private final JsResult result;

	AlertDismissListener(WebViewActivity.ChromeClient client, JsResult result) {
		this.result = result;
	}

	@Override
	public void run() {
		result.confirm();
	}
}
