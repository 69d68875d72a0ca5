/*
 * Fetches one program's details: execute puts the vid from setVid and the current token into the
 * query and hands the URL to BaseRequest.
 */
package com.lanvezo.app.request;

import android.content.Context;

import com.lanvezo.app.bean.BestvHttpResponse;
import com.lanvezo.app.token.TokenUtil;

/**
 * 根据影片ID获取影片详情
 */
public class ProgramDetailRequest extends BaseRequest {
	private String vid;

	public ProgramDetailRequest(Context context) {
		super(context);
	}

	public void setVid(String vid) {
		this.vid = vid;
	}

	@Override
	public BestvHttpResponse execute() {
		// The vid is appended as given, without encoding; a null vid goes out as the text null.
		String url = "https://api.example/video/program_detail?app=android&vid=" + vid + "&token=" + TokenUtil.getToken();
		return super.executeRequest(this.context, url);
	}
}
