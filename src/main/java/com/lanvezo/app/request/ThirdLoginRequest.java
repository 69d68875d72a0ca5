/*
 * Logs in through QQ or WeChat: setParams stores the platform type, the user's openid, nickname
 * and avatar and the platform's access token, and execute sends them with the app token as form
 * parameters.
 */
package com.lanvezo.app.request;

import android.content.Context;

import com.lanvezo.app.bean.BestvHttpResponse;
import com.lanvezo.app.http.RequestParams;
import com.lanvezo.app.token.TokenUtil;

/**
 * 第三方(QQ/微信)登录请求; type is qq or weixin.
 */
public class ThirdLoginRequest extends BaseRequest {

	private String type;
	private String openid;
	private String nickname;
	private String avatar;
	private String accessToken;

	public ThirdLoginRequest(Context context) {
		super(context);
	}

	/**
	 * Call before execute; the five values are sent exactly as stored, and any left unset are
	 * still null.
	 */
	public void setParams(String type, String openid, String nickname, String avatar, String accessToken) {
		this.type = type;
		this.openid = openid;
		this.nickname = nickname;
		this.avatar = avatar;
		this.accessToken = accessToken;
	}

	@Override
	public BestvHttpResponse execute() {
		// Type 0 sends the plain parameter form, once.
		RequestParams params = new RequestParams(0);
		params.add("type", this.type);
		params.add("openid", this.openid);
		params.add("nickname", this.nickname);
		params.add("avatar", this.avatar);
		params.add("accessToken", this.accessToken);
		params.add("token", TokenUtil.getToken());
		return super.executeRequestWithParams(this.context, "https://media.example/user/thirdLogin", params);
	}
}
