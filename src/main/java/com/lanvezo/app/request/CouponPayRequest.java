/*
 * Redeems a coupon by posting its card number with the token. It resends while the reply code
 * falls outside 0, 1 and 2. setCardNo must be called first.
 */
package com.lanvezo.app.request;

import android.content.Context;

import com.lanvezo.app.bean.BestvHttpResponse;
import com.lanvezo.app.http.RequestParams;
import com.lanvezo.app.token.TokenUtil;

/**
 * 优惠券支付请求.
 * 
 */
public class CouponPayRequest extends BaseRequest {

	private String cardNo;

	public CouponPayRequest(Context context) {
		super(context);
	}

	@Override
	public BestvHttpResponse execute() {
		RequestParams params = new RequestParams(0);
		params.add("card_no", this.cardNo);
		params.add("token", TokenUtil.getToken());

		setRetryEnabled(true); // must retry for failure
		return super.executeRequestWithParams(this.context, "https://media.example/pay/couponPay", params);
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

}
