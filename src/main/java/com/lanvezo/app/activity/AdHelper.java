/*
 * Parses the three ads out of a JSON object, loads each picture into an ImageView in the
 * activity's matching layout, and shows or hides that layout. Showing the pre ad or the pause ad
 * tells the listener; the pre ad also schedules preAdEnd, which hides it after its time. release()
 * drops any pending end so it cannot fire later.
 */
package com.lanvezo.app.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fasterxml.jackson.databind.JsonNode;
import com.lanvezo.app.util.ImageLoader;

/**
 * The ads the program detail carries in ad_mplus: "pre" (before the film, for its "time"
 * seconds), "pause" (while paused) and "default" (while the film loads), each with a picture
 * "url". A missing one is null and is not shown.
 */
class AdHelper {
	/** Told when an ad covers the player, and when it goes. */
	interface Listener {
		void markAdStarted();

		void markAdEnded();

		void markPauseAdStarted();

		void markPauseAdEnded();
	}

	JsonNode preAd;
	JsonNode pauseAd;
	JsonNode defaultAd;

	private final FilmDetailActivity activity;
	private final Context context;
	private final Listener listener;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable preAdEnd = new Runnable() {
		@Override
		public void run() {
			hide(0);
		}
	};

	AdHelper(FilmDetailActivity activity, Context context, Listener listener) {
		this.activity = activity;
		this.context = context;
		this.listener = listener;
	}

	void parseAds(JsonNode ads) {
		// JsonNode.get gives null for a missing key, so an absent ad stays null.
		preAd = ads == null ? null : ads.get("pre");
		pauseAd = ads == null ? null : ads.get("pause");
		defaultAd = ads == null ? null : ads.get("default");
	}

	/**
	 * Loads the ad's picture ahead, into the layout it shows in.
	 */
	void prepare(JsonNode ad) {
		if (ad != null) {
			// The layout is picked by which field the node is, not by a mode: the pause ad goes to
			// 1, the pre ad to 0, anything else to 2.
			ViewGroup layout = layout(ad == pauseAd ? 1 : ad == preAd ? 0 : 2);
			ImageView image = new ImageView(context);
			ImageLoader.displayImage(ad.path("url").asText(), image);
			layout.removeAllViews();
			layout.addView(image);
		}
	}

	/**
	 * Shows an ad: mode 0 before the film, 1 while paused, 2 while it loads.
	 */
	void show(JsonNode ad, int mode) {
		if (ad == null) {
			return;
		}
		ViewGroup layout = layout(mode);
		// An empty layout means prepare was not called yet, so the picture is loaded now.
		if (layout.getChildCount() == 0) {
			prepare(ad);
		}
		layout.setVisibility(View.VISIBLE);
		if (mode == 1) {
			listener.markPauseAdStarted();
		} else if (mode == 0) {
			listener.markAdStarted();
			// time defaults to 5 when missing, so the pre ad hides after 5000 ms; time 8 gives
			// 8000 ms.
			handler.postDelayed(preAdEnd, ad.path("time").asInt(5) * 1000L);
		}
	}

	void hide(int mode) {
		layout(mode).setVisibility(View.GONE);
		if (mode == 1) {
			listener.markPauseAdEnded();
		} else if (mode == 0) {
			listener.markAdEnded();
		}
	}

	/**
	 * The screen went to the background with the pause ad up: it stays until the film plays again.
	 */
	void pause() {
	}

	void resume() {
	}

	void release() {
		handler.removeCallbacksAndMessages(null);
	}

	private ViewGroup layout(int mode) {
		return mode == 0 ? activity.adPreLayout : mode == 1 ? activity.adPauseLayout : activity.adLayout;
	}
}
