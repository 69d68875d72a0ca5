/*
 * Answers a page's confirm() with true through confirm(), and the waiting script goes on with that
 * value.
 */
package com.lanvezo.app.activity;

import android.webkit.JsResult;

/**
 * A page's confirm question answered yes.
 */
class JsConfirmOkListener implements Runnable {
	private final JsResult result;

	JsConfirmOkListener(WebViewActivity.ChromeClient client, JsResult result) {
		this.result = result;
	}

	@Override
	public void run() {
		result.confirm();
	}
}
