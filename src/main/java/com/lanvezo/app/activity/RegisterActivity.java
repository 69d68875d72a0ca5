/*
 * Runs the registration screen, which collects a phone number, a password and an SMS code. Tapping
 * the send link starts a ThrdSendVerifyCode thread, which reports back through the weakly held
 * MessageHandler. The same tap starts a 180-second resend countdown that CountdownRunnable drives
 * on that handler. The register button runs RegisterTask, and a usable result makes
 * handleRegisterResult store the token and user id with TokenUtil and open
 * SetNickNameAndAvatarActivity. When that activity returns with request code 1, this one finishes
 * with RESULT_OK. onDestroy clears the handler and cancels a live send thread, so neither touches
 * the screen after it is gone.
 */
package com.lanvezo.app.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvezo.app.R;
import com.lanvezo.app.api.ApiClient;
import com.lanvezo.app.bean.TaskResult;
import com.lanvezo.app.dialog.MessageDialog;
import com.lanvezo.app.request.RegisterRequest;
import com.lanvezo.app.token.ThrdSendVerifyCode;
import com.lanvezo.app.token.TokenUtil;
import com.lanvezo.app.util.LogUtil;
import com.lanvezo.app.util.StringUtil;
import com.lanvezo.app.util.ToastUtil;
import com.lanvezo.player.WeakHandler;
import com.fasterxml.jackson.databind.JsonNode;

/**
 * @ClassName: RegisterActivity.java
 * @Description: 注册页面
 */
public class RegisterActivity extends BaseActivity {

    EditText phoneEdit;
    EditText pwdEdit;
    EditText verifyCodeEdit;
    TextView sendVerifyCodeTxt;

    private TextView serverTxt;
    private TextView feeTxt;
    private RelativeLayout registerBtn;
    private Button showPwdButton;
    /**
     * Shows the seconds left before a resend. It is hidden in initListeners and hidden again when
     * the countdown reaches 0.
     */
    TextView showTimeTxt;

    /**
     * Mirrors the password field's current input type and is changed only by
     * togglePasswordVisible.
     */
    boolean passwordVisible = false;

    /**
     * Holds the thread started by the latest tap on the send link. onDestroy cancels and
     * interrupts it only while it is still alive.
     */
    private ThrdSendVerifyCode sendCodeThread = null;
    Context activityContext;

    /**
     * Holds the activity only weakly. "what" 1 toasts that the code was sent and 2 shows msg.obj
     * in a dialog over the owner.
     */
    private static class MessageHandler extends WeakHandler<RegisterActivity> {
        public MessageHandler(RegisterActivity owner) {
            super(owner);
        }
        
