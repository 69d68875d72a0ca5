/*
 * Binds VipRefundActivity's two fields and sends clicks on both the top bar and the refund row to
 * the activity's onClick, each through a debouncing listener. The one-argument constructor
 * searches the window's decor view. unbind clears both fields and both listeners, and throws if
 * called twice.
 */
package bestv.plugin.personal.account;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import bestv.plugin.commonlibs.view.CustomTitleView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanvezo.app.R;

public class VipRefundActivity_ViewBinding implements Unbinder {
  private VipRefundActivity target;

  /**
   * Both clickable views are kept here so unbind can detach the exact listener set on each one.
   */
  private View topBarClickView;
  private View llRefundClickView;

  @UiThread
  public VipRefundActivity_ViewBinding(VipRefundActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VipRefundActivity_ViewBinding(final VipRefundActivity target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the typed field and the listener; a missing id throws with the quoted
    // description.
    view = Utils.findRequiredView(source, R.id.top_bar, "field 'topBar' and method 'onClick'");
    target.topBar = Utils.castView(view, R.id.top_bar, "field 'topBar'", CustomTitleView.class);
    topBarClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_refund, "field 'llRefund' and method 'onClick'");
    target.llRefund = Utils.castView(view, R.id.ll_refund, "field 'llRefund'", LinearLayout.class);
    llRefundClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VipRefundActivity target = this.target;
    // Clearing target first makes a repeat call fail at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topBar = null;
    target.llRefund = null;

    // Detaching the listeners drops the views' references back to the activity.
    topBarClickView.setOnClickListener(null);
    topBarClickView = null;
    llRefundClickView.setOnClickListener(null);
    llRefundClickView = null;
  }
}
