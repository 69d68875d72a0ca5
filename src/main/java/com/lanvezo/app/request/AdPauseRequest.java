/*
 * Fetches the pause-time advertising for one video. execute builds a GET URL from the video id,
 * the current token and the shared ad query parameters, then sends it once through executeRequest.
 * setVideoId must be called first.
 */
package com.lanvezo.app.request;

import android.content.Context;

import com.lanvezo.app.ad.AdParams;
import com.lanvezo.app.bean.BestvHttpResponse;
import com.lanvezo.app.token.TokenUtil;
import com.lanvezo.app.util.StringUtil;

public class AdPauseRequest extends BaseRequest {

	private String videoId;

	public AdPauseRequest(Context context) {
		super(context);
	}

	@Override
	public BestvHttpResponse execute() {
		// Without a video id, no request is made and execute returns null.
		if (StringUtil.isEmpty(this.videoId)) {
			return null;
		}

		String params = AdParams.getQueryString(this.context);

		// AdParams supplies the rest of the query, joined after "&".
		String url = "https://media.example/video/pause_advertising" + "?app=android" + "&vid=" + this.videoId + "&token=" + TokenUtil.getToken() + "&"
				+ params;

		BestvHttpResponse response = executeRequest(this.context, url);

		return response;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

}
