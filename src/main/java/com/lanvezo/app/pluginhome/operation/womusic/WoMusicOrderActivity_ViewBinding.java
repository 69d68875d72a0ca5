/*
 * Binds views of the order screen's layout to the activity's fields and wires up their clicks. The
 * three pay views call onClick, and the call-number, verify-code, refond, cancel and layoutRefond
 * views call onViewClicked. The constructor does all lookups at once, and unbind reverses them by
 * nulling the activity's fields and detaching each listener. unbind may run only once per binding;
 * a second call finds target already null and throws.
 */
package com.lanvezo.app.pluginhome.operation.womusic;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import bestv.plugin.commonlibs.view.CustomTitleView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanvezo.app.R;

public class WoMusicOrderActivity_ViewBinding implements Unbinder {
  /**
   * Set until unbind, which nulls it; that null is how a second unbind is detected.
   */
  private WoMusicOrderActivity target;

  /**
   * The clickable views are kept here rather than read back from the activity, so unbind can still
   * remove their listeners after it has nulled the activity's fields.
   */
  private View pay10ClickView;
  private View pay15ClickView;
  private View pay20ClickView;
  private View callNumberClickView;
  private View verifyCodeClickView;
  private View refondClickView;
  private View cancelClickView;
  private View layoutRefondClickView;

  @UiThread
  public WoMusicOrderActivity_ViewBinding(WoMusicOrderActivity target) {
    // Uses the window's decor view as the lookup root, so the activity's content view must already
    // be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WoMusicOrderActivity_ViewBinding(WoMusicOrderActivity target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'mTopBar'", CustomTitleView.class);
    View view;
    // The description string only appears in the error ButterKnife raises when the id is missing
    // or, in castView, when the view has the wrong type.
    view = Utils.findRequiredView(source, R.id.pay_10, "field 'mPay10' and method 'onClick'");
    target.mPay10 = Utils.castView(view, R.id.pay_10, "field 'mPay10'", TextView.class);
    pay10ClickView = view;
    // DebouncingOnClickListener drops repeated taps that arrive before the first one has been
    // handled. It then forwards the clicked view to the activity, so a single handler can switch
    // on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.pay_15, "field 'mPay15' and method 'onClick'");
    target.mPay15 = Utils.castView(view, R.id.pay_15, "field 'mPay15'", TextView.class);
    pay15ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.pay_20, "field 'mPay20' and method 'onClick'");
    target.mPay20 = Utils.castView(view, R.id.pay_20, "field 'mPay20'", TextView.class);
    pay20ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // From here on, clickable views go to onViewClicked instead of onClick, so click handling is
    // split between the two activity methods.
    view = Utils.findRequiredView(source, R.id.tv_callnumber, "field 'tvCallnumber' and method 'onViewClicked'");
    target.tvCallnumber = Utils.castView(view, R.id.tv_callnumber, "field 'tvCallnumber'", TextView.class);
    callNumberClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // The verify-code input and the refresh layout at the end are bound without click listeners.
    target.etVerifyCode = Utils.findRequiredViewAsType(source, R.id.et_verify_code, "field 'etVerifyCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_verify_code, "field 'tvVerifyCode' and method 'onViewClicked'");
    target.tvVerifyCode = Utils.castView(view, R.id.tv_verify_code, "field 'tvVerifyCode'", TextView.class);
    verifyCodeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_refond, "field 'tvRefond' and method 'onViewClicked'");
    target.tvRefond = Utils.castView(view, R.id.tv_refond, "field 'tvRefond'", TextView.class);
    refondClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'onViewClicked'");
    target.tvCancel = Utils.castView(view, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    cancelClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_refond, "field 'layoutRefond' and method 'onViewClicked'");
    target.layoutRefond = Utils.castView(view, R.id.layout_refond, "field 'layoutRefond'", FrameLayout.class);
    layoutRefondClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swiperefreshlayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WoMusicOrderActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the activity's references to the bound views; code that reads these fields after
    // unbind gets null.
    target.mTopBar = null;
    target.mPay10 = null;
    target.mPay15 = null;
    target.mPay20 = null;
    target.tvCallnumber = null;
    target.etVerifyCode = null;
    target.tvVerifyCode = null;
    target.tvRefond = null;
    target.tvCancel = null;
    target.layoutRefond = null;
    target.mSwipeRefreshLayout = null;

    // Each listener is detached before its field is cleared; the anonymous listeners capture
    // target, so detaching stops late clicks from reaching the activity.
    pay10ClickView.setOnClickListener(null);
    pay10ClickView = null;
    pay15ClickView.setOnClickListener(null);
    pay15ClickView = null;
    pay20ClickView.setOnClickListener(null);
    pay20ClickView = null;
    callNumberClickView.setOnClickListener(null);
    callNumberClickView = null;
    verifyCodeClickView.setOnClickListener(null);
    verifyCodeClickView = null;
    refondClickView.setOnClickListener(null);
    refondClickView = null;
    cancelClickView.setOnClickListener(null);
    cancelClickView = null;
    layoutRefondClickView.setOnClickListener(null);
    layoutRefondClickView = null;
  }
}
