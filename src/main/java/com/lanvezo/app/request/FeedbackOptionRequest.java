/*
 * Loads the feedback options from a cache first. If BestvDao holds data under the key, execute
 * returns it at once as a code 0 response and refreshes the cache from the server on a background
 * thread. Otherwise it fetches synchronously, starts a CacheWriter with the reply, and returns
 * that reply.
 */
package com.lanvezo.app.request;

import android.content.Context;

import com.lanvezo.app.bean.BestvHttpResponse;
import com.lanvezo.app.database.BestvDao;
import com.lanvezo.app.http.CacheWriter;
import com.lanvezo.app.token.TokenUtil;
import com.lanvezo.app.util.StringUtil;

public class FeedbackOptionRequest extends BaseRequest {

	/**
	 * Key under which the reply is stored in and read from BestvDao.
	 */
	private final String cacheKey = "FEEDBACK_OPTION_CACHE_DATA_V1.0";

	public FeedbackOptionRequest(Context context) {
		super(context);
	}

	@Override
	public BestvHttpResponse execute() {
		String cacheData = BestvDao.getInstance().getNetworkData(this.cacheKey);
		if (!StringUtil.isEmpty(cacheData)) {
			// new thread write using real data, but this phase response cache
			// data
			final BestvHttpResponse response = new BestvHttpResponse();
			response.setHttpCode(0);
			response.setHttpResponseResult(cacheData);
			// The caller gets the cached copy. The fresh reply reaches only later calls, through
			// the cache.
			new Thread() {
				@Override
				public void run() {
					BestvHttpResponse freshResponse = requestOptions(context);

					// write cache phase
					new CacheWriter(cacheKey, freshResponse).start();
				}
			}.start();

			return response;
		} else {
			BestvHttpResponse response = requestOptions(this.context);

			// write cache phase
			new CacheWriter(cacheKey, response).start();

			return response;
		}
	}

	/**
	 * One GET carrying the token. Retry is not enabled anywhere in this class.
	 */
	private BestvHttpResponse requestOptions(Context context) {
		String url = "https://media.example/feedback/options?token=" + TokenUtil.getToken();
		return super.executeRequest(context, url);
	}
}
