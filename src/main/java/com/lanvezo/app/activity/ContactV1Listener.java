/*
 * ACTION_DIAL opens the dialer with the contact_phone string filled in; the user still has to
 * place the call.
 */
package com.lanvezo.app.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.lanvezo.app.R;

/**
 * Dials the service line.
 */
public class ContactV1Listener implements View.OnClickListener {
	private ContactActivity activity;

	public ContactV1Listener(ContactActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + activity.getString(R.string.contact_phone))));
	}
}
