/*
 * Fetches the live categories with a plain request to a fixed address and returns BaseRequest's
 * response; it adds no parameters and no token.
 */
package com.lanvezo.app.request;

import android.content.Context;

import com.lanvezo.app.bean.BestvHttpResponse;

/**
 * The live categories: TV channel groups and the radio.
 */
public class CategoryRequest extends BaseRequest {

	public CategoryRequest(Context context) {
		super(context);
	}

	@Override
	public BestvHttpResponse execute() {
		return super.executeRequest(this.context, "https://api.service.example/video/tv_category");
	}
}
