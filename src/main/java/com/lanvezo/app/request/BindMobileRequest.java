/*
 * Sends a phone number, password and captcha with the token to the third-party bind endpoint as
 * plain parameters. It resends while the reply code is outside 0, 1 and 2. setParams must run
 * before execute.
 */
package com.lanvezo.app.request;

import android.content.Context;

import com.lanvezo.app.bean.BestvHttpResponse;
import com.lanvezo.app.http.RequestParams;
import com.lanvezo.app.token.TokenUtil;

/**
 * 绑定手机号请求. <br>
 * 
 */
public class BindMobileRequest extends BaseRequest {

	private String cellphone;
	private String captcha;
	private String password;

	public BindMobileRequest(Context context) {
		super(context);
	}

	/**
	 * The argument order is cellphone, password, captcha.
	 */
	public void setParams(String cellphone, String password, String captcha) {
		this.cellphone = cellphone;
		this.password = password;
		this.captcha = captcha;
	}

	@Override
	public BestvHttpResponse execute() {
		RequestParams params = new RequestParams(0);
		params.add("cellphone", this.cellphone);
		params.add("password", this.password);
		params.add("captcha", this.captcha);
		params.add("token", TokenUtil.getToken());

		// Retry is switched on at each call, and it stays on for this object afterwards.
		setRetryEnabled(true);
		return super.executeRequestWithParams(this.context, "https://media.example/user/thirdPartBind", params);
	}
}
