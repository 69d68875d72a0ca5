/*
 * ACTION_SENDTO with a mailto uri opens a mail app addressed to the contact_email string; nothing
 * is sent until the user sends it.
 */
package com.lanvezo.app.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.lanvezo.app.R;

/**
 * Writes a mail to the service address.
 */
public class ContactV2Listener implements View.OnClickListener {
	private ContactActivity activity;

	public ContactV2Listener(ContactActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + activity.getString(R.string.contact_email))));
	}
}
