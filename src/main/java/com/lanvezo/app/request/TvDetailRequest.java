/*
 * Fetches a live channel's detail: execute puts the id from setTvId into the tid query parameter
 * with the current token and hands the URL to BaseRequest.
 */
package com.lanvezo.app.request;

import android.content.Context;

import com.lanvezo.app.bean.BestvHttpResponse;
import com.lanvezo.app.token.TokenUtil;

/**
 * A live channel's stream and its three-day schedule.
 */
public class TvDetailRequest extends BaseRequest {

	private String tvId;

	public TvDetailRequest(Context context) {
		super(context);
	}

	public void setTvId(String tvId) {
		this.tvId = tvId;
	}

	@Override
	public BestvHttpResponse execute() {
		String url = "https://api.example/video/tv_detail?app=android&tid=" + tvId + "&token=" + TokenUtil.getToken();
		return super.executeRequest(this.context, url);
	}
}
