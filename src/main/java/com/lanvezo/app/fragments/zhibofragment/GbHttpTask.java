/*
 * Runs one radio request on a background thread, then applies the reply on the main thread to the
 * GbFragment that started it, reading and writing that fragment's fields directly. The request
 * type fixed at construction decides whether the reply fills the station gallery or starts
 * playback through the player service. The fragment's requestType always returns to idle first,
 * and that is what lets the reload view send another list request.
 */
package com.lanvezo.app.fragments.zhibofragment;

import android.os.AsyncTask;
import android.os.RemoteException;
import android.view.View;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.lanvezo.app.bean.BestvHttpResponse;
import com.lanvezo.app.http.HttpClient;
import com.lanvezo.app.util.ToastUtil;

/**
 * The radio tab's requests: the station list fills the gallery (or shows the reload view), a
 * station's detail hands its stream to the player service.
 */
class GbHttpTask extends AsyncTask<String, Object, String> {
	private final GbFragment fragment;
	private final GbFragment.REQUEST_TYPE type;

	GbHttpTask(GbFragment fragment, GbFragment.REQUEST_TYPE type) {
		this.fragment = fragment;
		this.type = type;
	}

	@Override
	protected String doInBackground(String... params) {
		BestvHttpResponse response = HttpClient.request(fragment.appContext, params[0]);
		// Any result code other than 0 becomes null, so onPostExecute treats HTTP and network
		// failures like an unreadable reply.
		return response.getHttpCode() == 0 ? response.getHttpResponseResult() : null;
	}

	@Override
	protected void onPostExecute(String result) {
		fragment.requestType = GbFragment.REQUEST_TYPE.REQUEST_IDLE;
		JsonNode root = null;
		try {
			// A parse failure also gives a null root, and the branches below handle that as a
			// failed request.
			root = result == null ? null : new ObjectMapper().readTree(result);
		} catch (Exception e) {
			root = null;
		}
		if (type == GbFragment.REQUEST_TYPE.REQUEST_GBLIST) {
			JsonNode list = root == null ? null : root.findValue("list");
			if (list == null || list.size() < 1) {
				fragment.galleryView.setVisibility(View.GONE);
				fragment.reloadLayout.setVisibility(View.VISIBLE);
				return;
			}
			fragment.adapter.setNodes(list);
		} else if (type == GbFragment.REQUEST_TYPE.REQUEST_GBDETAIL) {
			// Requires a numeric code of 0; a missing code reads as -1 and fails. The playurl
			// field is searched for anywhere in the tree.
			JsonNode url = root == null || root.path("code").asInt(-1) != 0 ? null : root.findValue("playurl");
			if (url == null || url.asText().isEmpty()) {
				fragment.playerState = GbFragment.PLAYER_STATE.IDLE;
				// With no reply at all the network message is shown. Otherwise the reply's error
				// text is shown, or the empty-address message when the reply has no error text.
				ToastUtil.show(fragment.appContext, root == null ? "网络异常，请稍后重试" : root.path("error").asText("广播地址为空"));
				return;
			}
			try {
				// The state becomes STARTING and the selection becomes the playing index before
				// play() is called, so taps during start-up take the stop branch of
				// GbItemClickListener.
				fragment.playerState = GbFragment.PLAYER_STATE.STARTING;
				fragment.gbIndex = fragment.selectedIndex;
				fragment.setGbSelected(fragment.gbIndex, true);
				fragment.playerService.play(url.asText());
			} catch (RemoteException e) {
				fragment.playerState = GbFragment.PLAYER_STATE.IDLE;
			}
		}
	}
}
