/*
 * Builds a search URL and hands it to BaseRequest; with keywords set it adds the UTF-8-encoded
 * keywords and the page, and without them it calls the bare endpoint.
 */
package com.lanvezo.app.request;

import android.content.Context;

import com.lanvezo.app.bean.BestvHttpResponse;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 搜索节目; 不带关键字时返回热门搜索词.
 */
public class SearchRequest extends BaseRequest {

	private String keywords;
	private int page;

	public SearchRequest(Context context) {
		super(context);
	}

	public void setParams(String keywords, int page) {
		this.keywords = keywords;
		this.page = page;
	}

	@Override
	public BestvHttpResponse fetch() {
		StringBuilder sb = new StringBuilder();
		sb.append("https://search-api.example/search/index/search");
		// Only null skips the query: an empty string still sends keywords= with the page, and "a
		// b" is encoded as a+b.
		if (this.keywords != null) {
			try {
				sb.append("?keywords=");
				sb.append(URLEncoder.encode(this.keywords, "UTF-8"));
				sb.append("&page=");
				sb.append(this.page);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return super.executeRequest(context, sb.toString());
	}
}
