/*
 * Binds a MainActivity's fields to views found by id and sends clicks on the four navigation items
 * to its onClick; unbind clears the fields and listeners again. The single-argument constructor
 * searches the window's decor view, so it finds the views only after the activity's content view
 * is set. The two-argument form searches whatever view it is given. The four clickable views are
 * kept here so their listeners can still be removed after the activity's fields are nulled.
 */
package com.lanvezo.app.pluginhome.operation.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanvezo.app.R;
import com.lanvezo.app.pluginhome.view.NavigationButton;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  private View view2131362463;

  private View view2131362464;

  private View view2131362465;

  private View view2131362466;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // getDecorView creates the decor view if none exists yet. Calling this before the content is
    // set therefore makes the required lookups below throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // mMainUi, viewPager and rootView are bound without listeners; only the nav_item ids get click
    // handling.
    target.mMainUi = Utils.findRequiredViewAsType(source, R.id.activity_main_ui, "field 'mMainUi'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.nav_item_01, "field 'mNavitem1' and method 'onClick'");
    target.mNavitem1 = Utils.castView(view, R.id.nav_item_01, "field 'mNavitem1'", NavigationButton.class);
    view2131362463 = view;
    // All four items call the same onClick with the clicked view as its argument.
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
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
    target.rootView = Utils.findRequiredView(source, R.id.root_view, "field 'rootView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind throws because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMainUi = null;
    target.mNavitem1 = null;
    target.mNavitem2 = null;
    target.mNavitem3 = null;
    target.mNavitem4 = null;
    target.viewPager = null;
    target.rootView = null;

    // Listeners are detached after the fields are nulled. This works because these views were kept
    // in this object's fields rather than read back from the activity.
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
