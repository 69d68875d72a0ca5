/*
 * Uploads the user's bookmarks and watch history for the bound set-top box as one JSON body.
 * execute collects unsynced favourites and history from BestvDao and divides times by 1000. It
 * keeps only entries whose delete flag is nonzero, serialises the data with Jackson, and posts it
 * once as a raw body with the token in the URL.
 */
package com.lanvezo.app.request;

import android.content.Context;

import com.lanvezo.app.bean.BestvHttpResponse;
import com.lanvezo.app.bean.BindStbRequestData;
import com.lanvezo.app.database.BestvDao;
import com.lanvezo.app.database.FilmWatched;
import com.lanvezo.app.database.History;
import com.lanvezo.app.database.SyncBookMark;
import com.lanvezo.app.database.SyncHistory;
import com.lanvezo.app.http.RequestParams;
import com.lanvezo.app.token.TokenUtil;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * 绑定机顶盒请求. <br>
 * 
 */
public class BindStbRequest extends BaseRequest {

	/**
	 * Created once per object, and execute never clears it, so a second execute adds to the lists
	 * already filled.
	 */
	private BindStbRequestData requestData;

	public BindStbRequest(Context context) {
		super(context);

		requestData = new BindStbRequestData();
	}

	@Override
	public BestvHttpResponse execute() {
		String url = "https://media.example/multi-screen-interaction/user" + "?token=" + TokenUtil.getToken();
		ObjectMapper om = new ObjectMapper();

		// bound stb device

		requestData.device = TokenUtil.getBindBoxUid();

		// bookmarks

		History[] favArr = BestvDao.getInstance().getUnSyncFavData();
		for (int i = 0; i < favArr.length; i++) {
			SyncBookMark bookMark = new SyncBookMark();

			bookMark.vid = favArr[i].vid;
			if (favArr[i].time != null) {
				// Divided by 1000 with the remainder dropped, so "1500" gives 1. A null time
				// leaves the bookmark's default.
				bookMark.time = Long.parseLong(favArr[i].time) / 1000;
			}

			bookMark.deleted = favArr[i].delete;

			// Entries with a zero delete flag are left out of the upload.
			if (bookMark.deleted != 0) {
				requestData.bookmarks.add(bookMark);
			}
		}

		// watch history
		History[] historyArr = BestvDao.getInstance().getHistoryData();
		for (int i = 0; i < historyArr.length; i++) {
			SyncHistory syncHistory = new SyncHistory();
			// The id becomes a string so it can key the watched-time lookup.
			syncHistory.vid = "" + historyArr[i].vid;
			syncHistory.deleted = historyArr[i].delete;
			FilmWatched filmWatched = BestvDao.getInstance().getFilmWatched(syncHistory.vid);
			// Watched time is also sent in seconds, e.g. 90500 gives 90. A film without a resume
			// point is sent without one.
			if (filmWatched != null) {
				syncHistory.watched = filmWatched.getWatched() / 1000L;
				syncHistory.num = filmWatched.getNum();
			}

			if (syncHistory.deleted != 0) {
				requestData.history.add(syncHistory);
			}
		}

		// If serialisation fails, the stack trace is printed and json stays null, and that null
		// goes into the request.
		String json = null;
		try {
			json = om.writeValueAsString(requestData);
		} catch (JsonProcessingException e) {
			e.printStackTrace();
		}

		// Type 2 takes the raw-body branch of dispatchRequest, with the body under the "RAW" key.
		RequestParams param = new RequestParams(2, 10);
		param.add("RAW", json);

		// One attempt only.
		setRetryEnabled(false);
		return super.executeRequestWithParams(this.context, url, param);
	}
}
