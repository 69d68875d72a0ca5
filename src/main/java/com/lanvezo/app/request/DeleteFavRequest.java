/*
 * Deletes one favorite by its numeric vid. The current token goes in the address and the vid goes
 * as a form parameter.
 */
package com.lanvezo.app.request;

import android.content.Context;

import com.lanvezo.app.bean.BestvHttpResponse;
import com.lanvezo.app.http.RequestParams;
import com.lanvezo.app.token.TokenUtil;

/**
 * 删除一条收藏.
 */
public class DeleteFavRequest extends BaseRequest {

	private int vid;

	public DeleteFavRequest(Context context, int vid) {
		super(context);
		this.vid = vid;
	}

	@Override
	public BestvHttpResponse execute() {
		String url = "https://media.example/bookmark/delete?token=" + TokenUtil.getToken();
		RequestParams params = new RequestParams(0);
		params.add("vid", String.valueOf(this.vid));

		// Retrying is switched off here, unlike the list and login requests, which leave
		// BaseRequest's setting as it is.
		setRetryEnabled(false);
		return super.executeRequestWithParams(this.context, url, params);
	}
}
