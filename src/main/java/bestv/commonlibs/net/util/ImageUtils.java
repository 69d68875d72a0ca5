/*
 * Both methods hand the load to Glide, tied to the given context's lifecycle, and use one resource
 * id as both placeholder and error image. The circle variant decodes a bitmap and makes it round
 * at display time.
 */
package bestv.commonlibs.net.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

/**
 * Loads network images into views; the default image shows while loading and when a load fails.
 */
public class ImageUtils {
    public static void loadImage(Context context, String url, ImageView imageView, int defaultResId) {
        Glide.with(context).load(url).placeholder(defaultResId).error(defaultResId).into(imageView);
    }

    public static void loadCircleImage(Context context, String url, final ImageView imageView, int defaultResId) {
        // asBitmap makes Glide deliver a Bitmap, which setResource needs in order to build the
        // rounded drawable.
        Glide.with(context).load(url).asBitmap().placeholder(defaultResId).error(defaultResId)
                .into(new BitmapImageViewTarget(imageView) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circle = RoundedBitmapDrawableFactory.create(imageView.getResources(), resource);
                        // Draws the bitmap inside a circle whose diameter is its shorter side.
                        circle.setCircular(true);
                        imageView.setImageDrawable(circle);
                    }
                });
    }
}
