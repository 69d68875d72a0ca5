/*
 * Only afterTextChanged acts, once per edit, so the counter always matches the current text.
 */
package com.lanvezo.app.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the feedback screen's counter of the characters left (200 at most).
 */
public class ContentTextWatcher implements TextWatcher {
	private FeedbackActivity activity;

	public ContentTextWatcher(FeedbackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// With 150 characters typed it reads 还可以输入50字.
		activity.leftNumView.setText("还可以输入" + (200 - s.length()) + "字");
	}
}
