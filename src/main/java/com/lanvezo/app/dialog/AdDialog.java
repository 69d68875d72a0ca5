/*
 * The dialog's whole content is one ImageView. setAdInfo loads the picture into it with Glide and
 * attaches the tap action, and a later call replaces both.
 */
package com.lanvezo.app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lanvezo.app.adapter.AdInfo;

/**
 * An ad's picture over the player; tapping it runs the given action.
 */
public class AdDialog extends Dialog {
	private final ImageView imageView;

	public AdDialog(Activity activity) {
		super(activity);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		imageView = new ImageView(activity);
		setContentView(imageView);
	}

	public void setAdInfo(AdInfo info, View.OnClickListener onClick) {
		// A null image URL leaves the view blank, but it still takes the click listener below.
		if (info.imageUrl != null) {
			Glide.with(getContext()).load(info.imageUrl).into(imageView);
		}
		imageView.setOnClickListener(onClick);
	}
}
