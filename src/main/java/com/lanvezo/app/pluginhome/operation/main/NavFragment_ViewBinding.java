/*
 * Binds the four navigation buttons of a NavFragment to their fields and routes their clicks
 * through debounced listeners to the fragment's onClick. unbind may run once; it nulls the fields
 * and removes the listeners. The source view must contain all four ids, since each lookup is
 * required.
 */
package com.lanvezo.app.pluginhome.operation.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanvezo.app.R;
import com.lanvezo.app.pluginhome.view.NavigationButton;

public class NavFragment_ViewBinding implements Unbinder {
  private NavFragment target;

  /**
   * These keep the clickable views so that unbind can still reach them after the fragment's fields
   * are cleared.
   */
  private View view2131362463;

  private View view2131362464;

  private View view2131362465;

  private View view2131362466;

  @UiThread
  public NavFragment_ViewBinding(final NavFragment target, View source) {
    this.target = target;

    View view;
    // A missing id, or a view that is not a NavigationButton, makes these lookups throw
    // IllegalStateException with the given field description.
    view = Utils.findRequiredView(source, R.id.nav_item_01, "field 'mNavitem1' and method 'onClick'");
    target.mNavitem1 = Utils.castView(view, R.id.nav_item_01, "field 'mNavitem1'", NavigationButton.class);
    view2131362463 = view;
    // The debounced listener ignores further clicks until the main thread runs the re-enable step
    // posted by the first click, so a fast double tap reaches onClick once. The fragment's own
    // touch listener still sees the double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.nav_item_02, "field 'mNavitem2' and method 'onClick'");
    target.mNavitem2 = Utils.castView(view, R.id.nav_item_02, "field 'mNavitem2'", NavigationButton.class);
    view2131362464 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.nav_item_03, "field 'mNavitem3' and method 'onClick'");
    target.mNavitem3 = Utils.castView(view, R.id.nav_item_03, "field 'mNavitem3'", NavigationButton.class);
    view2131362465 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.nav_item_04, "field 'mNavitem4' and method 'onClick'");
    target.mNavitem4 = Utils.castView(view, R.id.nav_item_04, "field 'mNavitem4'", NavigationButton.class);
    view2131362466 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NavFragment target = this.target;
    // target is nulled before the clean-up, so a repeated unbind fails fast rather than touching
    // views twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNavitem1 = null;
    target.mNavitem2 = null;
    target.mNavitem3 = null;
    target.mNavitem4 = null;

    view2131362463.setOnClickListener(null);
    view2131362463 = null;
    view2131362464.setOnClickListener(null);
    view2131362464 = null;
    view2131362465.setOnClickListener(null);
    view2131362465 = null;
    view2131362466.setOnClickListener(null);
    view2131362466 = null;
  }
}
