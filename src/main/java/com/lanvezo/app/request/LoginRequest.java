/*
 * Logs in with the cellphone and password as form parameters plus the current token. setParams
 * must run first, or both fields stay null.
 */
package com.lanvezo.app.request;

import android.content.Context;

import com.lanvezo.app.bean.BestvHttpResponse;
import com.lanvezo.app.http.RequestParams;
import com.lanvezo.app.token.TokenUtil;

/**
 * 手机号密码登录请求.
 */
public class LoginRequest extends BaseRequest {

	private String cellphone;
	private String password;

	public LoginRequest(Context context) {
		super(context);
	}

	public void setParams(String cellphone, String password) {
		this.cellphone = cellphone;
		this.password = password;
	}

	@Override
	public BestvHttpResponse execute() {
		// Type 0 sends the plain parameter form, once.
		RequestParams params = new RequestParams(0);
		params.add("cellphone", this.cellphone);
		params.add("password", this.password);
		// The token sent is whatever TokenUtil holds when execute runs, before this login's reply
		// arrives.
		params.add("token", TokenUtil.getToken());
		return super.executeRequestWithParams(this.context, "https://media.example/user/login", params);
	}
}
