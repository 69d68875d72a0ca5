package com.lanvezo.app.activity;

import android.webkit.JsResult;

/**
 * A page's confirm question answered yes.
 */
class ConfirmOkListener2 implements Runnable {
	private final JsResult result;

	ConfirmOkListener2(WebViewActivity.ChromeClient client, JsResult result) {
		this.result = result;
	}

	@Override
	public void run() {
		result.confirm();
	}
}
