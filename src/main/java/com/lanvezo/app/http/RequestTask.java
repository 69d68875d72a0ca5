/*
 * execute() falls back to fetch(), and fetch() falls back to null, so a request that overrides
 * neither returns null from execute().
 */
package com.lanvezo.app.http;

import com.lanvezo.app.bean.BestvHttpResponse;

/**
 * One request the executor can run. Requests write either execute() or fetch(); executeAlt() is
 * the alternate form of the same call.
 */
public interface RequestTask {
	default BestvHttpResponse execute() {
		return fetch();
	}

	default BestvHttpResponse fetch() {
		return null;
	}

	BestvHttpResponse executeAlt();
}
