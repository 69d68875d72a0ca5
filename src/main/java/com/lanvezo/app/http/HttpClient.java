/*
 * Builds OkHttp requests for GET, DELETE, form POST and raw POST, and runs them synchronously
 * through one send() path. That path turns every outcome into a BestvHttpResponse with a result
 * code. The calls block, so callers run them off the main thread, as GbHttpTask and ZbLoadTask do
 * in doInBackground.
 */
package com.lanvezo.app.http;

import android.content.Context;

import com.lanvezo.app.bean.BestvHttpResponse;
import com.lanvezo.app.util.LogUtil;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import bestv.plugin.commonlibs.net.ApiManager;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The older requests' HTTP calls, on the app's HTTP client (placeholder hosts go to the server
 * setting).
 */
public class HttpClient {
	private static final MediaType RAW = MediaType.parse("application/json; charset=UTF-8");

	public static BestvHttpResponse request(Context context, String url) {
		return send(ApiManager.client, new Request.Builder().url(url).get().build());
	}

	/**
	 * The same url, deleted.
	 */
	public static BestvHttpResponse requestAlt(Context context, String url) {
		return send(ApiManager.client, new Request.Builder().url(url).delete().build());
	}

	public static BestvHttpResponse requestWithParams(Context context, String url, List<String[]> pairs) {
		FormBody.Builder form = new FormBody.Builder();
		for (String[] pair : pairs) {
			// Sends a null value as an empty field instead of leaving it out; each pair's first
			// element is the field name.
			form.add(pair[0], pair[1] == null ? "" : pair[1]);
		}
		return send(ApiManager.client, new Request.Builder().url(url).post(form.build()).build());
	}

	public static BestvHttpResponse requestWithParams(Context context, String url, Map<String, String> params) {
		return send(ApiManager.client, new Request.Builder().url(url).post(ApiManager.getRawRequesrBody(params)).build());
	}

	public static BestvHttpResponse requestWithParams(Context context, String url, String raw) {
		return send(ApiManager.client, post(url, raw));
	}

	public static BestvHttpResponse requestWithParams(Context context, String url, String raw, int timeoutSeconds) {
		// callTimeout bounds the whole call, from connecting to the last byte; every other setting
		// comes from the shared client.
		OkHttpClient client = ApiManager.client.newBuilder().callTimeout(timeoutSeconds, TimeUnit.SECONDS).build();
		return send(client, post(url, raw));
	}

	private static Request post(String url, String raw) {
		// Sends a null raw body as an empty JSON body.
		return new Request.Builder().url(url).post(RequestBody.create(RAW, raw == null ? "" : raw)).build();
	}

	private static BestvHttpResponse send(OkHttpClient client, Request request) {
		BestvHttpResponse response = new BestvHttpResponse();
		// try-with-resources closes the response, and so releases its connection, on every path.
		try (Response reply = client.newCall(request).execute()) {
			// Keeps the body even for failed statuses, so callers can read an error reply.
			String body = reply.body() == null ? "" : reply.body().string();
			response.setHttpResponseResult(body);
			// The codes are 0 for a 2xx reply with a body, 1 for any non-2xx status, 2 for a 2xx
			// reply with an empty body, and 3 for an exception such as a timeout or a failed
			// connection. Example: a 404 with an error page gives code 1, with that page as the
			// result.
			if (!reply.isSuccessful()) {
				response.setHttpCode(1);
			} else if (body.length() == 0) {
				response.setHttpCode(2);
			} else {
				response.setHttpCode(0);
			}
		} catch (Exception e) {
			LogUtil.log("HttpClient", request.url() + " " + e);
			response.setHttpCode(3);
		}
		return response;
	}
}
