/*
 * Scan icon of the top bar: each tap starts CaptureActivity through an explicit intent built from
 * a class name string.
 */
package com.lanvezo.app.activity;

import android.content.Intent;
import android.view.View;

/**
 * Top bar scan icon: opens the code scanner. The screen is started by name.
 */
class TopbarScanClickListener implements View.OnClickListener {
	private final BaseActivity activity;

	TopbarScanClickListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		// The name is only checked at run time, so renaming that class breaks this without a
		// compile error.
		intent.setClassName(activity, "com.lanvezo.app.activity.CaptureActivity");
		activity.startActivity(intent);
	}
}
