/*
 * Loads images into views with Glide. The instance display uses its stored context and can load
 * GIFs; the static display and displayImage use the view's context and consume a one-shot listener
 * that setLoadingListener leaves in a static field.
 */
package com.lanvezo.app.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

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

	private static RequestListener<String, GlideDrawable> loadingListener;

	/**
	 * Told when the next displayImage's picture is in or failed.
	 */
	public static void setLoadingListener(RequestListener<String, GlideDrawable> listener) {
		loadingListener = listener;
	}

	public static void displayImage(String url, ImageView view) {
		RequestListener<String, GlideDrawable> listener = loadingListener;
		// Cleared before loading, so the listener serves exactly one displayImage call, whichever
		// view it is for, and the next call without a new listener loads plainly.
		loadingListener = null;
		if (listener == null) {
			Glide.with(view.getContext()).load(url).into(view);
			return;
		}
		// A picture someone waits for loads at its own size, as its view may be hidden until then.
		Glide.with(view.getContext()).load(url).listener(listener).override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).into(view);
	}
}
