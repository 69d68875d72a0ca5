/*
 * Posts an email address and password with the token to the user migration endpoint as plain
 * parameters, resending on failure codes. setCredentials must be called before execute, or the
 * fields are still null when added.
 */
package com.lanvezo.app.request;

import android.content.Context;

import com.lanvezo.app.bean.BestvHttpResponse;
import com.lanvezo.app.http.RequestParams;
import com.lanvezo.app.token.TokenUtil;

/**
 * 篮球数据迁移请求.
 * 
 */
public class BasketballMigrationRequest extends BaseRequest {

	private String email;
	private String password;

	public BasketballMigrationRequest(Context context) {
		super(context);
	}

	@Override
	public BestvHttpResponse execute() {
		// Type 0 takes the plain-parameter branch of dispatchRequest.
		RequestParams prarms = new RequestParams(0);
		prarms.add("email", email);
		prarms.add("password", password);
		prarms.add("token", TokenUtil.getToken());

		setRetryEnabled(true); // must retry for failure

		return super.executeRequestWithParams(this.context, "https://media.example/user/migration", prarms);
	}

	public void setCredentials(String email, String password) {
		this.email = email;
		this.password = password;
	}

}
