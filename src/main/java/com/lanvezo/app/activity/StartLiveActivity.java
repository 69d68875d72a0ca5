/*
 * Runs only the base activity setup and makes top-bar preparation do nothing.
 */
package com.lanvezo.app.activity;

import android.os.Bundle;

public class StartLiveActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void prepareTopbar(){
	}
}
