/*
 * Wires a login screen's views and click handlers into a LoginActivity instance, in the
 * ButterKnife binding style. The constructor looks up every required view under a root view and
 * stores each one in an activity field. It attaches debounced click listeners that forward to the
 * activity's onClick(View), onClick(), loginQQ, loginWx or loginHW. Views that get listeners are
 * also kept in this object's own fields so unbind can detach them later. The binding is
 * single-use: unbind clears the activity fields and the listeners, and a second unbind call
 * throws.
 */
package bestv.plugin.personal.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanvezo.app.R;

public class LoginActivity_ViewBinding implements Unbinder {
    /**
     * Activity being bound; unbind sets it to null, which is how a repeated unbind is detected.
     */
    private LoginActivity target;

    /**
     * Kept only so unbind can remove the listener from this view; the seven fields below do the
     * same for their views.
     */
    private View ivShowpwdClickView;

    private View tvLoginRegisterClickView;

    private View tvLoginForgetClickView;

    private View loginBtnClickView;

    private View loginThirdQqClickView;

    private View loginThirdWxClickView;

    private View loginThirdCmccClickView;

    private View loginThirdHwidClickView;

    /**
     * Uses the window's decor view as the lookup root, so the activity must already have set its
     * content view; otherwise the required-view lookups below throw.
     */
    @UiThread
    public LoginActivity_ViewBinding(LoginActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LoginActivity_ViewBinding(final LoginActivity target, View source) {
        this.target = target;

        // Reused holder for each view that gets both a field and a listener: it is fetched untyped
        // first, then cast for the field, then kept as the listener owner.
        View view;
        // findRequiredViewAsType throws if the id is absent or the view has another type; the
        // quoted description only feeds that error message.
        target.phoneEdit = Utils.findRequiredViewAsType(source, R.id.phone_edit, "field 'phoneEdit'", EditText.class);
        target.ivLoginSecretIcon = Utils.findRequiredViewAsType(source, R.id.iv_login_secret_icon, "field 'ivLoginSecretIcon'", ImageView.class);
        target.pwdEdit = Utils.findRequiredViewAsType(source, R.id.pwd_edit, "field 'pwdEdit'", EditText.class);
        view = Utils.findRequiredView(source, R.id.iv_showpwd, "field 'ivShowpwd' and method 'onClick'");
        target.ivShowpwd = Utils.castView(view, R.id.iv_showpwd, "field 'ivShowpwd'", ImageView.class);
        ivShowpwdClickView = view;
        // DebouncingOnClickListener ignores further clicks until the main thread runs its next
        // posted task, so a fast double tap reaches doClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                // Passes the clicked view so the activity's single onClick can branch on its id;
                // the register, forgot-password and login-button listeners below do the same.
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_login_register, "field 'tvLoginRegister' and method 'onClick'");
        target.tvLoginRegister = Utils.castView(view, R.id.tv_login_register, "field 'tvLoginRegister'", TextView.class);
        tvLoginRegisterClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_login_forget, "field 'tvLoginForget' and method 'onClick'");
        target.tvLoginForget = Utils.castView(view, R.id.tv_login_forget, "field 'tvLoginForget'", TextView.class);
        tvLoginForgetClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.login_btn, "field 'loginBtn' and method 'onClick'");
        target.loginBtn = Utils.castView(view, R.id.login_btn, "field 'loginBtn'", Button.class);
        loginBtnClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        // Bound as a field only; no listener is attached.
        target.tvLoginThird = Utils.findRequiredViewAsType(source, R.id.tv_login_third, "field 'tvLoginThird'", TextView.class);
        view = Utils.findRequiredView(source, R.id.login_third_qq, "field 'loginThirdQq' and method 'loginQQ'");
        target.loginThirdQq = Utils.castView(view, R.id.login_third_qq, "field 'loginThirdQq'", ImageView.class);
        loginThirdQqClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                // The third-party entries each call a dedicated, argument-less activity method
                // instead of the shared onClick(View).
                target.loginQQ();
            }
        });
        view = Utils.findRequiredView(source, R.id.login_third_wx, "field 'loginThirdWx' and method 'loginWx'");
        target.loginThirdWx = Utils.castView(view, R.id.login_third_wx, "field 'loginThirdWx'", ImageView.class);
        loginThirdWxClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.loginWx();
            }
        });
        view = Utils.findRequiredView(source, R.id.login_third_cmcc, "field 'loginThirdCmcc' and method 'onClick'");
        target.loginThirdCmcc = Utils.castView(view, R.id.login_third_cmcc, "field 'loginThirdCmcc'", TextView.class);
        loginThirdCmccClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                // Calls the activity's no-argument onClick overload, not the onClick(View) used by
                // the views above.
                target.onClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.login_third_huaweiID, "field 'loginThirdHwid' and method 'loginHW'");
        target.loginThirdHwid = Utils.castView(view, R.id.login_third_huaweiID, "field 'loginThirdHwid'", ImageView.class);
        loginThirdHwidClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.loginHW();
            }
        });
        // Bound as a plain View, so no cast is needed, and no listener is attached.
        target.huaweiDivierView = Utils.findRequiredView(source, R.id.huawei_divier, "field 'huaweiDivierView'");
    }

    @Override
    @CallSuper
    public void unbind() {
        LoginActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before anything else, so a later call hits the check above even if this one
        // stops part way.
        this.target = null;

        // Releases the activity's references to every bound view.
        target.phoneEdit = null;
        target.ivLoginSecretIcon = null;
        target.pwdEdit = null;
        target.ivShowpwd = null;
        target.tvLoginRegister = null;
        target.tvLoginForget = null;
        target.loginBtn = null;
        target.tvLoginThird = null;
        target.loginThirdQq = null;
        target.loginThirdWx = null;
        target.loginThirdCmcc = null;
        target.loginThirdHwid = null;
        target.huaweiDivierView = null;

        // Removing each listener drops the anonymous listener that holds the activity; the field
        // is then nulled.
        ivShowpwdClickView.setOnClickListener(null);
        ivShowpwdClickView = null;
        tvLoginRegisterClickView.setOnClickListener(null);
        tvLoginRegisterClickView = null;
        tvLoginForgetClickView.setOnClickListener(null);
        tvLoginForgetClickView = null;
        loginBtnClickView.setOnClickListener(null);
        loginBtnClickView = null;
        loginThirdQqClickView.setOnClickListener(null);
        loginThirdQqClickView = null;
        loginThirdWxClickView.setOnClickListener(null);
        loginThirdWxClickView = null;
        loginThirdCmccClickView.setOnClickListener(null);
        loginThirdCmccClickView = null;
        loginThirdHwidClickView.setOnClickListener(null);
        loginThirdHwidClickView = null;
    }
}
