/*
 * Holds an order's fields as the setters set them, and builds from them the quoted key=value order
 * string that Alipay's client pays, with an RSA signature appended. The fields are joined in a
 * fixed order, a field that was never set appears as the text null, and the signature covers
 * exactly that joined string.
 */
package com.lanvezo.app.pay.alipay;

import android.util.Base64;

import com.lanvezo.app.util.LogUtil;

import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * An Alipay order as the server creates it; getPayInfo gives the signed string PayTask pays.
 */
public class AliPayOrder {
	private String outTradeNo;
	private String payType;
	private String totalFee;
	private String subject;
	private String body;
	private String partner;
	private String seller;
	private String privatePem;
	private String publicPem;
	private String returnUrl;
	private String notifyUrl;

	/**
	 * The order string signed (RSA) with the order's private key; the sign is blank when the
	 * key cannot sign.
	 */
	public String getPayInfo() {
		// Each value sits inside double quotes and the pairs are joined with &, alongside fixed
		// service, payment_type, _input_charset and it_b_pay values.
		String orderInfo = "partner=\"" + partner + "\"&seller_id=\"" + seller + "\"&out_trade_no=\""
				+ outTradeNo + "\"&subject=\"" + subject + "\"&body=\"" + body + "\"&total_fee=\""
				+ totalFee + "\"&notify_url=\"" + notifyUrl
				+ "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\""
				+ "&it_b_pay=\"30m\"&return_url=\"" + returnUrl + "\"";
		String sign = "";
		try {
			Signature signature = Signature.getInstance("SHA1WithRSA");
			signature.initSign(KeyFactory.getInstance("RSA").generatePrivate(
					new PKCS8EncodedKeySpec(Base64.decode(privatePem, Base64.DEFAULT))));
			signature.update(orderInfo.getBytes("UTF-8"));
			// The signature is Base64-encoded on one line and then URL-encoded, so characters such
			// as + and / appear escaped in the string.
			sign = URLEncoder.encode(Base64.encodeToString(signature.sign(), Base64.NO_WRAP), "UTF-8");
		} catch (Exception e) {
			LogUtil.log("AliPayOrder", "cannot sign: " + e);
		}
		// sign and sign_type are appended after signing, so the signature does not cover them.
		return orderInfo + "&sign=\"" + sign + "\"&sign_type=\"RSA\"";
	}

	public void setOutTradeNo(String outTradeNo) {
		this.outTradeNo = outTradeNo;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public void setTotalFee(String totalFee) {
		this.totalFee = totalFee;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public void setPartner(String partner) {
		this.partner = partner;
	}

	public void setSeller(String seller) {
		this.seller = seller;
	}

	public void setPrivatePem(String privatePem) {
		this.privatePem = privatePem;
	}

	public void setPublicPem(String publicPem) {
		this.publicPem = publicPem;
	}

	public void setReturnUrl(String returnUrl) {
		this.returnUrl = returnUrl;
	}

	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}
}
