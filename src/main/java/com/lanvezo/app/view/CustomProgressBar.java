package com.lanvezo.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The start screen's upgrade progress bar.
 */
public class CustomProgressBar extends ProgressBar {
	public CustomProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
	}
}
