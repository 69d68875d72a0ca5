package com.lanvezo.app.activity;

import android.webkit.JsResult;

/**
 * A page's confirm question answered no.
 */
class ConfirmCancelListener2 implements Runnable {
	private final JsResult result;

	ConfirmCancelListener2(WebViewActivity.ChromeClient client, JsResult result) {
		this.result = result;
	}

	@Override
	public void run() {
		result.cancel();
	}
}
