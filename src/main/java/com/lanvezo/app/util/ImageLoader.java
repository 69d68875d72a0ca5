package com.lanvezo.app.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Shows an image from its url in a view, as a still picture or an animated GIF.
 */
public class ImageLoader {
	private Context context;

	public ImageLoader(Context context) {
		this.context = context;
	}

	public void display(String url, ImageView view, boolean gif) {
		if (gif) {
			Glide.with(context).load(url).asGif().into(view);
		} else {
			Glide.with(context).load(url).into(view);
		}
	}

	public static void display(String url, ImageView view) {
		displayImage(url, view);
	}

	public static void displayImage(String url, ImageView view) {
		Glide.with(view.getContext()).load(url).into(view);
	}
}
