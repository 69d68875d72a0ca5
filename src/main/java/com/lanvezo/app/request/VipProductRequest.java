/*
 * Fetches the VIP product list; the URL carries only the token, read when execute runs, and
 * BaseRequest sends it.
 */
package com.lanvezo.app.request;

import android.content.Context;

import com.lanvezo.app.bean.BestvHttpResponse;
import com.lanvezo.app.token.TokenUtil;

/**
 * VIP产品包列表请求.
 */
public class VipProductRequest extends BaseRequest {

	public VipProductRequest(Context context) {
		super(context);
	}

	@Override
	public BestvHttpResponse execute() {
		return super.executeRequest(this.context, "https://media.example/pay/productList?token=" + TokenUtil.getToken());
	}
}
