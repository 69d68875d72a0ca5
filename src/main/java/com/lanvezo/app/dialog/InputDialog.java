/*
 * Builds its body as a vertical LinearLayout set as the CustomDialog content once, in the
 * constructor. The setters then add to that layout or pass straight through to the CustomDialog
 * buttons.
 */
package com.lanvezo.app.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A CustomDialog with a message above an optional view (such as a text field) and two buttons
 * whose listeners decide whether it closes.
 */
public class InputDialog extends CustomDialog {
	private final LinearLayout body;

	public InputDialog(Activity activity) {
		super(activity);
		body = new LinearLayout(activity);
		body.setOrientation(LinearLayout.VERTICAL);
		setCustomContent(body);
	}

	public void setMessage(String message) {
		TextView text = new TextView(getContext());
		text.setTextSize(16);
		text.setText(message);
		// Index 0 keeps the message above a view added earlier through setCustomView; each call
		// adds another text line rather than replacing the last.
		body.addView(text, 0);
	}

	public void setCustomView(View view) {
		// Appended at the bottom, so several calls stack views in call order.
		body.addView(view);
	}

	public void setPositiveButton(int textId, View.OnClickListener listener) {
		setOkButton(textId, listener);
	}

	public void setPositiveButton(String text, View.OnClickListener listener) {
		setOkButton(text, listener);
	}

	public void setNegativeButton(int textId, View.OnClickListener listener) {
		setCancelButton(textId, listener);
	}
}
