/*
 * Asks the server to send a captcha to a phone number by posting the number, a type and the token
 * as plain parameters. setCellphoneAndType must come first. Retry is never switched on here, so a
 * single request is sent.
 */
package com.lanvezo.app.request;

import android.content.Context;

import com.lanvezo.app.bean.BestvHttpResponse;
import com.lanvezo.app.http.RequestParams;
import com.lanvezo.app.token.TokenUtil;

/**
 * 获取验证码请求.
 */
public class CaptchaRequest extends BaseRequest {

	private String type;
	private String cellphone;

	public CaptchaRequest(Context context) {
		super(context);
	}

	@Override
	public BestvHttpResponse execute() {
		RequestParams params = new RequestParams(0);
		params.add("cellphone", this.cellphone);
		params.add("type", this.type);
		params.add("token", TokenUtil.getToken());

		return super.executeRequestWithParams(this.context, "https://media.example/user/sendcaptcha", params);
	}

	public void setCellphoneAndType(String cellphone, String type) {
		this.cellphone = cellphone;
		this.type = type;
	}

}
