/*
 * Answers a page's confirm() with false through cancel(). The page's script waits until its
 * JsResult is answered.
 */
package com.lanvezo.app.activity;

import android.webkit.JsResult;

/**
 * A page's confirm question answered no.
 */
class JsConfirmCancelListener implements Runnable {
	private final JsResult result;

	JsConfirmCancelListener(WebViewActivity.ChromeClient client, JsResult result) {
		this.result = result;
	}

	@Override
	public void run() {
		result.cancel();
	}
}
