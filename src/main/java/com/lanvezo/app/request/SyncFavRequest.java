/*
 * Uploads local bookmarks: the list given to the constructor is turned into JSON by Jackson when
 * execute runs and sent as the raw body of the sync URL with retry off.
 */
package com.lanvezo.app.request;

import android.content.Context;

import com.lanvezo.app.bean.BestvHttpResponse;
import com.lanvezo.app.database.SyncBookMark;
import com.lanvezo.app.http.RequestParams;
import com.lanvezo.app.token.TokenUtil;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;

/**
 * 同步本地收藏到服务器, 返回同步后的收藏列表.
 */
public class SyncFavRequest extends BaseRequest {

	private List<SyncBookMark> bookMarks;

	public SyncFavRequest(Context context, List<SyncBookMark> bookMarks) {
		super(context);
		this.bookMarks = bookMarks;
	}

	@Override
	public BestvHttpResponse execute() {
		String url = "https://media.example/bookmark/sync?token=" + TokenUtil.getToken();
		String json = null;
		try {
			// An empty list gives []; if serialization fails, json stays null and that null is
			// what goes into the body parameter.
			json = new ObjectMapper().writeValueAsString(bookMarks);
		} catch (JsonProcessingException e) {
			e.printStackTrace();
		}

		// The list goes as the raw JSON body.
		RequestParams params = new RequestParams(2);
		params.add("RAW", json);

		setRetryEnabled(false);
		return super.executeRequestWithParams(this.context, url, params);
	}
}
