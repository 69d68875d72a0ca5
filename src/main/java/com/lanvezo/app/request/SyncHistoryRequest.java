/*
 * Uploads local watch history: the list given to the constructor is turned into JSON by Jackson
 * when execute runs and sent as the raw body of the sync URL with retry off.
 */
package com.lanvezo.app.request;

import android.content.Context;

import com.lanvezo.app.bean.BestvHttpResponse;
import com.lanvezo.app.database.SyncHistory;
import com.lanvezo.app.http.RequestParams;
import com.lanvezo.app.token.TokenUtil;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;

/**
 * 同步本地观看记录到服务器, 返回同步后的观看记录.
 */
public class SyncHistoryRequest extends BaseRequest {

	private List<SyncHistory> histories;

	public SyncHistoryRequest(Context context, List<SyncHistory> histories) {
		super(context);
		this.histories = histories;
	}

	@Override
	public BestvHttpResponse execute() {
		String url = "https://media.example/history/sync?token=" + TokenUtil.getToken();
		String json = null;
		try {
			// An empty list gives []; if serialization fails, json stays null and that null is
			// what goes into the body parameter.
			json = new ObjectMapper().writeValueAsString(histories);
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
