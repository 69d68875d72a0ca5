/*
 * Builds a dialog with no title from the dialog_confirm layout and exposes its message and two
 * buttons. Callers set the message and each button's label and click action before showing it.
 */
package com.lanvezo.app.pluginhome.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.lanvezo.app.R;

/**
 * A message with two buttons, each with its own text and action.
 */
public class ConfirmDialog extends Dialog {
    private TextView mContentView;
    private Button mNegativeButton;
    private Button mPositiveButton;

    public ConfirmDialog(Context context) {
        super(context);
        // This must come before setContentView, since window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirm);
        mContentView = (TextView) findViewById(R.id.dialog_content);
        mNegativeButton = (Button) findViewById(R.id.dialog_negative);
        mPositiveButton = (Button) findViewById(R.id.dialog_positive);
    }

    public void setContent(String content) {
        mContentView.setText(content);
    }

    public void setNegativeButton(String text, View.OnClickListener listener) {
        mNegativeButton.setText(text);
        // The new listener replaces any earlier one. These are plain layout buttons, so the dialog
        // does not close on a click unless the listener dismisses it.
        mNegativeButton.setOnClickListener(listener);
    }

    public void setPositiveButton(String text, View.OnClickListener listener) {
        mPositiveButton.setText(text);
        mPositiveButton.setOnClickListener(listener);
    }
}
