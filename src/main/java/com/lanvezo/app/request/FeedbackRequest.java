/*
 * Sends the feedback content and contact details with the token, and adds the program's fields
 * when setVideoInfo set a vid; retries are off.
 */
package com.lanvezo.app.request;

import android.content.Context;

import com.lanvezo.app.bean.BestvHttpResponse;
import com.lanvezo.app.http.RequestParams;
import com.lanvezo.app.token.TokenUtil;

/**
 * 提交意见反馈; 从播放页提交时带上节目信息.
 */
public class FeedbackRequest extends BaseRequest {

	private String contact;
	private String content;
	private String vid;
	private String type;
	private String streamId;

	public FeedbackRequest(Context context) {
		super(context);
	}

	public void setParams(String contact, String content) {
		this.contact = contact;
		this.content = content;
	}

	/**
	 * This should be called before execute; without it, the feedback goes out with no video
	 * fields.
	 */
	public void setVideoInfo(String vid, String type, String streamId) {
		this.vid = vid;
		this.type = type;
		this.streamId = streamId;
	}

	@Override
	public BestvHttpResponse execute() {
		RequestParams params = new RequestParams(0);
		params.add("token", TokenUtil.getToken());
		params.add("content", this.content);
		params.add("contact", this.contact);
		// Only a feedback sent from a program carries its video fields.
		if (this.vid != null) {
			params.add("vid", this.vid);
			params.add("type", this.type);
			params.add("stream", this.streamId);
		}

		setRetryEnabled(false);
		return super.executeRequestWithParams(this.context, "https://media.example/feedback", params);
	}
}
