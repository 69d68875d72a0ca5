/*
 * A click on an ad opens WebPageActivity at the ad's getCu address.
 */
package com.lanvezo.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.lanvezo.app.ad.AdMplus;

/**
 * Opens an ad's page.
 */
public class AdClickListener implements View.OnClickListener {
	private Activity activity;
	private AdMplus adm;

	public AdClickListener(Activity activity, AdMplus adm) {
		this.activity = activity;
		this.adm = adm;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, WebPageActivity.class);
		intent.putExtra(WebPageActivity.EXTRA_URL, adm.getCu());
		// The title is passed as an empty string rather than left out.
		intent.putExtra(WebPageActivity.EXTRA_TITLE, "");
		activity.startActivity(intent);
	}
}
