/*
 * Creates an order by posting a pay type, a product id and the token, resending on failure codes.
 * setOrderParams must be called first, and it takes the product id before the pay type.
 */
package com.lanvezo.app.request;

import android.content.Context;

import com.lanvezo.app.bean.BestvHttpResponse;
import com.lanvezo.app.http.RequestParams;
import com.lanvezo.app.token.TokenUtil;

/**
 * 创建订单接口请求. <br>
 * 
 */
public class CreateOrderRequest extends BaseRequest {

	private String payType;
	private String productId;

	public CreateOrderRequest(Context context) {
		super(context);
	}

	@Override
	public BestvHttpResponse execute() {
		RequestParams params = new RequestParams(0);
		params.add("payType", this.payType);
		params.add("productId", this.productId);
		params.add("token", TokenUtil.getToken());

		setRetryEnabled(true); // must retry for failure
		return super.executeRequestWithParams(this.context, "https://media.example/user/createOrder", params);
	}

	public void setOrderParams(String productId, String payType) {
		this.productId = productId;
		this.payType = payType;
	}

}
