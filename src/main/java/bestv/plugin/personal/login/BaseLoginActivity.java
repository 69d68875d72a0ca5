/*
 * Drives the account forms from one layout. onCreate binds the views, sets up the title bar and
 * the get-code click, then calls iniViews. Tapping get-code checks the phone number, posts the
 * subclass's parameters as a form body off the main thread, and on success starts a 60-second
 * countdown on the button. The countdown is one Runnable that mHandler reposts each second and
 * that decrements the shared countdown field; showButtonOrCoutdwonTime schedules it and onDestroy
 * cancels it.
 */
package bestv.plugin.personal.login;

import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import bestv.commonlibs.util.StringTool;
import bestv.commonlibs.util.ToastUtil;
import bestv.plugin.commonlibs.model.CommonModel;
import bestv.plugin.commonlibs.net.ApiManager;
import bestv.plugin.commonlibs.net.CommonSubsciber;
import bestv.plugin.commonlibs.view.CustomTitleView;
import bestv.plugin.personal.BaseActivity;
import bestv.plugin.personal.net.api.ApiUser;
import bestv.plugin.personal.view.dialog.OneConfirmDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanvezo.app.R;

import java.util.TreeMap;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The shared layout of the phone, password and SMS code screens. Each subclass hides the rows it
 * does not use in iniViews and names its code parameters in getSendVerifycodeParams.
 */
public abstract class BaseLoginActivity extends BaseActivity {
    /**
     * Seconds to wait before another code may be sent.
     */
    private static final int COUNTDOWN_SECONDS = 60;

    /**
     * Every row of every form is bound here, so the layout must contain each id, or
     * ButterKnife.bind throws for the missing view.
     */
    @BindView(R.id.top_bar)
    CustomTitleView mTopBar;
    @BindView(R.id.iv_register_phone_icon)
    ImageView mIvRegisterPhoneIcon;
    @BindView(R.id.phonenumber_edit)
    EditText mPhonenumberEdit;
    @BindView(R.id.iv_register_secret_icon2)
    ImageView mIvRegisterSecretIcon2;
    @BindView(R.id.new_pwd_edit)
    EditText mNewPwdEdit;
    @BindView(R.id.iv_showpwd_new)
    ImageView mIvShowpwdNew;
    @BindView(R.id.iv_register_secret_icon3)
    ImageView mIvRegisterSecretIcon3;
    @BindView(R.id.pwd_edit_old)
    EditText mPwdEditOld;
    @BindView(R.id.iv_showpwd_old)
    ImageView mIvShowpwdOld;
    @BindView(R.id.iv_register_secret_icon)
    ImageView mIvRegisterSecretIcon;
    @BindView(R.id.pwd_edit)
    EditText mPwdEdit;
    @BindView(R.id.iv_showpwd)
    ImageView mIvShowpwd;
    @BindView(R.id.iv_bind_code_icon)
    ImageView mIvBindCodeIcon;
    @BindView(R.id.code_edit)
    EditText mCodeEdit;
    @BindView(R.id.tv_getcode)
    TextView mTvGetcode;
    @BindView(R.id.iv_register_secret_icon1)
    ImageView mIvRegisterSecretIcon1;
    @BindView(R.id.new1_pwd_edit)
    EditText mNew1PwdEdit;
    @BindView(R.id.iv_showpwd1)
    ImageView mIvShowpwd1;
    @BindView(R.id.base_login_btn)
    Button mBaseBtn;
    @BindView(R.id.base_login_phone_rl)
    FrameLayout mBaseLoginPhoneRl;
    @BindView(R.id.base_login_newpw_rl)
    FrameLayout mBaseLoginNewpwRl;
    @BindView(R.id.base_login_oldpw_rl)
    FrameLayout mBaseLoginOldpwRl;
    @BindView(R.id.base_login_pw_rl)
    FrameLayout mBaseLoginPwRl;
    @BindView(R.id.base_login_code_rl)
    FrameLayout mBaseLoginCodeRl;
    @BindView(R.id.base_login_newpw1_rl)
    FrameLayout mBaseLoginNewpw1Rl;
    @BindView(R.id.agreement_text)
    TextView agreementText;
    @BindView(R.id.bindphone_desc_text)
    TextView bindphoneDescText;
    @BindView(R.id.bindphone_close)
    TextView bindphoneClose;

    /**
     * Which screen this is; ForgetPasswordActivity sets 3.
     */
    protected int pageType;

