/*
 * A plain ImageView subclass with the two standard constructors, so it can be created in code or
 * inflated from layouts.
 */
package com.lanvezo.app.image;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A row's picture; ImageLoader fills it once the image has arrived.
 */
public class DelayedImageView extends ImageView {
	public DelayedImageView(Context context) {
		super(context);
	}

	public DelayedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
