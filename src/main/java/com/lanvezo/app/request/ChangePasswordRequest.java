/*
 * Sends the old and new password with the current token as form parameters. setParams must run
 * before execute, or both password fields stay null.
 */
package com.lanvezo.app.request;

import android.content.Context;

import com.lanvezo.app.bean.BestvHttpResponse;
import com.lanvezo.app.http.RequestParams;
import com.lanvezo.app.token.TokenUtil;

/**
 * 修改密码请求.
 */
public class ChangePasswordRequest extends BaseRequest {

	private String oldPassword;
	private String password;

	public ChangePasswordRequest(Context context) {
		super(context);
	}

	public void setParams(String oldPassword, String password) {
		this.oldPassword = oldPassword;
		this.password = password;
	}

	@Override
	public BestvHttpResponse execute() {
		// Type 0 sends the plain parameter form, once.
		RequestParams params = new RequestParams(0);
		params.add("oldPassword", this.oldPassword);
		params.add("password", this.password);
		// The token is read when execute runs, so a token refreshed after setParams is the one
		// sent.
		params.add("token", TokenUtil.getToken());
		return super.executeRequestWithParams(this.context, "https://media.example/user/changePassword", params);
	}
}
