/*
 * Shows the contact (community) screen. onCreate wires the views contact_v1 and contact_v2 to
 * their own listeners, each given this activity, and prepareTopbar adds a back button under the
 * 互动社区 title. The resume and pause overrides only call the superclass.
 */
package com.lanvezo.app.activity;

import android.content.Context;
import android.os.Bundle;

import com.lanvezo.app.R;

public class ContactActivity extends BaseActivity {
	private Context context;
	@SuppressWarnings("unused")
	private final String tag = "ContactActivity";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact);
		this.context = this;
		findViewById(R.id.contact_v1).setOnClickListener(new ContactV1Listener(this));
		findViewById(R.id.contact_v2).setOnClickListener(new ContactV2Listener(this));
	}

	@Override
	public void onResume() {
		super.onResume();
	}


	@Override
	public void onPause() {
		super.onPause();
	}
	@Override
	protected void prepareTopbar() {
		setTopbarLeftbtn(getResources().getDrawable(R.drawable.topbar_back), "互动社区", new ContactBackListener(this));
	}
}
