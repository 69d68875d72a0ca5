/*
 * Fetches the watch history with the current token in the address and no further parameters.
 */
package com.lanvezo.app.request;

import android.content.Context;

import com.lanvezo.app.bean.BestvHttpResponse;
import com.lanvezo.app.token.TokenUtil;

/**
 * 获取用户的观看记录.
 */
public class HistoryListRequest extends BaseRequest {

	public HistoryListRequest(Context context) {
		super(context);
	}

	@Override
	public BestvHttpResponse execute() {
		String url = "https://media.example/history/list?token=" + TokenUtil.getToken();
		return super.executeRequest(this.context, url);
	}
}
