/*
 * Pays with a prepaid card by posting its number, its password and the token. Failure codes
 * trigger up to three resends.
 */
package com.lanvezo.app.request;

import android.content.Context;

import com.lanvezo.app.bean.BestvHttpResponse;
import com.lanvezo.app.http.RequestParams;
import com.lanvezo.app.token.TokenUtil;

/**
 * 充值卡支付请求.
 * 
 */
public class CardPayRequest extends BaseRequest {

	private String cardNo;
	private String cardPwd;

	public CardPayRequest(Context context) {
		super(context);
	}

	@Override
	public BestvHttpResponse execute() {
		RequestParams params = new RequestParams(0);
		params.add("card_pwd", this.cardPwd);
		params.add("card_no", this.cardNo);
		params.add("token", TokenUtil.getToken());

		setRetryEnabled(true); // must retry for failure
		return super.executeRequestWithParams(this.context, "https://media.example/pay/cardPay", params);
	}

	/**
	 * The password comes first, then the card number.
	 */
	public void setCardCredentials(String cardPwd, String cardNo) {
		this.cardPwd = cardPwd;
		this.cardNo = cardNo;
	}

}
