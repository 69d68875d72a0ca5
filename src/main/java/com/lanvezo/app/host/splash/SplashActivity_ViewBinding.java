/*
 * Binds the five SplashActivity view fields to their layout ids and clears them again. The
 * one-argument constructor searches the activity's decor view. The two-argument one looks each id
 * up in the given view and fails if a view is missing or of the wrong type.
 */
package com.lanvezo.app.host.splash;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanvezo.app.R;

public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target, View source) {
    this.target = target;

    target.adImageView = Utils.findRequiredViewAsType(source, R.id.adImageView, "field 'adImageView'", ImageView.class);
    target.adTimeTxt = Utils.findRequiredViewAsType(source, R.id.ad_time_textview, "field 'adTimeTxt'", TextView.class);
    target.layoutAd = Utils.findRequiredViewAsType(source, R.id.layout_ad, "field 'layoutAd'", FrameLayout.class);
    target.logo = Utils.findRequiredViewAsType(source, R.id.logo, "field 'logo'", ImageView.class);
    target.progressView = Utils.findRequiredViewAsType(source, R.id.progressView, "field 'progressView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SplashActivity target = this.target;
    // target doubles as the bound marker, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.adImageView = null;
    target.adTimeTxt = null;
    target.layoutAd = null;
    target.logo = null;
    target.progressView = null;
  }
}