        @Override
        public void handleMessage(Message msg) {
            // A null owner means the activity is gone, so the message is dropped instead of
            // showing a toast or dialog on a dead window.
            if (getOwner() != null) {
                switch (msg.what) {
                    case ThrdSendVerifyCode.MSG_SEND_SUCCESS:
                        ToastUtil.show(getOwner(), "发送验证码成功");
                        break;
                    case ThrdSendVerifyCode.MSG_SEND_FAIL:
                        // String.valueOf turns a null obj into the text "null" instead of
                        // throwing.
                        new MessageDialog(getOwner(), String.valueOf(msg.obj)).show();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Seconds left before the code may be sent again. startCountdown sets it to 180, and
     * CountdownRunnable lowers it by one per tick.
     */
    int countdownSeconds = 0;
    /**
     * One handler carries both the send thread's result messages and the countdown ticks, so the
     * single clear in onDestroy stops both.
     */
    final Handler handler = new MessageHandler(this);

    /**
     * A single runnable instance is reused for every tick; it reposts itself until the count runs
     * out.
     */
    Runnable countdownRunnable = new CountdownRunnable(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        activityContext = this;
        initViews();
        initListeners();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // With a null token this drops every pending tick and undelivered send result.
        // CountdownRunnable holds the activity strongly, so a tick left queued would still run
        // against views of a destroyed activity.
        handler.removeCallbacksAndMessages(null);
        if (sendCodeThread != null && sendCodeThread.isAlive()) {
            sendCodeThread.cancel();
            sendCodeThread.interrupt();
        }
    }
    /**
     * @Title: initListeners
     * @Description: 设置监听器
     */
    private void initListeners() {
        // 设置输入法隐藏
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        showTimeTxt.setVisibility(View.GONE);
        // setFlags replaces all of the paint's existing flags with the underline flag alone.
        sendVerifyCodeTxt.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        sendVerifyCodeTxt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no empty-phone check here; whatever is typed is handed to the send
                // thread.
                startCountdown();
            }
        });
        serverTxt.setOnClickListener(new ServerTxtClickListener(this));
        feeTxt.setOnClickListener(new FeeTxtClickListener(this));

        // Applies the hidden state before the first tap, so the input type matches passwordVisible
        // being false.
        togglePasswordVisible(passwordVisible);
        // 显示/隐藏密码
        showPwdButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePasswordVisible(!passwordVisible);
            }
        });
        registerBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                register();
            }
        });
    }

    /**
     * @Title: initViews
     * @Description: 初始化View
     */
    private void initViews() {
        serverTxt = (TextView) this.findViewById(R.id.serverTxt);
        sendVerifyCodeTxt = (TextView) this.findViewById(R.id.sendVerifyCodeTxt);
        phoneEdit = (EditText) this.findViewById(R.id.phone_edit);
        pwdEdit = (EditText) this.findViewById(R.id.pwd_edit);
        verifyCodeEdit = (EditText) this.findViewById(R.id.verifycode_edit);
        showPwdButton = (Button) this.findViewById(R.id.showpwd_btn);
        feeTxt = (TextView) this.findViewById(R.id.feeTxt);
        registerBtn = (RelativeLayout) this.findViewById(R.id.register_btn);
        showTimeTxt = (TextView) this.findViewById(R.id.showTimeTxt);
    }

    /**
     * @Title: togglePasswordVisible
     * @Description: 切换密码明文/密文显示
     * @param visible
     */
    private void togglePasswordVisible(boolean visible) {
        if (visible) {
            passwordVisible = true;
            showPwdButton.setSelected(true);
            pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT);
            // Changing the input type moves the caret, so it is put back at the end of the text
            // the user typed.
            pwdEdit.setSelection(pwdEdit.getText().length());
        } else {
            passwordVisible = false;
            showPwdButton.setSelected(false);
            pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            pwdEdit.setSelection(pwdEdit.getText().length());
        }
    }
    final void startCountdown() {

        // Each tap builds a fresh thread. Its outcome comes back through handler as
        // MSG_SEND_SUCCESS or MSG_SEND_FAIL.
        sendCodeThread = new ThrdSendVerifyCode(activityContext, handler);
        sendCodeThread.setParams(phoneEdit.getText().toString(), "0");
        sendCodeThread.start();

        // 60 * 3 gives 180 seconds. The label reads "(180s)" at once, and the first tick, 1000 ms
        // later, shows 179.
        countdownSeconds = 60 * 3;
        // Disabling the link is the only thing that stops a resend; CountdownRunnable enables it
        // again when the count reaches 0.
        sendVerifyCodeTxt.setEnabled(false);
        sendVerifyCodeTxt.setText("重新发送");
        showTimeTxt.setVisibility(View.VISIBLE);
        showTimeTxt.setText("(" + countdownSeconds + "s)");
        handler.postDelayed(countdownRunnable, 1000);
    }

    final void register() {

        // RegisterTask sets registering in onPreExecute and clears it in onPostExecute, so a tap
        // while a request is in flight only shows a toast.
        if (registering) {
            ToastUtil.show(activityContext, "正在请求注册，请稍后");
        } else {
            // An empty argument array is passed because doInBackground reads the request built in
            // onPreExecute, not its params.
            new RegisterTask(this).execute(new String[0]);
        }
    }

    boolean registering = false;

    /**
     * Each RegisterTask replaces this in onPreExecute; ApiClient fills it in the background, and
     * onPostExecute reads it back.
     */
    TaskResult registerResult = null;

    /**
     * findValue returns the first "result" field found anywhere in the tree, then searches below
     * it for "token" and "userId". Both must exist and be non-empty, otherwise a toast is shown. A
     * null root does nothing.
     */
    private void handleRegisterResult(JsonNode jsonResult) {
        if (jsonResult != null) {
            JsonNode resultJson = jsonResult.findValue("result");
            if (resultJson != null && resultJson.findValue("token") != null && !StringUtil.isEmpty(resultJson.findValue("token").asText()) &&

            resultJson.findValue("userId") != null && !StringUtil.isEmpty(resultJson.findValue("userId").asText())) {

                String token = resultJson.findValue("token").asText();
                String uuid = resultJson.findValue("userId").asText();

                TokenUtil.setToken(token);
                TokenUtil.setUUID(uuid);

                Intent intent = new Intent(RegisterActivity.this, SetNickNameAndAvatarActivity.class);
                // The typed phone goes along as "cellphone"; SetNickNameAndAvatarActivity uses it
                // as the default nickname.
                intent.putExtra("cellphone", phoneEdit.getText().toString());
                startActivityForResult(intent, requestCode);
            } else {
                ToastUtil.show(activityContext, "接口错误，返回用户token或者userId为空");
            }

        }
    }

    /**
     * The value 1 must match the literal case 1 in onActivityResult.
     */
    private final int requestCode = 1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The switch reads the method parameter, which shadows the field of the same name.
        switch (requestCode) {
            case 1:
                LogUtil.log("RegisterActivity", "REQUEST_CODE_SetNickNameAndAvatarActivity");
                // resultCode is not checked; SetNickNameAndAvatarActivity.finish always sets
                // RESULT_OK anyway.
                finishWithResult();
                break;
            default:
                break;
        }
    }

    private void finishWithResult() {
        setResult(RESULT_OK);
        this.finish();
    }

    @Override
    protected void prepareTopbar() {
        // The topbar back button finishes without setResult, unlike finishWithResult.
        setTopbarLeftbtn(R.drawable.topbar_back, R.string.register, new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * One tick of the resend countdown: shows the seconds left, and at 0 lets the code be sent
     * again.
     */
    static class CountdownRunnable implements Runnable {
        private final RegisterActivity activity;

        CountdownRunnable(RegisterActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // The count drops before it is tested. From 180 the ticks show 179 down to 1, and the
            // tick that reaches 0 re-enables the link about 180 seconds after the tap.
            activity.countdownSeconds--;
            if (activity.countdownSeconds > 0) {
                activity.showTimeTxt.setText("(" + activity.countdownSeconds + "s)");
                // The runnable reposts only while the count is above 0, so the chain of ticks ends
                // by itself.
                activity.handler.postDelayed(this, 1000);
            } else {
                activity.sendVerifyCodeTxt.setEnabled(true);
                activity.showTimeTxt.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Opens the user agreement.
     */
    static class ServerTxtClickListener implements OnClickListener {
        private final RegisterActivity activity;

        ServerTxtClickListener(RegisterActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(activity, WebPageActivity.class);
            intent.putExtra(WebPageActivity.EXTRA_URL, activity.getString(R.string.account_agreement_url));
            intent.putExtra(WebPageActivity.EXTRA_TITLE, activity.getString(R.string.account_agreement));
            activity.startActivity(intent);
        }
    }

    /**
     * Shows what the service costs.
     */
    static class FeeTxtClickListener implements OnClickListener {
        private final RegisterActivity activity;

        FeeTxtClickListener(RegisterActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // The dialog is built with a title and a note, both taken from string resources.
            new MessageDialog(activity, activity.getString(R.string.account_fee), activity.getString(R.string.account_fee_note)).show();
        }
    }

    /**
     * Sends the phone, password and SMS code. The server's message is shown when it refuses.
     */
    static class RegisterTask extends AsyncTask<String, Void, String> {
        private final RegisterActivity activity;
        private final RegisterRequest request;

        RegisterTask(RegisterActivity activity) {
            this.activity = activity;
            this.request = new RegisterRequest(activity);
        }

        @Override
        protected void onPreExecute() {
            // The views are read here, on the UI thread, because doInBackground runs off it. Phone
            // and code are trimmed; the password is sent exactly as typed.
            request.setParams(activity.phoneEdit.getText().toString().trim(), activity.pwdEdit.getText().toString(),
                    activity.verifyCodeEdit.getText().toString().trim());
            activity.registering = true;
            activity.registerResult = new TaskResult();
        }

        @Override
        protected String doInBackground(String... params) {
            // ApiClient fills registerResult with the parsed response and returns a status string
            // for onPostExecute.
            return ApiClient.execute(activity, request, activity.registerResult);
        }

        @Override
        protected void onPostExecute(String status) {
            activity.registering = false;
            TaskResult result = activity.registerResult;
            // A parsed response that the server marks as an error shows its message and skips
            // handleResult. registering has already been cleared, so the user can try again.
            if (result.getRoot() != null && result.isError()) {
                ToastUtil.show(activity, result.getErrorMsg());
                return;
            }
            // Otherwise ApiClient.handleResult judges the status, and a usable root reaches
            // handleRegisterResult through onFinished.
            ApiClient.handleResult(activity, status, result, new ApiClient.DataListener() {
                @Override
                public void onFinished(JsonNode root) {
                    activity.handleRegisterResult(root);
                }
            });
        }
    }
}
