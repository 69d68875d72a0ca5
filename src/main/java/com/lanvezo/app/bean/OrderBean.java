/*
 * Plain holder for one order's fields, all kept as strings, fee and dates included. body,
 * payStatus, payType and productId have setters but no getters here, so they can be filled but not
 * read back through this class.
 */
package com.lanvezo.app.bean;

/**
 * One order of the order list.
 */
public class OrderBean {
	private String orderId;
	private String subject;
	private String body;
	private String createTime;
	private String productName;
	private String expireDate;
	private String payStatus;
	private String payType;
	private String payStatusDesc;
	private String payTypeDesc;
	/**
	 * A string, so any arithmetic on the fee needs the caller to parse it first.
	 */
	private String totalFee;
	private String productId;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getExpireDate() {
		return expireDate;
	}

	public void setExpireDate(String expireDate) {
		this.expireDate = expireDate;
	}

	public void setPayStatus(String payStatus) {
		this.payStatus = payStatus;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public String getPayStatusDesc() {
		return payStatusDesc;
	}

	public void setPayStatusDesc(String payStatusDesc) {
		this.payStatusDesc = payStatusDesc;
	}

	public String getPayTypeDesc() {
		return payTypeDesc;
	}

	public void setPayTypeDesc(String payTypeDesc) {
		this.payTypeDesc = payTypeDesc;
	}

	public String getTotalFee() {
		return totalFee;
	}

	public void setTotalFee(String totalFee) {
		this.totalFee = totalFee;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}
}
