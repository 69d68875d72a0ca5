/*
 * Keeps a single static Dialog, so show and dismiss from any screen act on the same spinner.
 */
package com.lanvezo.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * One loading spinner at a time, over the screen that is waiting.
 */
public class LoadingDialog {
	private static Dialog dialog;

	public static void show(Context context) {
		show(context, false);
	}

	public static void show(Context context, boolean cancelable) {
		// Closing any earlier spinner first keeps at most one on screen; a second show replaces
		// the first rather than stacking.
		dismiss();
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(new ProgressBar(context));
		dialog.setCancelable(cancelable);
		dialog.show();
	}

	public static void dismiss() {
		if (dialog != null) {
			if (dialog.isShowing()) {
				// Dismiss can throw once the window's activity is gone; the error is only logged.
				try {
					dialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Cleared even when it was already hidden, so a later dismiss does nothing.
			dialog = null;
		}
	}
}
