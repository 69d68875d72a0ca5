/*
 * Binds the views of a BaseLoginActivity layout to the activity's fields, wires four show-password
 * icons to its onClick handler, and undoes all of it on unbind. The two-argument constructor looks
 * up each view by id under a root view and stores it on the target. It also keeps its own
 * references to the four clickable icons so their listeners can be removed later. unbind must run
 * at most once after construction; it nulls every bound field on the target, detaches the click
 * listeners and drops the target so the activity is no longer held.
 */
package bestv.plugin.personal.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import bestv.plugin.commonlibs.view.CustomTitleView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanvezo.app.R;

/**
 * Implements Butterknife's Unbinder so the activity can release all its bound views through one
 * call.
 */
public class BaseLoginActivity_ViewBinding implements Unbinder {
  /**
   * Activity the views are bound to; unbind sets it to null, and that null also marks the bindings
   * as already cleared.
   */
  private BaseLoginActivity target;

  /**
   * Kept only so unbind can remove the click listener attached in the constructor; the three other
   * icon fields below serve the same purpose.
   */
  private View showpwdNewView;

  private View showpwdOldView;

  private View showpwdView;

  private View showpwd1View;

  /**
   * Uses the window's decor view as the search root, so each id may be found anywhere in the
   * activity's whole window.
   */
  @UiThread
  public BaseLoginActivity_ViewBinding(BaseLoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each required lookup throws if the id is missing or the view has the wrong type, naming the
   * quoted field in the message. A layout lacking any one of these ids therefore fails here rather
   * than later with a null field.
   */
  @UiThread
  public BaseLoginActivity_ViewBinding(final BaseLoginActivity target, View source) {
    this.target = target;

    // Reused for each view that needs both a field and a click listener, so it only holds the most
    // recent such view.
    View view;
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'mTopBar'", CustomTitleView.class);
    target.mIvRegisterPhoneIcon = Utils.findRequiredViewAsType(source, R.id.iv_register_phone_icon, "field 'mIvRegisterPhoneIcon'", ImageView.class);
    target.mPhonenumberEdit = Utils.findRequiredViewAsType(source, R.id.phonenumber_edit, "field 'mPhonenumberEdit'", EditText.class);
    target.mIvRegisterSecretIcon2 = Utils.findRequiredViewAsType(source, R.id.iv_register_secret_icon2, "field 'mIvRegisterSecretIcon2'", ImageView.class);
    target.mNewPwdEdit = Utils.findRequiredViewAsType(source, R.id.new_pwd_edit, "field 'mNewPwdEdit'", EditText.class);
    // Looks up the view untyped first so the same instance can be cast into the field and also
    // given a listener.
    view = Utils.findRequiredView(source, R.id.iv_showpwd_new, "field 'mIvShowpwdNew' and method 'onClick'");
    target.mIvShowpwdNew = Utils.castView(view, R.id.iv_showpwd_new, "field 'mIvShowpwdNew'", ImageView.class);
    showpwdNewView = view;
    // The debouncing listener drops clicks that arrive too soon after another, so a rapid double
    // tap calls onClick once. All four icons route to the same target.onClick, which must tell
    // them apart by the clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.mIvRegisterSecretIcon3 = Utils.findRequiredViewAsType(source, R.id.iv_register_secret_icon3, "field 'mIvRegisterSecretIcon3'", ImageView.class);
    target.mPwdEditOld = Utils.findRequiredViewAsType(source, R.id.pwd_edit_old, "field 'mPwdEditOld'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_showpwd_old, "field 'mIvShowpwdOld' and method 'onClick'");
    target.mIvShowpwdOld = Utils.castView(view, R.id.iv_showpwd_old, "field 'mIvShowpwdOld'", ImageView.class);
    showpwdOldView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.mIvRegisterSecretIcon = Utils.findRequiredViewAsType(source, R.id.iv_register_secret_icon, "field 'mIvRegisterSecretIcon'", ImageView.class);
    target.mPwdEdit = Utils.findRequiredViewAsType(source, R.id.pwd_edit, "field 'mPwdEdit'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_showpwd, "field 'mIvShowpwd' and method 'onClick'");
    target.mIvShowpwd = Utils.castView(view, R.id.iv_showpwd, "field 'mIvShowpwd'", ImageView.class);
    showpwdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.mIvBindCodeIcon = Utils.findRequiredViewAsType(source, R.id.iv_bind_code_icon, "field 'mIvBindCodeIcon'", ImageView.class);
    target.mCodeEdit = Utils.findRequiredViewAsType(source, R.id.code_edit, "field 'mCodeEdit'", EditText.class);
    target.mTvGetcode = Utils.findRequiredViewAsType(source, R.id.tv_getcode, "field 'mTvGetcode'", TextView.class);
    target.mIvRegisterSecretIcon1 = Utils.findRequiredViewAsType(source, R.id.iv_register_secret_icon1, "field 'mIvRegisterSecretIcon1'", ImageView.class);
    target.mNew1PwdEdit = Utils.findRequiredViewAsType(source, R.id.new1_pwd_edit, "field 'mNew1PwdEdit'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_showpwd1, "field 'mIvShowpwd1' and method 'onClick'");
    target.mIvShowpwd1 = Utils.castView(view, R.id.iv_showpwd1, "field 'mIvShowpwd1'", ImageView.class);
    showpwd1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // Only plain lookups follow, and none of these fields gets a listener here, so any click
    // handling for the button is set by the activity itself.
    target.mBaseBtn = Utils.findRequiredViewAsType(source, R.id.base_login_btn, "field 'mBaseBtn'", Button.class);
    target.mBaseLoginPhoneRl = Utils.findRequiredViewAsType(source, R.id.base_login_phone_rl, "field 'mBaseLoginPhoneRl'", FrameLayout.class);
    target.mBaseLoginNewpwRl = Utils.findRequiredViewAsType(source, R.id.base_login_newpw_rl, "field 'mBaseLoginNewpwRl'", FrameLayout.class);
    target.mBaseLoginOldpwRl = Utils.findRequiredViewAsType(source, R.id.base_login_oldpw_rl, "field 'mBaseLoginOldpwRl'", FrameLayout.class);
    target.mBaseLoginPwRl = Utils.findRequiredViewAsType(source, R.id.base_login_pw_rl, "field 'mBaseLoginPwRl'", FrameLayout.class);
    target.mBaseLoginCodeRl = Utils.findRequiredViewAsType(source, R.id.base_login_code_rl, "field 'mBaseLoginCodeRl'", FrameLayout.class);
    target.mBaseLoginNewpw1Rl = Utils.findRequiredViewAsType(source, R.id.base_login_newpw1_rl, "field 'mBaseLoginNewpw1Rl'", FrameLayout.class);
    target.agreementText = Utils.findRequiredViewAsType(source, R.id.agreement_text, "field 'agreementText'", TextView.class);
    target.bindphoneDescText = Utils.findRequiredViewAsType(source, R.id.bindphone_desc_text, "field 'bindphoneDescText'", TextView.class);
    target.bindphoneClose = Utils.findRequiredViewAsType(source, R.id.bindphone_close, "field 'bindphoneClose'", TextView.class);
  }

  /**
   * Subclasses overriding this must call super, as CallSuper requires.
   */
  @Override
  @CallSuper
  public void unbind() {
    BaseLoginActivity target = this.target;
    // A second call fails fast here instead of reaching the already-nulled icon fields below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so this instance stops holding the activity even if a later step
    // throws.
    this.target = null;

    target.mTopBar = null;
    target.mIvRegisterPhoneIcon = null;
    target.mPhonenumberEdit = null;
    target.mIvRegisterSecretIcon2 = null;
    target.mNewPwdEdit = null;
    target.mIvShowpwdNew = null;
    target.mIvRegisterSecretIcon3 = null;
    target.mPwdEditOld = null;
    target.mIvShowpwdOld = null;
    target.mIvRegisterSecretIcon = null;
    target.mPwdEdit = null;
    target.mIvShowpwd = null;
    target.mIvBindCodeIcon = null;
    target.mCodeEdit = null;
    target.mTvGetcode = null;
    target.mIvRegisterSecretIcon1 = null;
    target.mNew1PwdEdit = null;
    target.mIvShowpwd1 = null;
    target.mBaseBtn = null;
    target.mBaseLoginPhoneRl = null;
    target.mBaseLoginNewpwRl = null;
    target.mBaseLoginOldpwRl = null;
    target.mBaseLoginPwRl = null;
    target.mBaseLoginCodeRl = null;
    target.mBaseLoginNewpw1Rl = null;
    target.agreementText = null;
    target.bindphoneDescText = null;
    target.bindphoneClose = null;

    // Each listener is removed before the view reference is dropped, since the anonymous listeners
    // capture target and would otherwise keep the activity reachable through the views.
    showpwdNewView.setOnClickListener(null);
    showpwdNewView = null;
    showpwdOldView.setOnClickListener(null);
    showpwdOldView = null;
    showpwdView.setOnClickListener(null);
    showpwdView = null;
    showpwd1View.setOnClickListener(null);
    showpwd1View = null;
  }
}
