/*
 * Asks the upgrade-check endpoint for upgrade information, sending only the current token in the
 * query, and returns the base class's response unchanged.
 */
package com.lanvezo.app.request;

import android.content.Context;

import com.lanvezo.app.bean.BestvHttpResponse;
import com.lanvezo.app.token.TokenUtil;

/**
 * @Description: 获取应用程序升级信息
 */
public class UpdateRequest extends BaseRequest {

	public UpdateRequest(Context context) {
		super(context);
	}

	@Override
	public BestvHttpResponse fetch() {
		StringBuilder sb = new StringBuilder();
		sb.append("https://api.example/upgrade/check");
		sb.append("?token=");
		sb.append(TokenUtil.getToken());
		return super.executeRequest(context, sb.toString());
	}
}
