/*
 * Runs a phone-number registration screen built on the shared BaseLoginActivity layout. iniViews
 * hides the password-change rows, relabels the main button to submit registration, checks the
 * phone on focus loss, and turns the end of the agreement sentence into a link. requestRegister
 * checks the phone, the password and the verification code in that order, then posts them with the
 * current token off the main thread. On a reply with both token and userId it stores them, logs an
 * analytics event and opens RegisterSuccessActivity for a result. When that screen returns
 * RESULT_OK, this one passes RESULT_OK on and closes.
 */
package bestv.plugin.personal.login;

import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;

import bestv.commonlibs.model.CommonJumpModel;
import bestv.plugin.commonlibs.model.CommonModel;
import bestv.plugin.commonlibs.net.ApiManager;
import bestv.plugin.commonlibs.net.CommonSubsciber;
import bestv.commonlibs.net.info.StatisticsInfo;
import bestv.commonlibs.util.LogUtil;
import bestv.commonlibs.util.PageUtil;
import bestv.commonlibs.util.StringTool;
import bestv.commonlibs.util.ToastUtil;
import bestv.commonlibs.util.UiUtil;
import bestv.plugin.commonlibs.util.timeutil.DateUtil;
import bestv.plugin.personal.model.user.UserLoginModel;
import bestv.plugin.personal.net.api.ApiUser;
import bestv.plugin.personal.view.dialog.OneConfirmDialog;

import com.lanvezo.app.R;
import com.lanvezo.app.activity.WebPageActivity;
import com.lanvezo.app.pluginhome.cache.info.UserInfo;
import com.lanvezo.app.pluginhome.util.StatisticsUtil;
import com.lanvezo.app.token.TokenUtil;

import java.util.TreeMap;

import okhttp3.RequestBody;

