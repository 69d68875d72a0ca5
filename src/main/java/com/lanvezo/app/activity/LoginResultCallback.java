/*
 * Result of the tab host's login on the TV-box link. Both outcomes are only logged under the
 * MainTabActivity tag, and nothing is retried.
 */
package com.lanvezo.app.activity;

import com.lanvezo.app.util.LogUtil;
import com.lanvezo.smacksdk.xmpp.model.RequestCallback;

/**
 * The tab host's login on the TV-box link.
 */
public class LoginResultCallback implements RequestCallback {
	public LoginResultCallback(MainTabActivity activity) {
	}

	@Override
	public void onSuccess() {
		LogUtil.log("MainTabActivity", "xmpp login ok");
	}

	@Override
	public void onFailure(int errorCode, String errorMsg) {
		// Only the message is logged, not errorCode.
		LogUtil.log("MainTabActivity", "xmpp login failed " + errorMsg);
	}
}
