/*
 * Only errors are acted on: each is logged under the tag MainTabActivity, marked as an auth error
 * when MainTabActivity.isAuthErrorCode says so. Connect, login and disconnect are ignored.
 */
package com.lanvezo.app.activity;

import com.lanvezo.app.util.LogUtil;
import com.lanvezo.smacksdk.xmpp.model.XmppStateListener;

/**
 * The TV-box link's state, as the tab host logs it.
 */
public class ConnectionListener implements XmppStateListener {
	private final MainTabActivity activity;

	public ConnectionListener(MainTabActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onError(int errorCode, String errorMsg) {
		LogUtil.log("MainTabActivity", (activity.isAuthErrorCode(errorCode) ? "xmpp auth error " : "xmpp error ") + errorMsg);
	}

	@Override
	public void onConnected(String user) {
	}

	@Override
	public void onLogined() {
	}

	@Override
	public void onDisconnected() {
	}
}
