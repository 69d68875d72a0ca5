/*
 * Provides the forgot-password screen on top of the shared login layout: it hides the new, old and
 * plain password rows, retitles the page and makes the main button submit a reset. On submit it
 * checks the phone via the base class, then the new password, then the verification code, showing
 * a one-button dialog and stopping at the first failure. Valid input is posted as a request body
 * to the reset endpoint off the main thread. The result comes back on the main thread, which
 * either closes the screen or shows the server's error.
 */
package bestv.plugin.personal.login;

import android.view.View;

import bestv.plugin.commonlibs.model.CommonModel;
import bestv.plugin.commonlibs.net.ApiManager;
import bestv.plugin.commonlibs.net.CommonSubsciber;
import bestv.commonlibs.util.LogUtil;
import bestv.commonlibs.util.StringTool;
import bestv.commonlibs.util.ToastUtil;
import bestv.plugin.personal.net.api.ApiUser;
import bestv.plugin.personal.view.dialog.OneConfirmDialog;

import com.lanvezo.app.R;
import com.lanvezo.app.token.TokenUtil;

import java.util.TreeMap;

import okhttp3.RequestBody;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/*
 * 类名 : ForgetPasswordActivity
 * 功 能 : 忘记密码
 */

public class ForgetPasswordActivity extends BaseLoginActivity {

    @Override
    public void iniViews() {
        LogUtil.e("zp-zp", "ForgetPasswordActivity-iniViews");
        pageType = 3;
        // The phone, code and second new-password rows stay visible, since those are the fields
        // changePassWord reads.
        mBaseLoginNewpwRl.setVisibility(View.GONE);
        mBaseLoginOldpwRl.setVisibility(View.GONE);

        mBaseLoginPwRl.setVisibility(View.GONE);
        mTopBar.setTitle("忘记密码");

        mBaseBtn.setBackgroundResource(R.drawable.login_button_shape);
        mBaseBtn.setText("确认");
        // Replaces any listener the base class set on the shared button with the reset flow.
        mBaseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changePassWord();
            }
        });
    }

    @Override
    public String getPageName() {
        return "";
    }

    private void changePassWord() {
        // Each failed check shows its own dialog and returns, so no request is sent unless all
        // three pass.
        if (checkPhoneStr()){
            String phoneNum = mPhonenumberEdit.getText().toString().trim();
            // The phone number is trimmed, but the password and code are passed on exactly as
            // typed.
            String newPassword = mNew1PwdEdit.getText().toString();
            if (!StringTool.isPwd(newPassword)){
                OneConfirmDialog dialog = new OneConfirmDialog(this);
                dialog.setContent("密码不符合规则\n（密码为6-12位字母或数字，区分大小写）\n请重新设置");
                dialog.show();
                return;
            }
            String verifyCode = mCodeEdit.getText().toString();
            if (StringTool.isEmpty(verifyCode)){
                OneConfirmDialog dialog = new OneConfirmDialog(this);
                dialog.setContent("验证码不能为空，请填写验证码");
                dialog.show();
                return;
            }
            // A TreeMap keeps keys sorted, so iterating the parameters yields captcha, cellphone,
            // password, token regardless of put order.
            TreeMap params = new TreeMap();
            params.put("cellphone", phoneNum);
            params.put("password", newPassword);
            params.put("captcha", verifyCode);
            params.put("token",  TokenUtil.getToken());
            final RequestBody body = ApiManager.getJsonRequesrBody(params);

            ApiUser apiUser = ApiManager.retrofit.create(ApiUser.class);
            // The request runs on the IO scheduler, and its callbacks are delivered on the main
            // thread, where the dialogs and toast may touch the UI.
            apiUser.forgetPasswords("user/resetPassword", body)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CommonSubsciber<CommonModel>() {
                        private boolean isSuccess;
                        @Override
                        public void onResponse(CommonModel data) {
                            ToastUtil.showToast("修改密码成功");
                            ForgetPasswordActivity.this.finish();
                        }
                        @Override
                        public void onErrorResponse(Throwable e, CommonModel data) {
                            OneConfirmDialog oneConfirmDialog = new OneConfirmDialog(ForgetPasswordActivity.this);
                            oneConfirmDialog.setContent(data.error);
                            oneConfirmDialog.show();
                        }
                    });
        }
    }


    /**
     * Parameters for requesting a verification code, read from the phone field at call time; type
     * is fixed to "1" for this screen.
     */
    @Override
    public TreeMap getSendVerifycodeParams() {
        TreeMap params = new TreeMap();
        params.put("cellphone", mPhonenumberEdit.getText().toString().trim());
        params.put("type", "1");
        params.put("token", TokenUtil.getToken());

        return params;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.e("zp-zp", "ForgetPasswordActivity-onDestroy");
    }
}
