/*
 * Finds the four share rows of a ShareDialog, assigns them to its fields, and gives each a
 * debounced listener that forwards the tap to the dialog's onClick. Each clicked view is also kept
 * privately, so unbind can remove its listener after clearing the dialog's fields. unbind works
 * once; calling it again throws IllegalStateException.
 */
package bestv.plugin.personal.view.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanvezo.app.R;

public class ShareDialog_ViewBinding implements Unbinder {
  private ShareDialog target;

  private View llWxShareFriendsClickView;

  private View llWxShareZoneClickView;

  private View llQqShareFriendsClickView;

  private View llQqShareZoneClickView;

  @UiThread
  public ShareDialog_ViewBinding(ShareDialog target) {
    // Uses the root view of the dialog's window as the search source. The dialog's content must
    // already be set, which ShareDialog does in onCreate before it binds.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShareDialog_ViewBinding(final ShareDialog target, View source) {
    this.target = target;

    View view;
    // If the id is absent or the view is not a LinearLayout, the lookup fails with an error naming
    // this field and onClick.
    view = Utils.findRequiredView(source, R.id.ll_wx_share_friends, "field 'llWxShareFriends' and method 'onClick'");
    target.llWxShareFriends = Utils.castView(view, R.id.ll_wx_share_friends, "field 'llWxShareFriends'", LinearLayout.class);
    llWxShareFriendsClickView = view;
    // All four listeners call the same onClick, which switches on the clicked view's id to choose
    // the share code. Each listener holds the final target, so the dialog stays referenced until
    // unbind runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_wx_share_zone, "field 'llWxShareZone' and method 'onClick'");
    target.llWxShareZone = Utils.castView(view, R.id.ll_wx_share_zone, "field 'llWxShareZone'", LinearLayout.class);
    llWxShareZoneClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_qq_share_friends, "field 'llQqShareFriends' and method 'onClick'");
    target.llQqShareFriends = Utils.castView(view, R.id.ll_qq_share_friends, "field 'llQqShareFriends'", LinearLayout.class);
    llQqShareFriendsClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_qq_share_zone, "field 'llQqShareZone' and method 'onClick'");
    target.llQqShareZone = Utils.castView(view, R.id.ll_qq_share_zone, "field 'llQqShareZone'", LinearLayout.class);
    llQqShareZoneClickView = view;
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
    ShareDialog target = this.target;
    // Setting target to null on the next line makes any later call fail here instead of
    // dereferencing views that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llWxShareFriends = null;
    target.llWxShareZone = null;
    target.llQqShareFriends = null;
    target.llQqShareZone = null;

    // Removing the listeners drops their captured references to the dialog, so the row views no
    // longer keep it reachable after unbinding.
    llWxShareFriendsClickView.setOnClickListener(null);
    llWxShareFriendsClickView = null;
    llWxShareZoneClickView.setOnClickListener(null);
    llWxShareZoneClickView = null;
    llQqShareFriendsClickView.setOnClickListener(null);
    llQqShareFriendsClickView = null;
    llQqShareZoneClickView.setOnClickListener(null);
    llQqShareZoneClickView = null;
  }
}
