/*
 * Finds ColumnViewActivity's top bar views and web view in a given view tree, stores them in the
 * activity's fields, and clears them again on unbind. The one-argument constructor uses the
 * window's decor view as that tree. Unbind drops its reference to the activity before clearing the
 * fields, so a second call finds no target and throws.
 */
package com.lanvezo.app.pluginhome.operation.column;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanvezo.app.R;

/**
 * Binds ColumnViewActivity's top bar and web view. unbind may run only once.
 */
public class ColumnViewActivity_ViewBinding implements Unbinder {
  private ColumnViewActivity target;

  @UiThread
  public ColumnViewActivity_ViewBinding(ColumnViewActivity target) {
    // The window's content must already be set, since every view is searched for under its decor
    // view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ColumnViewActivity_ViewBinding(ColumnViewActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is absent or its view has another type; the quoted
    // string names the field in that error.
    target.imageLeft = Utils.findRequiredViewAsType(source, R.id.image_left, "field 'imageLeft'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.ivRight = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'ivRight'", ImageView.class);
    target.buttonRight = Utils.findRequiredViewAsType(source, R.id.button_right, "field 'buttonRight'", Button.class);
    target.topBar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'topBar'", FrameLayout.class);
    target.mWebview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'mWebview'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ColumnViewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared first, so even a partly run unbind leaves the binding holding no
    // activity.
    this.target = null;

    target.imageLeft = null;
    target.title = null;
    target.ivRight = null;
    target.buttonRight = null;
    target.topBar = null;
    target.mWebview = null;
  }
}