    /**
     * Seconds left, where 0 means no countdown runs. Only the send callback and the runnable write
     * it, both on the main thread.
     */
    private int countdown = 0;
    /**
     * Created with the looper of the thread that builds the activity, the main thread, so each
     * tick touches views on the UI thread.
     */
    private final Handler mHandler = new Handler();
    private final Runnable mCountdownRunnable = new Runnable() {
        @Override
        public void run() {
            // Decrements before redrawing, so a countdown from 60 shows 60s down to 1s and then
            // the button again.
            countdown--;
            showButtonOrCoutdwonTime();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before bind, because ButterKnife looks the views up in it;
        // mTopBar stays null until bind runs.
        setContentView(R.layout.activity_base_login);
        ButterKnife.bind(this);
        mTopBar.setTopBarMar();
        mTopBar.setActivity(this);
        // Wired by hand, unlike the four show toggles that ButterKnife.bind wires through
        // @OnClick.
        mTvGetcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendVerifycode();
            }
        });
        // Runs last, so subclasses see bound views and a title bar that is already set up.
        iniViews();
    }

    public abstract void iniViews();

    /**
     * The parameters of the SMS code request: cellphone, type and token.
     */
    public abstract TreeMap getSendVerifycodeParams();

    /**
     * ButterKnife.bind routes these four ids here, and each case toggles one EditText.
     */
    @OnClick({R.id.iv_showpwd_new, R.id.iv_showpwd_old, R.id.iv_showpwd, R.id.iv_showpwd1})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_showpwd_new:
                showPwd(mIvShowpwdNew, mNewPwdEdit);
                break;
            case R.id.iv_showpwd_old:
                showPwd(mIvShowpwdOld, mPwdEditOld);
                break;
            case R.id.iv_showpwd:
                showPwd(mIvShowpwd, mPwdEdit);
                break;
            case R.id.iv_showpwd1:
                showPwd(mIvShowpwd1, mNew1PwdEdit);
                break;
        }
    }

    /**
     * Shows a hidden password and hides a shown one.
     */
    private void showPwd(ImageView toggle, EditText edit) {
        // Only the password variation bit is tested, and each branch sets a type that sends the
        // next tap to the other branch.
        if ((edit.getInputType() & InputType.TYPE_TEXT_VARIATION_PASSWORD) != 0) {
            toggle.setImageResource(R.drawable.login_show_pwd);
            edit.setInputType(InputType.TYPE_CLASS_TEXT);
        } else {
            toggle.setImageResource(R.drawable.login_hide_pwd);
            edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        // Moves the cursor back to the end of the text after the input type changes.
        edit.setSelection(edit.getText().length());
    }

    /**
     * The phone number must be 11 digits starting with 1; otherwise a dialog says why.
     */
    public boolean checkPhoneStr() {
        // Trimmed, so spaces around the number are ignored. Blank input gets the empty-number
        // message, and anything else goes on to the format check.
        String phone = mPhonenumberEdit.getText().toString().trim();
        String error = null;
        if (StringTool.isEmpty(phone)) {
            error = "手机号不能为空，请填写手机号";
        } else if (!phone.matches("1\\d{10}")) {
            error = "手机号格式不正确，请重新填写";
        }
        if (error != null) {
            OneConfirmDialog dialog = new OneConfirmDialog(this);
            dialog.setContent(error);
            dialog.show();
            return false;
        }
        return true;
    }

    /**
     * Sends the SMS code to the phone, then counts down before another may be sent.
     */
    private void sendVerifycode() {
        // A rejected number stops here after its dialog has shown, so no request is sent.
        if (!checkPhoneStr()) {
            return;
        }
        // The request runs on the io scheduler and the result comes back on the main thread, where
        // the button and dialogs are touched.
        ApiManager.retrofit.create(ApiUser.class)
                .sendCaptcha(ApiManager.getRawRequesrBody(getSendVerifycodeParams()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubsciber<CommonModel>() {
                    @Override
                    public void onResponse(CommonModel model) {
                        ToastUtil.showToast("验证码已发送");
                        // The countdown starts only after the server accepts, so a failed send
                        // leaves the button enabled.
                        countdown = COUNTDOWN_SECONDS;
                        showButtonOrCoutdwonTime();
                    }

                    @Override
                    public void onErrorResponse(Throwable e, CommonModel model) {
                        OneConfirmDialog dialog = new OneConfirmDialog(BaseLoginActivity.this);
                        // Shows the envelope's text: the fixed network message from
                        // CommonSubsciber for a transport failure, otherwise the server's own
                        // text.
                        dialog.setContent(model.error);
                        dialog.show();
                    }
                });
    }

    /**
     * The get-code button while no countdown runs, else the seconds left, ticking each second.
     */
    public void showButtonOrCoutdwonTime() {
        // Removing any pending tick first keeps at most one runnable queued, so calling this twice
        // never speeds up the count.
        mHandler.removeCallbacks(mCountdownRunnable);
        if (countdown > 0) {
            // A disabled view ignores taps while the count runs.
            mTvGetcode.setEnabled(false);
            mTvGetcode.setText(countdown + "s");
            // Reposted on each tick; the chain ends when countdown reaches 0 and the else branch
            // restores the button.
            mHandler.postDelayed(mCountdownRunnable, 1000);
        } else {
            mTvGetcode.setEnabled(true);
            mTvGetcode.setText(R.string.personal_get_code);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops a pending tick from touching the views of a destroyed screen.
        mHandler.removeCallbacks(mCountdownRunnable);
        super.onDestroy();
    }
}
