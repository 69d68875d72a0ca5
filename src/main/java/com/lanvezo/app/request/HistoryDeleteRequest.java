/*
 * Deletes one watch record. The current token goes in the address, the vid goes as a form
 * parameter, and retries are off.
 */
package com.lanvezo.app.request;

import android.content.Context;

import com.lanvezo.app.bean.BestvHttpResponse;
import com.lanvezo.app.http.RequestParams;
import com.lanvezo.app.token.TokenUtil;

/**
 * 删除一条观看记录.
 */
public class HistoryDeleteRequest extends BaseRequest {

	private String vid;

	/**
	 * Here the vid is kept as text, unlike DeleteFavRequest's int.
	 */
	public HistoryDeleteRequest(Context context, String vid) {
		super(context);
		this.vid = vid;
	}

	@Override
	public BestvHttpResponse execute() {
		String url = "https://media.example/history/delete?token=" + TokenUtil.getToken();
		RequestParams params = new RequestParams(0);
		params.add("vid", this.vid);

		setRetryEnabled(false);
		return super.executeRequestWithParams(this.context, url, params);
	}
}
