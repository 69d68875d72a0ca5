/*
 * Fetches one page of orders with the current token in the address. Before each later page, pass
 * the cursor from the previous reply to setNextJson.
 */
package com.lanvezo.app.request;

import android.content.Context;
import android.net.Uri;

import com.lanvezo.app.bean.BestvHttpResponse;
import com.lanvezo.app.token.TokenUtil;

/**
 * 订单列表请求: one page, from the cursor (next_json) of the page before; a null cursor asks for
 * the first page.
 */
public class OrderListRequest extends BaseRequest {

	private String nextJson;

	public OrderListRequest(Context context) {
		super(context);
	}

	@Override
	public BestvHttpResponse execute() {
		String url = "https://media.example/user/orderList?token=" + TokenUtil.getToken();
		if (nextJson != null) {
			// Uri.encode percent-escapes the cursor so that reserved characters in it cannot break
			// the query.
			url += "&next_json=" + Uri.encode(nextJson);
		}
		return super.executeRequest(this.context, url);
	}

	public void setNextJson(String nextJson) {
		// The cursor stays set between calls; set it back to null to return to the first page.
		this.nextJson = nextJson;
	}
}
