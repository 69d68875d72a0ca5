/*
 * Wires a HistoryActivity's views to its fields and its click handling, and undoes that wiring on
 * unbind. The constructor finds each required view by id under the source view and stores it on
 * the target with its field type. The left image, the right button and the two dialog buttons also
 * get a debouncing listener that passes the clicked view to target.onClick, and those four views
 * are kept in private fields. unbind nulls the target's fields and then clears the four listeners;
 * a second call throws since target is already null.
 */
package com.lanvezo.app.pluginhome.operation.personcenter.history;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bestv.plugin.commonlibs.view.CustomTitleView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanvezo.app.R;

public class HistoryActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null to detect a repeated call.
   */
  private HistoryActivity target;

  /**
   * Kept only so unbind can detach the listener after the target's field is cleared.
   */
  private View imageLeftView;

  private View buttonRightView;

  private View dlgBtnCancelView;

  private View dlgBtnOkView;

  @UiThread
  public HistoryActivity_ViewBinding(HistoryActivity target) {
    // Searches ids under the window's decor view, so views anywhere in the activity layout can be
    // bound.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HistoryActivity_ViewBinding(final HistoryActivity target, View source) {
    this.target = target;

    View view;
    // Found as a plain View and cast afterwards, because the uncast reference is also needed for
    // listener removal.
    view = Utils.findRequiredView(source, R.id.image_left, "field 'mImageLeft' and method 'onClick'");
    target.mImageLeft = Utils.castView(view, R.id.image_left, "field 'mImageLeft'", ImageView.class);
    imageLeftView = view;
    // The debouncing listener drops rapid repeat taps; every clickable view shares target.onClick,
    // which tells them apart by the view passed in.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.button_right, "field 'mButtonRight' and method 'onClick'");
    target.mButtonRight = Utils.castView(view, R.id.button_right, "field 'mButtonRight'", Button.class);
    buttonRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'mTopBar'", CustomTitleView.class);
    target.mRecyclerviewHistory = Utils.findRequiredViewAsType(source, R.id.recyclerview_history, "field 'mRecyclerviewHistory'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.dlg_btn_cancel, "field 'mDlgBtnCancel' and method 'onClick'");
    target.mDlgBtnCancel = Utils.castView(view, R.id.dlg_btn_cancel, "field 'mDlgBtnCancel'", TextView.class);
    dlgBtnCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.dlg_btn_ok, "field 'mDlgBtnOk' and method 'onClick'");
    target.mDlgBtnOk = Utils.castView(view, R.id.dlg_btn_ok, "field 'mDlgBtnOk'", TextView.class);
    dlgBtnOkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mBottom = Utils.findRequiredViewAsType(source, R.id.history_bottom, "field 'mBottom'", FrameLayout.class);
    // Stored without a cast, so the field holds the view as a plain View.
    target.mHistoryNoContent = Utils.findRequiredView(source, R.id.history_no_content, "field 'mHistoryNoContent'");
    target.mIvLoginClose = Utils.findRequiredViewAsType(source, R.id.iv_login_close, "field 'mIvLoginClose'", ImageView.class);
    target.mLlLogin = Utils.findRequiredViewAsType(source, R.id.ll_login, "field 'mLlLogin'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HistoryActivity target = this.target;
    // A second unbind throws here instead of nulling the fields of an activity that was already
    // released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageLeft = null;
    target.mTitle = null;
    target.mButtonRight = null;
    target.mTopBar = null;
    target.mRecyclerviewHistory = null;
    target.mDlgBtnCancel = null;
    target.mDlgBtnOk = null;
    target.mBottom = null;
    target.mHistoryNoContent = null;
    target.mIvLoginClose = null;
    target.mLlLogin = null;

    // Clearing listeners drops the anonymous classes that hold the activity from the views.
    imageLeftView.setOnClickListener(null);
    imageLeftView = null;
    buttonRightView.setOnClickListener(null);
    buttonRightView = null;
    dlgBtnCancelView.setOnClickListener(null);
    dlgBtnCancelView = null;
    dlgBtnOkView.setOnClickListener(null);
    dlgBtnOkView = null;
  }
}
