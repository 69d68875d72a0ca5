/*
 * Wires a FavActivity's views to its fields and its click handling, and undoes that wiring on
 * unbind. The constructor looks up each required view by id under the source view, casts it to the
 * field's type and stores it on the target. The two dialog buttons, the left image and the right
 * button also get a debouncing listener that forwards to the target's onClick, and those four
 * views are kept in private fields. unbind then nulls the target's fields and clears the four
 * listeners, and a second call throws because target is already null.
 */
package com.lanvezo.app.pluginhome.operation.personcenter.fav;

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

public class FavActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared first in unbind, so null here marks the binding as already
   * released.
   */
  private FavActivity target;

  /**
   * Held only so unbind can remove the click listener after the target's own field has been
   * nulled.
   */
  private View dlgBtnCancelView;

  private View dlgBtnOkView;

  private View imageLeftView;

  private View buttonRightView;

  @UiThread
  public FavActivity_ViewBinding(FavActivity target) {
    // Uses the window's decor view as the root, so every id is searched across the whole activity
    // window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FavActivity_ViewBinding(final FavActivity target, View source) {
    this.target = target;

    View view;
    // The quoted string is the description used in the failure when the id cannot be found, and
    // this view is stored as a plain View without a cast.
    target.mFavNoContent = Utils.findRequiredView(source, R.id.fav_no_content, "field 'mFavNoContent'");
    target.mRecyclerviewFav = Utils.findRequiredViewAsType(source, R.id.recyclerview_fav, "field 'mRecyclerviewFav'", RecyclerView.class);
    // The view is found first and cast separately because the uncast reference is also kept for
    // listener removal in unbind.
    view = Utils.findRequiredView(source, R.id.dlg_btn_cancel, "field 'mDlgBtnCancel' and method 'onClick'");
    target.mDlgBtnCancel = Utils.castView(view, R.id.dlg_btn_cancel, "field 'mDlgBtnCancel'", TextView.class);
    dlgBtnCancelView = view;
    // All four clickable views route to the same target.onClick, which has to tell them apart by
    // the view it receives.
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
    view = Utils.findRequiredView(source, R.id.image_left, "field 'mImageLeft' and method 'onClick'");
    target.mImageLeft = Utils.castView(view, R.id.image_left, "field 'mImageLeft'", ImageView.class);
    imageLeftView = view;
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
    target.mBottom = Utils.findRequiredViewAsType(source, R.id.fav_bottom, "field 'mBottom'", FrameLayout.class);
    target.mBtnVip = Utils.findRequiredViewAsType(source, R.id.btn_vip, "field 'mBtnVip'", ImageView.class);
    target.mVipHintLayout = Utils.findRequiredViewAsType(source, R.id.vip_hint_layout, "field 'mVipHintLayout'", LinearLayout.class);
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'mTopBar'", CustomTitleView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FavActivity target = this.target;
    // Guards against a double unbind: the first call nulls target, so a second call throws instead
    // of clearing fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFavNoContent = null;
    target.mRecyclerviewFav = null;
    target.mDlgBtnCancel = null;
    target.mDlgBtnOk = null;
    target.mImageLeft = null;
    target.mTitle = null;
    target.mButtonRight = null;
    target.mBottom = null;
    target.mBtnVip = null;
    target.mVipHintLayout = null;
    target.mTopBar = null;

    // Removing the listeners drops the anonymous classes that reference the activity from views
    // that may outlive the binding.
    dlgBtnCancelView.setOnClickListener(null);
    dlgBtnCancelView = null;
    dlgBtnOkView.setOnClickListener(null);
    dlgBtnOkView = null;
    imageLeftView.setOnClickListener(null);
    imageLeftView = null;
    buttonRightView.setOnClickListener(null);
    buttonRightView = null;
  }
}
