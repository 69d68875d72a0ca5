/*
 * A thin AlertDialog setup: the caller still calls show.
 */
package com.lanvezo.app.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A message, with an optional title, and one button that closes it.
 */
public class MessageDialog extends AlertDialog {

	public MessageDialog(Context context, String message) {
		this(context, null, message);
	}

	public MessageDialog(Context context, String title, String message) {
		super(context);
		// With a null title, no title is set.
		if (title != null) {
			setTitle(title);
		}
		setMessage(message);
		// A null listener gives a button that only closes the dialog, as AlertDialog buttons do by
		// default.
		setButton(BUTTON_POSITIVE, "确定", (DialogInterface.OnClickListener) null);
	}
}
