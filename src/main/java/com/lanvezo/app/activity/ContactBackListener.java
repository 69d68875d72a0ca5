/*
 * Back button of ContactActivity: a click finishes it.
 */
package com.lanvezo.app.activity;

import android.view.View;

public class ContactBackListener implements View.OnClickListener {
	private ContactActivity activity;

	public ContactBackListener(ContactActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
