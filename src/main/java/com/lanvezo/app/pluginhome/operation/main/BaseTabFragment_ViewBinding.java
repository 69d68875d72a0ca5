/*
 * Connects a BaseTabFragment to the views of its inflated layout and routes the four icon clicks
 * to the fragment's onClick; unbind undoes all of it. The constructor finds each annotated view by
 * id and stores it in the matching field. The clickable views are also kept in this object's own
 * fields, because unbind removes their listeners after it has already cleared the fragment's
 * fields. Binding runs on the UI thread after inflation, and unbind may run only once.
 */
package com.lanvezo.app.pluginhome.operation.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanvezo.app.R;

public class BaseTabFragment_ViewBinding implements Unbinder {
  private BaseTabFragment target;

  /**
   * Each of these four holds one clickable icon so that unbind can detach its listener. All four
   * are null after unbind.
   */
  private View view2131362231;

  private View view2131362219;

  private View view2131362216;

  private View view2131362225;

  @UiThread
  public BaseTabFragment_ViewBinding(final BaseTabFragment target, View source) {
    this.target = target;

    // Required lookups throw IllegalStateException naming the field when the id is missing from
    // the source tree. A layout lacking any of these ids therefore fails here rather than later
    // with a null field.
    View view;
    target.imageLogo = Utils.findRequiredViewAsType(source, R.id.image_logo, "field 'imageLogo'", ImageView.class);
    target.logoItemSlash = Utils.findRequiredView(source, R.id.logo_item_slash, "field 'logoItemSlash'");
    target.textviewItem = Utils.findRequiredViewAsType(source, R.id.textview_item, "field 'textviewItem'", TextView.class);
    view = Utils.findRequiredView(source, R.id.image_search, "field 'imageSearch' and method 'onClick'");
    target.imageSearch = Utils.castView(view, R.id.image_search, "field 'imageSearch'", ImageView.class);
    view2131362231 = view;
    // The debouncing listener drops further clicks that arrive before the main thread runs the
    // re-enable step posted by the first one, so a fast double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.image_history, "field 'imageHistory' and method 'onClick'");
    target.imageHistory = Utils.castView(view, R.id.image_history, "field 'imageHistory'", ImageView.class);
    view2131362219 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.image_download, "field 'imageDownload' and method 'onClick'");
    target.imageDownload = Utils.castView(view, R.id.image_download, "field 'imageDownload'", ImageView.class);
    view2131362216 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.image_more, "field 'imageMore' and method 'onClick'");
    target.imageMore = Utils.castView(view, R.id.image_more, "field 'imageMore'", ImageView.class);
    view2131362225 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.topBar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'topBar'", FrameLayout.class);
    target.mParent = Utils.findRequiredViewAsType(source, R.id.parent, "field 'mParent'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseTabFragment target = this.target;
    // Because target is cleared first, a second call fails with this exception instead of touching
    // views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageLogo = null;
    target.logoItemSlash = null;
    target.textviewItem = null;
    target.imageSearch = null;
    target.imageHistory = null;
    target.imageDownload = null;
    target.imageMore = null;
    target.topBar = null;
    target.mParent = null;

    // Removing the listeners drops their captured reference to the fragment, so these views no
    // longer keep it reachable.
    view2131362231.setOnClickListener(null);
    view2131362231 = null;
    view2131362219.setOnClickListener(null);
    view2131362219 = null;
    view2131362216.setOnClickListener(null);
    view2131362216 = null;
    view2131362225.setOnClickListener(null);
    view2131362225 = null;
  }
}
