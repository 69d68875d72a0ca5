/*
 * Wires VipActivity's ten view fields to views found under a source view and sends clicks on the
 * account-description text to the activity's onClick. Every lookup is required, so the layout must
 * already hold each id. unbind later nulls all ten fields, detaches the one listener, and may run
 * only once.
 */
package bestv.plugin.personal.account;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import bestv.plugin.commonlibs.view.CustomTitleView;
import bestv.plugin.personal.view.scrollview.VerticalScrollView;
import bestv.plugin.personal.view.viewpager.VipViewPagerCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanvezo.app.R;
import com.flyco.tablayout.SlidingTabLayout;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

public class VipActivity_ViewBinding implements Unbinder {
  private VipActivity target;

  /**
   * Kept apart from the typed field so unbind can still reach the view and clear the click
   * listener set on it.
   */
  private View tvAccountDescListenerView;

  @UiThread
  public VipActivity_ViewBinding(VipActivity target) {
    // With no explicit root, lookups search the window's decor view, so the activity's content
    // must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VipActivity_ViewBinding(final VipActivity target, View source) {
    this.target = target;

    View view;
    target.topBar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'topBar'", CustomTitleView.class);
    target.tvAccountNick = Utils.findRequiredViewAsType(source, R.id.tv_account_nick, "field 'tvAccountNick'", TextView.class);
    target.tvAccountExpirationTime = Utils.findRequiredViewAsType(source, R.id.tv_account_expiration_time, "field 'tvAccountExpirationTime'", TextView.class);
    // Fetched as a plain View so the same instance can be cast into the field and also given the
    // click listener; the quoted description appears in the error if the id is absent.
    view = Utils.findRequiredView(source, R.id.tv_account_desc, "field 'tvAccountDesc' and method 'onClick'");
    target.tvAccountDesc = Utils.castView(view, R.id.tv_account_desc, "field 'tvAccountDesc'", TextView.class);
    tvAccountDescListenerView = view;
    // ButterKnife's debouncing listener drops rapid repeat clicks before calling onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.tabStrip = Utils.findRequiredViewAsType(source, R.id.tabStrip, "field 'tabStrip'", SlidingTabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", VipViewPagerCompat.class);
    target.vipAgreement = Utils.findRequiredViewAsType(source, R.id.vip_agreement, "field 'vipAgreement'", TextView.class);
    target.scrollViewRoot = Utils.findRequiredViewAsType(source, R.id.scroll_view_root, "field 'scrollViewRoot'", VerticalScrollView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", TwinklingRefreshLayout.class);
    // Bound as a plain View, so no type check applies to it.
    target.bannerHuaweView = Utils.findRequiredView(source, R.id.banner_huawei, "field 'bannerHuaweView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    VipActivity target = this.target;
    // A second unbind fails here instead of touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topBar = null;
    target.tvAccountNick = null;
    target.tvAccountExpirationTime = null;
    target.tvAccountDesc = null;
    target.tabStrip = null;
    target.viewPager = null;
    target.vipAgreement = null;
    target.scrollViewRoot = null;
    target.refreshLayout = null;
    target.bannerHuaweView = null;

    // Removing the listener drops the view's reference to the anonymous class, which holds the
    // activity.
    tvAccountDescListenerView.setOnClickListener(null);
    tvAccountDescListenerView = null;
  }
}
