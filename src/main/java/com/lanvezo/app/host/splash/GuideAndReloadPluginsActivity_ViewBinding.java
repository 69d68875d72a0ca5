/*
 * Wires GuideAndReloadPluginsActivity's bound fields and its click handler to views found under a
 * root view, and unbind undoes both, clearing the fields and removing the listeners.
 */
package com.lanvezo.app.host.splash;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanvezo.app.R;

public class GuideAndReloadPluginsActivity_ViewBinding implements Unbinder {
  private GuideAndReloadPluginsActivity target;

  /**
   * The buttons are kept so that unbind can detach their listeners.
   */
  private View view2131361966;

  private View view2131362492;

  /**
   * Uses the window's decor view as the root, so the content view must already be set when this
   * runs.
   */
  @UiThread
  public GuideAndReloadPluginsActivity_ViewBinding(GuideAndReloadPluginsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup throws if the id is missing or the view has the wrong type, naming the field or
   * method in the message; both buttons route to the one onViewClicked, which switches on the view
   * id.
   */
  @UiThread
  public GuideAndReloadPluginsActivity_ViewBinding(final GuideAndReloadPluginsActivity target,
      View source) {
    this.target = target;

    View view;
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewpager'", ViewPager.class);
    target.indicatorParent = Utils.findRequiredViewAsType(source, R.id.parent, "field 'indicatorParent'", LinearLayout.class);
    target.agreementView = Utils.findRequiredViewAsType(source, R.id.agreement_view, "field 'agreementView'", LinearLayout.class);
    target.agreementDetailView = Utils.findRequiredViewAsType(source, R.id.agreement_detail, "field 'agreementDetailView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cancle_btn, "method 'onViewClicked'");
    view2131361966 = view;
    // DebouncingOnClickListener drops a click that arrives right after another, so a double tap
    // does not act twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ok_btn, "method 'onViewClicked'");
    view2131362492 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GuideAndReloadPluginsActivity target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewpager = null;
    target.indicatorParent = null;
    target.agreementView = null;
    target.agreementDetailView = null;

    // Removing the listeners drops the buttons' references to the activity.
    view2131361966.setOnClickListener(null);
    view2131361966 = null;
    view2131362492.setOnClickListener(null);
    view2131362492 = null;
  }
}
