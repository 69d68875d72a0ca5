/*
 * Carries a request's outcome code and body text. ApiClient reads the body only when httpCode is 0
 * and treats any other code, or a null response, as a network error.
 */
package com.lanvezo.app.bean;

/**
 * A reply: httpCode 0 when the body was read, 1 for an HTTP error status, 2 for an empty body,
 * 3 when the server could not be reached (the one worth retrying).
 */
public class BestvHttpResponse {
	private int httpCode;
	/**
	 * The raw reply text, which ApiClient parses as JSON.
	 */
	private String httpResponseResult;

	public int getHttpCode() {
		return httpCode;
	}

	public void setHttpCode(int httpCode) {
		this.httpCode = httpCode;
	}

	public String getHttpResponseResult() {
		return httpResponseResult;
	}

	public void setHttpResponseResult(String httpResponseResult) {
		this.httpResponseResult = httpResponseResult;
	}
}
