/*
 * Shows the business application layout, with a top bar whose back button carries the
 * apply-for-business title and a BusinessBackListener built around this activity.
 */
package com.lanvezo.app.activity;

import android.os.Bundle;

import com.lanvezo.app.R;

public class BusinessActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_business);
	}

	@Override
	protected void prepareTopbar() {
		setTopbarLeftbtn(R.drawable.topbar_back, R.string.apply_for_business, new BusinessBackListener(this));
	}
	
}
