/*
 * Fetches the user's favorites with the current token in the address and no other parameters.
 */
package com.lanvezo.app.request;

import android.content.Context;

import com.lanvezo.app.bean.BestvHttpResponse;
import com.lanvezo.app.token.TokenUtil;

/**
 * 获取用户的收藏列表.
 */
public class FavListRequest extends BaseRequest {

	public FavListRequest(Context context) {
		super(context);
	}

	@Override
	public BestvHttpResponse execute() {
		String url = "https://media.example/bookmark/list?token=" + TokenUtil.getToken();
		return super.executeRequest(this.context, url);
	}
}
