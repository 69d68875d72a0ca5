/*
 * Touch listener for top-bar popups that never consumes an event.
 */
package com.lanvezo.app.activity;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touches on a top-bar popup go on to the popup itself, which closes on an outside touch.
 */
class PopupTouchInterceptor implements View.OnTouchListener {

	PopupTouchInterceptor(Activity activity) {
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves the touch to the popup's own handling, including closing on an
		// outside touch.
		return false;
	}
}
