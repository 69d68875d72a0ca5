/*
 * Download icon of the top bar: each tap starts DownloadActivity through an explicit intent built
 * from a class name string.
 */
package com.lanvezo.app.activity;

import android.content.Intent;
import android.view.View;

/**
 * Top bar download icon: opens the downloads. The screen is started by name.
 */
class TopbarDownloadClickListener implements View.OnClickListener {
	private final BaseActivity activity;

	TopbarDownloadClickListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		// The name is only checked at run time, so renaming that class breaks this without a
		// compile error.
		intent.setClassName(activity, "com.lanvezo.app.activity.DownloadActivity");
		activity.startActivity(intent);
	}
}
