/*
 * A thread that calls each monitor URL in turn with the shared ApiManager client, blocking on each
 * call, and then runs done.
 */
package com.lanvezo.app.ad;

import com.lanvezo.app.util.LogUtil;

import java.util.List;

import bestv.plugin.commonlibs.net.ApiManager;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Calls an ad's monitor urls in the background, then runs done (when given).
 */
public class AdTracker extends Thread {
	private List<String> urls;
	private Runnable done;

	public AdTracker(List<String> urls, Runnable done) {
		this.urls = urls;
		this.done = done;
	}

	@Override
	public void run() {
		for (String url : urls) {
			// try-with-resources closes each response. An error is logged and the loop goes on to
			// the next URL.
			try (Response response = ApiManager.client.newCall(new Request.Builder().url(url).build()).execute()) {
				LogUtil.log("AdTracker", url + " " + response.code());
			} catch (Exception e) {
				LogUtil.log("AdTracker", url + " " + e);
			}
		}
		// done runs on this background thread after all URLs, not on the main thread.
		if (done != null) {
			done.run();
		}
	}
}
