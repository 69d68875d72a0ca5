/*
 * Loads an image from a URI into an ImageView through Glide. The asGif flag chooses one of two
 * builder chains. Both chains use DiskCacheStrategy.ALL, apply placeholderResId only when it is
 * positive, and attach loadListener only when it is non-null. LoadListener forwards Glide's
 * failure and ready callbacks to an optional LoadCallback.
 */
package com.lanvezo.app.util;

import android.content.Context;
import android.widget.ImageView;

import com.lanvezo.app.R;
import com.bumptech.glide.d_2;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class GlideUtil {
    // 默认的占位图资源
    public final int defaultPlaceholderResId = R.drawable.ad_pre_video_default;

    private Context context;
    /**
     * 0 means no placeholder. load applies only values above 0, so passing 0 or a negative ID
     * turns the placeholder off for later loads.
     */
    private int placeholderResId = 0;
    private LoadCallback loadCallback = null;
    private LoadListener loadListener = null;

    public GlideUtil(Context context) {
        this.context = context;
    }

    /**
     * Takes effect only on later load calls, since each load reads the current value.
     */
    public void setPlaceholder(int placeholderResId) {
        this.placeholderResId = placeholderResId;
    }

    public void load(String uri, ImageView imageView, boolean asGif) {
        d_2<String> stringRequestBuilder = com.bumptech.glide.i.b(context).a(uri);
        // The two branches run the same steps in the same order: disk cache, optional placeholder,
        // optional listener, then the target view.
        if (asGif) {
            com.bumptech.glide.g gifRequestBuilder = stringRequestBuilder.k().a(DiskCacheStrategy.ALL).c();
            if (placeholderResId > 0) {
                gifRequestBuilder = gifRequestBuilder.a(placeholderResId);
            }
            if (loadListener != null) {
                gifRequestBuilder.a(loadListener);
            }
            gifRequestBuilder.a(imageView);
        } else {
            com.bumptech.glide.a_2 bitmapRequestBuilder = stringRequestBuilder.j().a(DiskCacheStrategy.ALL);
            if (placeholderResId > 0) {
                bitmapRequestBuilder = bitmapRequestBuilder.a(placeholderResId);
            }
            if (loadListener != null) {
                bitmapRequestBuilder.a(loadListener);
            }
            bitmapRequestBuilder.a(imageView);
        }
    }

    static class LoadListener implements com.bumptech.glide.request.c {
        private LoadCallback callback;

        @Override
        public boolean onException(Exception e, Object o, com.bumptech.glide.request.b.j target, boolean b) {
            if (callback != null) {
                callback.onError();
            }
            return false;
        }

        @Override
        public boolean onResourceReady(Object o, Object o2, com.bumptech.glide.request.b.j target, boolean b, boolean b2) {
            if (callback != null) {
                callback.onReady();
            }
            return false;
        }
    }

    /**
     * Callers implement this to hear how a load ended. It is reached only through a LoadListener
     * whose callback field is set.
     */
    public interface LoadCallback {
        void onReady();
        void onError();
    }
}
