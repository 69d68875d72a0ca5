/*
 * Fetches the category list for the fixed cid 0 with one GET carrying the token. Nothing here
 * enables retry, so it stays off.
 */
package com.lanvezo.app.request;

import android.content.Context;

import com.lanvezo.app.bean.BestvHttpResponse;
import com.lanvezo.app.token.TokenUtil;

public class CategoryListRequest extends BaseRequest {

	public CategoryListRequest(Context context) {
		super(context);
	}

	@Override
	public BestvHttpResponse execute() {
		String url = "https://media.example/video/category_list" + "?cid=0" + "&token="
				+ TokenUtil.getToken();
		return super.executeRequest(this.context, url);
	}
}
