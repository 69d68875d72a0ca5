/*
 * Back button of BusinessActivity: a click finishes the activity.
 */
package com.lanvezo.app.activity;

import android.view.View;

public class BusinessBackListener implements View.OnClickListener {
	private BusinessActivity activity;

	public BusinessBackListener(BusinessActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
