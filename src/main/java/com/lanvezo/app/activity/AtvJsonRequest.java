/*
 * fetch runs BaseRequest.executeRequest on the url given at construction, using the context the
 * base class keeps.
 */
package com.lanvezo.app.activity;

import android.content.Context;

import com.lanvezo.app.bean.BestvHttpResponse;
import com.lanvezo.app.request.BaseRequest;

/**
 * A GET of a JSON url.
 */
public class AtvJsonRequest extends BaseRequest {
	private final String url;

	public AtvJsonRequest(Context context, String url) {
		super(context);
		this.url = url;
	}

	@Override
	public BestvHttpResponse fetch() {
		return executeRequest(context, url);
	}
}
