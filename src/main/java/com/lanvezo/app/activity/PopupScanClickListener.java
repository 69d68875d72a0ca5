/*
 * Scan entry of the more popup: the popup is dismissed first, then the scanner screen starts.
 */
package com.lanvezo.app.activity;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

/**
 * "Scan" in the top bar's more popup: closes the popup and opens the code scanner (started by
 * name).
 */
class PopupScanClickListener implements View.OnClickListener {
	private final BaseActivity activity;
	private final PopupWindow popupWindow;

	PopupScanClickListener(BaseActivity activity, PopupWindow popupWindow) {
		this.activity = activity;
		this.popupWindow = popupWindow;
	}

	@Override
	public void onClick(View v) {
		popupWindow.dismiss();
		Intent intent = new Intent();
		// The class is named by a string, so renaming or moving CaptureActivity only fails at run
		// time, not at compile time.
		intent.setClassName(activity, "com.lanvezo.app.activity.CaptureActivity");
		activity.startActivity(intent);
	}
}
