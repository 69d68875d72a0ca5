/*
 * Resets a forgotten password: setParams stores the phone, the new password and the SMS code, and
 * execute sends them with the current token as form parameters to the resetPassword endpoint
 * through BaseRequest.
 */
package com.lanvezo.app.request;

import android.content.Context;

import com.lanvezo.app.bean.BestvHttpResponse;
import com.lanvezo.app.http.RequestParams;
import com.lanvezo.app.token.TokenUtil;

/**
 * 找回密码请求; captcha is the type 1 SMS code.
 */
public class ResetPasswordRequest extends BaseRequest {

	private String cellphone;
	private String password;
	private String captcha;

	public ResetPasswordRequest(Context context) {
		super(context);
	}

	/**
	 * Must run before execute, or the three fields are still null when execute adds them to the
	 * form.
	 */
	public void setParams(String cellphone, String password, String captcha) {
		this.cellphone = cellphone;
		this.password = password;
		this.captcha = captcha;
	}

	@Override
	public BestvHttpResponse execute() {
		// Type 0 sends the plain parameter form, once.
		RequestParams params = new RequestParams(0);
		params.add("cellphone", this.cellphone);
		params.add("password", this.password);
		params.add("captcha", this.captcha);
		params.add("token", TokenUtil.getToken());
		return super.executeRequestWithParams(this.context, "https://media.example/user/resetPassword", params);
	}
}
