/*
 * Shows the help layout under a top bar whose back button uses HelpBackListener; the lifecycle
 * overrides only call through to the superclass.
 */
package com.lanvezo.app.activity;

import android.content.Context;
import android.os.Bundle;

import com.lanvezo.app.R;

public class HelpActivity extends BaseActivity {
	
	@SuppressWarnings("unused")
	private final String TAG = "HelpActivity";
	
	private Context context;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		context = this;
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
		setTopbarLeftbtn(R.drawable.topbar_back,R.string.help, new HelpBackListener(this));
	}
}
