/*
 * GET helper: get appends each parameter to the URL and returns the body only when HttpClient
 * reports code 0; isValidResponse accepts a reply only if it parses as a JSON object.
 */
package com.lanvezo.app.util;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.lanvezo.app.bean.BestvHttpResponse;
import com.lanvezo.app.http.HttpClient;

import java.util.Map;

/**
 * Plain GETs on the app's HTTP client.
 */
public class HttpUtil {

	/**
	 * The reply's body; null when the request failed. The parameters are added to the query.
	 */
	public static String get(String url, Map<String, String> params) {
		StringBuilder sb = new StringBuilder(url);
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				// The first parameter opens the query with ?, later ones use &, and values are not
				// encoded. Example: /a with a=1 and b=2 gives /a?a=1&b=2, in the map's order.
				sb.append(sb.indexOf("?") < 0 ? '?' : '&').append(e.getKey()).append('=').append(e.getValue());
			}
		}
		BestvHttpResponse response = HttpClient.request(null, sb.toString());
		return response.getHttpCode() == 0 ? response.getHttpResponseResult() : null;
	}

	/**
	 * A reply that is a JSON object.
	 */
	public static boolean isValidResponse(String result) {
		if (StringUtil.isEmpty(result)) {
			return false;
		}
		try {
			JsonNode node = new ObjectMapper().readTree(result);
			return node != null && node.isObject();
		} catch (Exception e) {
			return false;
		}
	}
}
