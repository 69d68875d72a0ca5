/*
 * Listens to Glide's load of the start-up ad picture. On success it makes the ad layout visible,
 * starts an AdTracker on the ad's monitor urls and sends the first countdown message; on failure
 * it goes straight to the main tabs.
 */
package com.lanvezo.app.activity;

import android.view.View;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lanvezo.app.ad.AdMplus;
import com.lanvezo.app.ad.AdParser;
import com.lanvezo.app.ad.AdTracker;

/**
 * Shows the start-up ad once its picture is in, counts its impression and starts the countdown;
 * a picture that fails means no ad.
 */
public class AdImageLoadingListener implements RequestListener<String, GlideDrawable> {
	private final MainActivity activity;
	private final AdMplus ad;

	public AdImageLoadingListener(MainActivity activity, AdMplus ad) {
		this.activity = activity;
		this.ad = ad;
	}

	@Override
	public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
		activity.goToMainTab();
		// Returning false leaves Glide to handle the failure in its usual way.
		return false;
	}

	@Override
	public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target,
			boolean isFromMemoryCache, boolean isFirstResource) {
		activity.adLayout.setVisibility(View.VISIBLE);
		new AdTracker(AdParser.getMonitorUrls(ad), null).start();
		activity.handler.sendEmptyMessage(MainActivity.msgCountdown);
		// False lets Glide put the picture into its target as usual.
		return false;
	}
}
