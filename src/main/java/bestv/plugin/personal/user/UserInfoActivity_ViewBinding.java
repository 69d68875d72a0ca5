/*
 * Looks up the views of a UserInfoActivity's layout, stores them in the activity's fields, and
 * sends clicks on eight of those views to the activity's single onClick method. The two-argument
 * constructor does all the work: for each id it finds the view under the source, casts it to the
 * field's type and assigns it on the target. Each view that gets a click listener is also kept in
 * a private field of this binding. unbind later clears the target's fields and detaches those
 * listeners. unbind can run only once; a second call throws IllegalStateException.
 */
package bestv.plugin.personal.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bestv.plugin.commonlibs.view.CustomTitleView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanvezo.app.R;

public class UserInfoActivity_ViewBinding implements Unbinder {
  private UserInfoActivity target;

  /**
   * Click-bound views are held here rather than read back from the target, because save_btn has no
   * target field and unbind still has to reach each of them to remove its listener.
   */
  private View userinfoAddressRlClickView;

  private View userinfoHeadClickView;

  private View userinfoVipRlClickView;

  private View userinfoPasswordRlClickView;

  private View userinfoSexRlClickView;

  private View saveBtnClickView;

  private View userinfoPhoneClickView;

  private View userinfoBirthdayRlClickView;

  @UiThread
  public UserInfoActivity_ViewBinding(UserInfoActivity target) {
    // The decor view is the root of the activity's window, so every id below is searched across
    // the whole screen. The activity's layout must already be set, or the required lookups find
    // nothing and fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserInfoActivity_ViewBinding(final UserInfoActivity target, View source) {
    this.target = target;

    View view;
    // The description string is used only in the error raised when the id is missing or the cast
    // fails; it names the field and the method that needed the view.
    view = Utils.findRequiredView(source, R.id.userinfo_head, "field 'mUserinfoHead' and method 'onClick'");
    target.mUserinfoHead = Utils.castView(view, R.id.userinfo_head, "field 'mUserinfoHead'", ImageView.class);
    userinfoHeadClickView = view;
    // The anonymous listener captures the final target, so the activity stays reachable from this
    // view until unbind clears the listener. Every listener calls the same onClick, so the
    // activity has to tell callers apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // The name row and phone row are bound as fields only, with no listener, so taps on them never
    // reach onClick; for the phone, the clickable view is the separate userinfo_phone text view.
    target.mUserinfoNameRl = Utils.findRequiredViewAsType(source, R.id.userinfo_name_rl, "field 'mUserinfoNameRl'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.userinfo_sex_rl, "field 'mUserinfoSexRl' and method 'onClick'");
    target.mUserinfoSexRl = Utils.castView(view, R.id.userinfo_sex_rl, "field 'mUserinfoSexRl'", RelativeLayout.class);
    userinfoSexRlClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.userinfo_birthday_rl, "field 'mUserinfoBirthdayRl' and method 'onClick'");
    target.mUserinfoBirthdayRl = Utils.castView(view, R.id.userinfo_birthday_rl, "field 'mUserinfoBirthdayRl'", RelativeLayout.class);
    userinfoBirthdayRlClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.mUserinfoPhoneRl = Utils.findRequiredViewAsType(source, R.id.userinfo_phone_rl, "field 'mUserinfoPhoneRl'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.userinfo_address_rl, "field 'mUserinfoAddressRl' and method 'onClick'");
    target.mUserinfoAddressRl = Utils.castView(view, R.id.userinfo_address_rl, "field 'mUserinfoAddressRl'", RelativeLayout.class);
    userinfoAddressRlClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.userinfo_vip_rl, "field 'mUserinfoVipRl' and method 'onClick'");
    target.mUserinfoVipRl = Utils.castView(view, R.id.userinfo_vip_rl, "field 'mUserinfoVipRl'", RelativeLayout.class);
    userinfoVipRlClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.userinfo_password_rl, "field 'mUserinfoPasswordRl' and method 'onClick'");
    target.mUserinfoPasswordRl = Utils.castView(view, R.id.userinfo_password_rl, "field 'mUserinfoPasswordRl'", RelativeLayout.class);
    userinfoPasswordRlClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // The title bar is cast to CustomTitleView, so the view with this id must be that class or a
    // subclass, or the cast check fails at bind time.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'mTopBar'", CustomTitleView.class);
    view = Utils.findRequiredView(source, R.id.userinfo_phone, "field 'mUserinfoPhone' and method 'onClick'");
    target.mUserinfoPhone = Utils.castView(view, R.id.userinfo_phone, "field 'mUserinfoPhone'", TextView.class);
    userinfoPhoneClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.mUserinfoBirthday = Utils.findRequiredViewAsType(source, R.id.userinfo_birthday, "field 'mUserinfoBirthday'", TextView.class);
    // The name is an EditText, unlike the other text views, so its value is read from user input
    // rather than only displayed.
    target.mUserinfoName = Utils.findRequiredViewAsType(source, R.id.userinfo_name, "field 'mUserinfoName'", EditText.class);
    target.mUserinfoSex = Utils.findRequiredViewAsType(source, R.id.userinfo_sex, "field 'mUserinfoSex'", TextView.class);
    target.mUserinfoVipTag = Utils.findRequiredViewAsType(source, R.id.userinfo_vip_tag, "field 'mUserinfoVipTag'", ImageView.class);
    // The save button is bound only for clicks and has no field on the activity, so
    // saveBtnClickView is the only reference this binding keeps to it.
    view = Utils.findRequiredView(source, R.id.save_btn, "method 'onClick'");
    saveBtnClickView = view;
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
    UserInfoActivity target = this.target;
    // Because target is set to null here, a second unbind call hits this check and throws, which
    // makes unbinding one-shot.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUserinfoHead = null;
    target.mUserinfoNameRl = null;
    target.mUserinfoSexRl = null;
    target.mUserinfoBirthdayRl = null;
    target.mUserinfoPhoneRl = null;
    target.mUserinfoAddressRl = null;
    target.mUserinfoVipRl = null;
    target.mUserinfoPasswordRl = null;
    target.mTopBar = null;
    target.mUserinfoPhone = null;
    target.mUserinfoBirthday = null;
    target.mUserinfoName = null;
    target.mUserinfoSex = null;
    target.mUserinfoVipTag = null;

    // Clearing each listener drops the listener's captured reference to the activity, so views
    // that outlive the binding no longer keep the activity alive.
    userinfoHeadClickView.setOnClickListener(null);
    userinfoHeadClickView = null;
    userinfoSexRlClickView.setOnClickListener(null);
    userinfoSexRlClickView = null;
    userinfoBirthdayRlClickView.setOnClickListener(null);
    userinfoBirthdayRlClickView = null;
    userinfoAddressRlClickView.setOnClickListener(null);
    userinfoAddressRlClickView = null;
    userinfoVipRlClickView.setOnClickListener(null);
    userinfoVipRlClickView = null;
    userinfoPasswordRlClickView.setOnClickListener(null);
    userinfoPasswordRlClickView = null;
    userinfoPhoneClickView.setOnClickListener(null);
    userinfoPhoneClickView = null;
    saveBtnClickView.setOnClickListener(null);
    saveBtnClickView = null;
  }
}
