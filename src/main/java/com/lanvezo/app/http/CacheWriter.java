/*
 * A thread that saves a reply under its key in the database; the caller must call start() on it.
 */
package com.lanvezo.app.http;

import com.lanvezo.app.bean.BestvHttpResponse;
import com.lanvezo.app.database.BestvDao;

/**
 * Keeps a good reply as the cached copy for its key, off the calling thread.
 */
public class CacheWriter extends Thread {
	private final String key;
	private final BestvHttpResponse response;

	public CacheWriter(String key, BestvHttpResponse response) {
		this.key = key;
		this.response = response;
	}

	@Override
	public void run() {
		// Skips null replies and any code other than 0, so a failed request never overwrites a
		// cached copy.
		if (response != null && response.getHttpCode() == 0) {
			BestvDao.getInstance().replaceNetworkData(key, response.getHttpResponseResult());
		}
	}
}
