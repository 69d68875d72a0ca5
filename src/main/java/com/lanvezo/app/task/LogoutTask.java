/*
 * Sends a logout for the token given to the constructor, not the one TokenUtil holds now, so a
 * token already replaced can still be logged out; the form carries only that token.
 */
package com.lanvezo.app.task;

import android.content.Context;

import com.lanvezo.app.bean.BestvHttpResponse;
import com.lanvezo.app.http.RequestParams;
import com.lanvezo.app.request.BaseRequest;

/**
 * Logs a token out on the server.
 */
public class LogoutTask extends BaseRequest {
	private final String token;

	public LogoutTask(Context context, String token) {
		super(context);
		this.token = token;
	}

	@Override
	public BestvHttpResponse execute() {
		RequestParams params = new RequestParams(0);
		params.add("token", token);
		return super.executeRequestWithParams(this.context, "https://media.example/user/logout", params);
	}
}
