/*
 * Saves profile fields by posting, with the token, only those fields set to a non-empty value.
 * Failure codes trigger resends.
 */
package com.lanvezo.app.request;

import android.content.Context;

import com.lanvezo.app.bean.BestvHttpResponse;
import com.lanvezo.app.http.RequestParams;
import com.lanvezo.app.token.TokenUtil;
import com.lanvezo.app.util.StringUtil;

/**
 * 保存用户信息请求.
 * 
 */
public class EditUserInfoRequest extends BaseRequest {

	private String nickname;
	private String birthday;
	private String gender;

	public EditUserInfoRequest(Context context) {
		super(context);
	}

	@Override
	public BestvHttpResponse execute() {
		RequestParams params = new RequestParams(0);

		// A null or empty field is left out, so setting just a nickname sends only the nickname
		// and the token.
		if (!StringUtil.isEmpty(this.nickname)) {
			params.add("nickname", this.nickname);
		}

		if (!StringUtil.isEmpty(this.birthday)) {
			params.add("birthday", this.birthday);
		}

		if (!StringUtil.isEmpty(this.gender)) {
			params.add("gender", this.gender);
		}

		params.add("token", TokenUtil.getToken());

		setRetryEnabled(true); // must retry for failure
		return super.executeRequestWithParams(this.context, "https://media.example/user/editInfo", params);
	}

	public void setUserInfo(String nickname, String birthday, String gender) {
		this.nickname = nickname;
		this.birthday = birthday;
		this.gender = gender;
	}

}
