/*
 * Collects a request's parameters in insertion order, together with a send type and an optional
 * timeout. It exposes them as a map, as name/value pairs, or as the single RAW value.
 */
package com.lanvezo.app.http;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A request's parameters and how to send them: type 1 as name/value pairs, type 2 the "RAW" value
 * as the body (with a timeout in seconds when given), any other type as a form.
 */
public class RequestParams {
	private final int type;
	private final int timeout;
	/**
	 * LinkedHashMap keeps the order in which keys were first added; adding a key again replaces
	 * its value but keeps its place.
	 */
	private final Map<String, String> params = new LinkedHashMap<>();

	public RequestParams(int type) {
		this(type, 0);
	}

	public RequestParams(int type, int timeout) {
		this.type = type;
		this.timeout = timeout;
	}

	public void add(String key, String value) {
		params.put(key, value);
	}

	public void addParam(String key, String value) {
		add(key, value);
	}

	public int getType() {
		return type;
	}

	public int getTimeout() {
		return timeout;
	}

	public Map<String, String> getParams() {
		return params;
	}

	public List<String[]> getParamPairs() {
		List<String[]> pairs = new ArrayList<>();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			pairs.add(new String[]{entry.getKey(), entry.getValue()});
		}
		return pairs;
	}

	/**
	 * Returns null when no RAW value was added.
	 */
	public String getRawBody() {
		return params.get("RAW");
	}
}
