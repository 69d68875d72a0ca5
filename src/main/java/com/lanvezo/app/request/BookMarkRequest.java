/*
 * Addresses one bookmark by id in the URL path, together with the token. execute sends it with the
 * current Unix time in seconds as a "time" parameter. executeAlt sends the same URL through
 * executeRequestAlt with no parameters. Neither method retries. The one-argument constructor uses
 * id 0.
 */
package com.lanvezo.app.request;

import android.content.Context;

import com.lanvezo.app.bean.BestvHttpResponse;
import com.lanvezo.app.http.RequestParams;
import com.lanvezo.app.token.TokenUtil;

/**
 * 机顶盒绑定的用户中心的单条收藏请求.
 */
public class BookMarkRequest extends BaseRequest {

	private int bookmarkId;

	public BookMarkRequest(Context context) {
		this(context, 0);
	}

	public BookMarkRequest(Context context, int bookmarkId) {
		super(context);

		this.bookmarkId = bookmarkId;
	}

	@Override
	public BestvHttpResponse execute() {
		String url = "https://media.example/multi-screen-interaction/bookmark/" + this.bookmarkId + "?token=" + TokenUtil.getToken();
		// Seconds since the epoch, so 1700000000123 ms gives "1700000000".
		String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);

		RequestParams params = new RequestParams(0);
		params.add("time", timeStamp);

		setRetryEnabled(false);
		return super.executeRequestWithParams(this.context, url, params);
	}

	@Override
	public BestvHttpResponse executeAlt() {
		String url = "https://media.example/multi-screen-interaction/bookmark/" + this.bookmarkId + "?token=" + TokenUtil.getToken();

		new RequestParams(0);

		setRetryEnabled(false);
		return super.executeRequestAlt(this.context, url);
	}

}
