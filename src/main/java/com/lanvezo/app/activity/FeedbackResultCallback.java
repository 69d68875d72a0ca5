/*
 * Turns the feedback reply into a toast: code 0 thanks the user, and any other code shows the
 * server's error text.
 */
package com.lanvezo.app.activity;

import android.content.Context;

import com.lanvezo.app.api.ApiClient;
import com.lanvezo.app.util.ToastUtil;
import com.fasterxml.jackson.databind.JsonNode;

/**
 * Says whether a feedback was received.
 */
public class FeedbackResultCallback implements ApiClient.DataListener {
	private Context context;

	public FeedbackResultCallback(Context context) {
		this.context = context;
	}

	@Override
	public void onFinished(JsonNode root) {
		// A null root gets no toast at all.
		if (root == null) {
			return;
		}
		// asInt gives 0 when code is missing, so such a reply counts as received.
		if (root.path("code").asInt() == 0) {
			ToastUtil.show(context, "提交成功，感谢您的反馈");
		} else {
			// Without an error field, the fixed failure text is shown.
			ToastUtil.show(context, root.path("error").asText("提交失败"));
		}
	}
}
