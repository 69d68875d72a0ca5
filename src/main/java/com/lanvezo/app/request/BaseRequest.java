/*
 * Base for the app's server requests: it holds the Context and a retry switch, and sends either a
 * URL or a RequestParams bundle through HttpClient. Subclasses build their URL and parameters in
 * execute and then call one of the execute methods. With retry off, each method sends exactly one
 * request. With retry on, it resends while the result code is outside 0, 1 and 2. executeAlt
 * returns null unless a subclass overrides it.
 */
package com.lanvezo.app.request;

import android.content.Context;

import com.lanvezo.app.bean.BestvHttpResponse;
import com.lanvezo.app.http.HttpClient;
import com.lanvezo.app.http.RequestParams;
import com.lanvezo.app.http.RequestTask;
import com.lanvezo.app.util.Logger;

public abstract class BaseRequest implements RequestTask {

	private final String tag = "BaseRequest";

	public Context context = null;
	private boolean retryEnabled;
	/**
	 * Counts resends after the first attempt, so one call sends at most four requests.
	 */
	protected final int maxRetries = 3;

	/**
	 * The context is stored before the null check, but a null context still makes construction
	 * fail.
	 */
	public BaseRequest(Context context) {
		this.retryEnabled = false;
		this.context = context;
		this.retryEnabled = false;

		if (context == null) {
			throw new RuntimeException("context is null");
		}
	}

	// type 1 and 2 send their own parameter forms, any other type the plain parameters
	private BestvHttpResponse dispatchRequest(Context context, String url, RequestParams rp) {
		if (rp.getType() == 1) {
			return HttpClient.requestWithParams(context, url, rp.getParamPairs());
		} else if (rp.getType() == 2) {
			// A zero timeout selects the overload without one.
			if (rp.getTimeout() != 0) {
				return HttpClient.requestWithParams(context, url, rp.getRawBody(), rp.getTimeout());
			}

			return HttpClient.requestWithParams(context, url, rp.getRawBody());
		} else {
			return HttpClient.requestWithParams(context, url, rp.getParams());
		}
	}

	public BestvHttpResponse executeRequest(Context context, String url) {
		// Retry is off unless a subclass turns it on with setRetryEnabled.
		if (!this.retryEnabled) {
			return HttpClient.request(context, url);
		}

		BestvHttpResponse response = HttpClient.request(context, url);

		// Trace with every code 5: the first reply and the resends at i = 0, 1 and 2 all fail. The
		// reply from the last resend is returned without its code being checked, so four requests
		// go out in all.
		int i = 0;
		while (i < maxRetries) {
			Logger.log(this.tag, "第" + i + "次请求接口[" + url + "]");

			switch (response.getHttpCode()) {
			case 1:
			case 2:
			case 0: {
				return response;
			}

			default: {
				response = HttpClient.request(context, url);
				++i; // retry
			}
			}
		}

		return response;
	}

	public BestvHttpResponse executeRequestAlt(Context context, String url) {
		if (!this.retryEnabled) {
			return HttpClient.requestAlt(context, url);
		}

		// Same retry rule as executeRequest, but sent with HttpClient.requestAlt.
		BestvHttpResponse response = HttpClient.requestAlt(context, url);

		int i = 0;
		while (i < maxRetries) {
			Logger.log(this.tag, "第" + i + "次请求接口[" + url + "]");

			switch (response.getHttpCode()) {
			case 1:
			case 2:
			case 0: {
				return response;
			}

			default: {
				response = HttpClient.requestAlt(context, url);
				++i; // retry
			}
			}
		}

		return response;
	}

	public BestvHttpResponse executeRequestWithParams(Context context, String url, RequestParams rp) {

		if (!this.retryEnabled) {
			return dispatchRequest(context, url, rp);
		}

		BestvHttpResponse response = dispatchRequest(context, url, rp);

		int i = 0;
		while (i < maxRetries) {
			Logger.log(this.tag, "第" + i + "次请求接口[" + url + "]");

			// A null reply ends the loop at once and is passed on as null.
			if (response == null) {
				return null;
			}

			switch (response.getHttpCode()) {
			case 1:
			case 2:
			case 0: {
				return response;
			}

			default: {
				response = dispatchRequest(context, url, rp);
				++i; // retry
			}
			}
		}

		return response;
	}

	@Override
	public BestvHttpResponse executeAlt() {
		return null;
	}

	/**
	 * The flag is kept, so it affects every later execute call on this object.
	 */
	protected void setRetryEnabled(boolean retryEnabled) {
		this.retryEnabled = retryEnabled;
	}
}