import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RegisterActivity extends BaseLoginActivity {
    private static final String TAG = "RegisterActivity";
    /**
     * Request code for RegisterSuccessActivity; onActivityResult matches on it.
     */
    private final int REQUEST_CODE_RegisterSuccessActivity = 1;


    @Override
    public void iniViews() {
        LogUtil.e("xy-xy", "RegisterActivity-iniViews");
        // These three rows serve password changing and are hidden here; the title becomes
        // "Register" and the button "Register now".
        mBaseLoginNewpwRl.setVisibility(View.GONE);
        mBaseLoginOldpwRl.setVisibility(View.GONE);
        mBaseLoginNewpw1Rl.setVisibility(View.GONE);
        mTopBar.setTitle("注册");
        mBaseBtn.setBackgroundResource(R.drawable.login_button_shape);
        mBaseBtn.setText("立即注册");
        // Replaces whatever listener the base class set on the shared button.
        mBaseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestRegister();
            }
        });

        // Runs after the views are configured; showButtonOrCoutdwonTime and the phone field come
        // from the base class.
        monitorPhoneEdit();
        showButtonOrCoutdwonTime();
        initAgreementText();
    }

    private void initAgreementText() {
        agreementText.setText("我已阅读并同意用户条款");
        CharSequence text = agreementText.getText();
        SpannableString spanableInfo = new SpannableString(text);
        // The range 7 to 11 is tied to the sentence set just above: characters 7 to 10 are the
        // four characters meaning "user terms", and the end index 11 equals the text length, so
        // changing the sentence means updating both indexes.
        spanableInfo.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Opens the user-agreement page in WebPageActivity; the url, the title and the
                // no-cache flag are sent as extras.
                Intent intent = new Intent(RegisterActivity.this, WebPageActivity.class);
                CommonJumpModel commonJumpModel = new CommonJumpModel();
                commonJumpModel.attr = "6";
                commonJumpModel.name = "用户协议";
                commonJumpModel.url = "https://api.vendor.example/template/ServicesAgreement.html";
                commonJumpModel.needCache = false;
                intent.putExtra(WebPageActivity.EXTRA_URL, commonJumpModel.url);
                intent.putExtra(WebPageActivity.EXTRA_TITLE, commonJumpModel.name);
                intent.putExtra(WebPageActivity.EXTRA_NEED_CACHE, commonJumpModel.needCache);
                startActivity(intent);
                PageUtil.doPageAnimStartActivity(RegisterActivity.this);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Draws the link red with no underline.
                ds.setUnderlineText(false);    //去掉下划线
                ds.setColor(UiUtil.getColor(R.color.sred));
            }
        }, 7, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        // A transparent highlight stops the link from showing a colored background when tapped.
        agreementText.setHighlightColor(getResources().getColor(
                android.R.color.transparent));

        agreementText.setText(spanableInfo);
        // Without LinkMovementMethod the ClickableSpan would not receive taps.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void monitorPhoneEdit() {
        mPhonenumberEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Validates only when the field loses focus, not on each keystroke.
                if (!hasFocus) {
                    checkPhoneStr();
                }
            }
        });
    }

    private void requestRegister() {
        // The inherited checkPhoneStr gates the whole request, so nothing is sent when it returns
        // false.
        if (checkPhoneStr()) {
            String phoneNumber = mPhonenumberEdit.getEditableText().toString().trim();
            String pwd = mPwdEdit.getEditableText().toString();
            // The dialog states the rule as 6 to 12 letters or digits, case sensitive; unlike the
            // phone number, the password is not trimmed.
            if (!StringTool.isPwd(pwd)) {
                OneConfirmDialog oneConfirmDialog = new OneConfirmDialog(this);
                oneConfirmDialog.setContent("密码不符合规则\n（密码为6-12位字母或数字，区分大小写）\n请重新设置");
                oneConfirmDialog.show();
                return;
            }

            String verifyCodeStr = mCodeEdit.getEditableText().toString();
            if (StringTool.isEmpty(verifyCodeStr)) {
                OneConfirmDialog oneConfirmDialog = new OneConfirmDialog(this);
                oneConfirmDialog.setContent("验证码不能为空，请填写验证码");
                oneConfirmDialog.show();
                return;
            }

            // TreeMap keeps its keys sorted, so the entries are iterated as captcha, cellphone,
            // password, token.
            TreeMap<String, Object> treeMap = new TreeMap<>();
            treeMap.put("cellphone", phoneNumber);
            treeMap.put("password", pwd);
            treeMap.put("captcha", verifyCodeStr);
            treeMap.put("token", TokenUtil.getToken());

            RequestBody rawRequesrBody = ApiManager.getRawRequesrBody(treeMap);

            ApiUser apiUser = ApiManager.retrofit.create(ApiUser.class);
            Observable<UserLoginModel> observable = apiUser.register("user/register", rawRequesrBody);
            // Network work runs on the IO scheduler and the callbacks run on the main thread,
            // which the dialogs, toasts and activity start below need.
            observable
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CommonSubsciber<UserLoginModel>() {
                        @Override
                        public void onErrorResponse(Throwable e, CommonModel errorModel) {
                            // Shows the server's error text in a dialog.
                            OneConfirmDialog oneConfirmDialog = new OneConfirmDialog(RegisterActivity.this);
                            oneConfirmDialog.setContent(errorModel.error);
                            oneConfirmDialog.show();
                        }

                        @Override
                        public void onResponse(UserLoginModel model) {
                            UserLoginModel.ResultBean result = model.result;
                            if (result != null) {
                                final String token = result.token;
                                final String userId = result.userId;
                                final String opgToken = result.opgToken;
                                // Stored as soon as a result object exists, before token and
                                // userId are checked.
                                UserInfo.setOpgToken(opgToken);
                                if (!StringTool.isEmpty(token) && !StringTool.isEmpty(userId)) {
                                    // Any failure building or sending the analytics event is
                                    // ignored, and registration still completes.
                                    try {
                                        JSONObject properties = new JSONObject();
                                        properties.put("source", StatisticsInfo.getSourcePageName());
                                        properties.put("app_register_type", "phone");
                                        properties.put("app_user_id", userId);
                                        properties.put("app_register_phone", phoneNumber);
                                        properties.put("app_register_time", DateUtil.getSensaTime());
                                        StatisticsUtil.onSensorEvent("AppRegister", properties);
                                    } catch (Exception e) {

                                    }
                                    // Saves the new token and user id for later requests.
                                    TokenUtil.setToken(token);
                                    TokenUtil.setUUID(userId);
                                    ToastUtil.showToast("注册成功");

                                    Intent intent = new Intent(RegisterActivity.this, RegisterSuccessActivity.class);
                                    // Sends the trimmed phone from the field; the next screen
                                    // shows it as the default nickname.
                                    intent.putExtra("cellphone",mPhonenumberEdit.getText().toString().trim());
                                    startActivityForResult(intent,REQUEST_CODE_RegisterSuccessActivity);
                                    PageUtil.doPageAnimStartActivity(RegisterActivity.this);
                                    // The return skips the failure toast below.
                                    return;
                                }
                            }

                            // Reached when the result is null or when token or userId is empty.
                            ToastUtil.showToast("token或者userId返回为空");
                        }

                    });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.e("xy-xy","requestCode "+requestCode+"resultCode "+resultCode);
        // The success screen sets RESULT_OK after a successful nickname save or a tap on its back
        // arrow. This activity then reports RESULT_OK itself and finishes, so the screen that
        // started registration also sees success.
        if (requestCode == REQUEST_CODE_RegisterSuccessActivity && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public TreeMap getSendVerifycodeParams() {
        TreeMap<String, String> treeMap = new TreeMap<>();
        treeMap.put("cellphone", mPhonenumberEdit.getText().toString().trim());
        treeMap.put("type", "0");
        treeMap.put("token", TokenUtil.getToken());
        return treeMap;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.e("xy-xy", "RegisterActivity-onDestroy");
    }

    @Override
    public String getPageName() {
        return "signup_page";
    }
}
