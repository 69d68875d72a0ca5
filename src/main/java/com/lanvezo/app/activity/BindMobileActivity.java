/*
 * Binds a phone number to the logged-in user: the user asks for an SMS code, then submits the
 * number, a password and the code. startSendCode starts a ThrdSendVerifyCode thread whose messages
 * come back through VerifyCodeHandler, and starts a 180-second countdown driven by the same
 * handler. startBind runs one BindMobileTask at a time, and a reply with code 0 finishes the
 * screen with the bound number as its result. onDestroy removes pending handler work and stops the
 * task and the thread.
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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvezo.app.R;
import com.lanvezo.app.api.ApiClient;
import com.lanvezo.app.bean.TaskResult;
import com.lanvezo.app.dialog.MessageDialog;
import com.lanvezo.app.request.BindMobileRequest;
import com.lanvezo.app.token.ThrdSendVerifyCode;
import com.lanvezo.app.token.TokenUtil;
import com.lanvezo.app.util.StringUtil;
import com.lanvezo.app.util.ToastUtil;
import com.lanvezo.player.WeakHandler;
import com.fasterxml.jackson.databind.JsonNode;

public class BindMobileActivity extends BaseActivity {
    Context context;
    EditText phoneEdit;
    EditText pwdEdit;
    EditText verifyCodeEdit;
    private TextView serverText;
    TextView sendCodeText;
    private Button showPwdButton;
    private TextView feeText;
    private RelativeLayout bindButton;
    boolean passwordVisible = false;
    /**
     * Held so onDestroy can stop a thread that is still sending.
     */
    private ThrdSendVerifyCode sendCodeThread = null;
    TextView countdownText;
    /**
     * Seconds left before the code may be sent again; 0 when no countdown runs.
     */
    int countdown = 0;
    /**
     * Set from the trimmed phone field only on success, and returned as the BINDED_MOBILE extra.
     */
    private String bindedMobile = null;
    /**
     * One handler serves both the send-code messages and the countdown ticks, so removing its
     * callbacks in onDestroy stops both.
     */
    final Handler handler = new VerifyCodeHandler(this);

    private static class VerifyCodeHandler extends WeakHandler<BindMobileActivity> {

        public VerifyCodeHandler(BindMobileActivity owner) {
            super(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            // When getOwner gives null, the message is dropped.
            BindMobileActivity outer = getOwner();
            if (outer != null) {
                switch (msg.what) {
                    /***
                     * 发送成功
                     */
                    case ThrdSendVerifyCode.MSG_SEND_SUCCESS:
                        ToastUtil.show(outer, "发送验证码成功");
                        break;
                    /***
                     * 发送失败
                     */
                    case ThrdSendVerifyCode.MSG_SEND_FAIL:
                        // msg.obj carries the failure text; String.valueOf turns a null into the
                        // text "null".
                        MessageDialog dialog = new MessageDialog(outer, String.valueOf(msg.obj));
                        dialog.show();
                        break;
                }
            }
        }
    };

    /**
     * 发送验证码倒计时
     */
    Runnable countdownRunnable = new BindMobileCountdownRunnable(this);
    private AsyncTask<String, Void, String> bindTask = null;
    boolean binding = false;
    TaskResult taskResult = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bindmobile);
        context = this;

        // Without a token there is no user to bind to; calling finish inside onCreate skips
        // onStart and onResume and goes straight to onDestroy, so the views are never set up and
        // prepareTopbar never runs.
        if (StringUtil.isEmpty(TokenUtil.getToken())) {
            ToastUtil.show(context, "用户token为空");
            finish();
        } else {
            initViews();
            initListeners();
        }
    }

    @Override
    protected void prepareTopbar() {
        setTopbarLeftbtn(getResources().getDrawable(R.drawable.topbar_back),
                "绑定手机", new BindMobileBackClickListener(this));
    }

    @Override
    public void onResume() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Drops pending countdown ticks and send-result messages, which would otherwise touch the
        // views of a destroyed screen.
        handler.removeCallbacksAndMessages(null);

        if (bindTask != null && !bindTask.isCancelled()) {
            bindTask.cancel(true);
        }

        // The thread's own cancel() and interrupt() are both called, and only while it is still
        // alive.
        if (sendCodeThread != null && sendCodeThread.isAlive()) {
            sendCodeThread.cancel();
            sendCodeThread.interrupt();
        }

        super.onDestroy();
    }

    /**
     * 绑定事件
     */
    private void initListeners() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // The countdown text stays hidden until a code is sent.
        countdownText.setVisibility(View.GONE);
        // Underlines the send-code text so it reads as a link.
        sendCodeText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        sendCodeText.setOnClickListener(new BindMobileSendCodeClickListener(this));
        serverText.setOnClickListener(new BindMobileServerClickListener(this));
        feeText.setOnClickListener(new BindMobileFeeClickListener(this));
        togglePasswordVisible(passwordVisible);
        showPwdButton.setOnClickListener(new BindMobileShowPwdClickListener(this));
        bindButton.setOnClickListener(new BindMobileBindClickListener(this));
    }

    /**
     * The send-code text stays disabled until the countdown ends, so only one sending thread and
     * one tick chain start per countdown.
     */
    final void startSendCode() {
        sendCodeThread = new ThrdSendVerifyCode(context, handler);
        String mobile = phoneEdit.getText().toString();

        sendCodeThread.setParams(mobile, "1");
        sendCodeThread.start();

        // Trace: 180 shows "(180s)", the first tick a second later shows "(179s)", and the tick
        // that brings it to 0 re-enables sending and hides the count, about 180 seconds after the
        // tap.
        countdown = 180;
        sendCodeText.setEnabled(false);
        sendCodeText.setText("重新发送");
        countdownText.setVisibility(View.VISIBLE);
        countdownText.setText("(" + countdown + "s)");
        handler.postDelayed(countdownRunnable, 1000L);
    }
    
    /**
     * 请求绑定手机
     */
    final void startBind() {
        // The binding flag covers the time from the task's onPreExecute to its onPostExecute.
        if (binding) {
            ToastUtil.show(context, "正在请求绑定，请稍后");
        } else {
        	bindTask = new BindMobileTask(this);
        	bindTask.execute();
        }
    }

    /**
     * 绑定任务结果回调
     */
    private void onBindResult(JsonNode json) {
        // findValue takes the first code field anywhere in the reply; null or non-zero leaves the
        // screen open without a message.
        if (json == null || json.findValue("code").asInt() != 0) {
            return;
        }

        // Trimmed the same way as the number BindMobileTask sent.
        bindedMobile = phoneEdit.getText().toString().trim();
        ToastUtil.show(context, "绑定成功");
        returnBindResult();
    }

    private void initViews() {
        serverText = (TextView) findViewById(R.id.serverTxt);
        sendCodeText = (TextView) findViewById(R.id.sendVerifyCodeTxt);
        phoneEdit = (EditText) findViewById(R.id.phone_edit);
        pwdEdit = (EditText) findViewById(R.id.pwd_edit);
        verifyCodeEdit = (EditText) findViewById(R.id.verifycode_edit);
        showPwdButton = (Button) findViewById(R.id.showpwd_btn);
        feeText = (TextView) findViewById(R.id.feeTxt);
        bindButton = (RelativeLayout) findViewById(R.id.bind_btn);
        countdownText = (TextView) findViewById(R.id.showTimeTxt);
    }

    private void togglePasswordVisible(boolean visible) {
        if (visible) {
            passwordVisible = true;
            showPwdButton.setSelected(true);
            pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT);
            // setSelection keeps the cursor at the end after the input type change.
            pwdEdit.setSelection(pwdEdit.getText().length());
        } else {
            passwordVisible = false;
            showPwdButton.setSelected(false);
            pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            pwdEdit.setSelection(pwdEdit.getText().length());
        }
    }

    /**
     * The caller reads the bound number from the BINDED_MOBILE extra of a RESULT_OK result.
     */
    private void returnBindResult() {
        Intent intent = new Intent();
        intent.putExtra("BINDED_MOBILE", bindedMobile);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * One tick of the resend countdown; at 0 the code can be sent again.
     */
    static class BindMobileCountdownRunnable implements Runnable {
        private final BindMobileActivity activity;

        BindMobileCountdownRunnable(BindMobileActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // Decrements first, so a count of 1 ends at this tick rather than showing "(0s)".
            activity.countdown--;
            if (activity.countdown > 0) {
                activity.countdownText.setText("(" + activity.countdown + "s)");
                // Reposts itself each second until the count reaches 0; onDestroy removes it.
                activity.handler.postDelayed(this, 1000L);
            } else {
                activity.sendCodeText.setEnabled(true);
                activity.countdownText.setVisibility(View.GONE);
            }
        }
    }

    static class BindMobileBackClickListener implements View.OnClickListener {
        private final BindMobileActivity activity;

        BindMobileBackClickListener(BindMobileActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // A plain finish leaves the default canceled result, so no number is returned.
            activity.finish();
        }
    }

    static class BindMobileSendCodeClickListener implements View.OnClickListener {
        private final BindMobileActivity activity;

        BindMobileSendCodeClickListener(BindMobileActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.startSendCode();
        }
    }

    /**
     * Opens the user agreement.
     */
    static class BindMobileServerClickListener implements View.OnClickListener {
        private final BindMobileActivity activity;

        BindMobileServerClickListener(BindMobileActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Passes the agreement's URL and title from string resources to WebPageActivity.
            Intent intent = new Intent(activity, WebPageActivity.class);
            intent.putExtra(WebPageActivity.EXTRA_URL, activity.getString(R.string.account_agreement_url));
            intent.putExtra(WebPageActivity.EXTRA_TITLE, activity.getString(R.string.account_agreement));
            activity.startActivity(intent);
        }
    }

    /**
     * Shows what the service costs.
     */
    static class BindMobileFeeClickListener implements View.OnClickListener {
        private final BindMobileActivity activity;

        BindMobileFeeClickListener(BindMobileActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            new MessageDialog(activity, activity.getString(R.string.account_fee), activity.getString(R.string.account_fee_note)).show();
        }
    }

    static class BindMobileShowPwdClickListener implements View.OnClickListener {
        private final BindMobileActivity activity;

        BindMobileShowPwdClickListener(BindMobileActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Flips the state, so taps alternate between shown and masked.
            activity.togglePasswordVisible(!activity.passwordVisible);
        }
    }

    static class BindMobileBindClickListener implements View.OnClickListener {
        private final BindMobileActivity activity;

        BindMobileBindClickListener(BindMobileActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.startBind();
        }
    }

    /**
     * Binds the phone, with its SMS code and a password, to the logged-in user. The server's
     * message is shown when it refuses.
     */
    static class BindMobileTask extends AsyncTask<String, Void, String> {
        private final BindMobileActivity activity;
        private final BindMobileRequest request;

        /**
         * The request is built once for each task; its parameters are set in onPreExecute.
         */
        BindMobileTask(BindMobileActivity activity) {
            this.activity = activity;
            this.request = new BindMobileRequest(activity);
        }

        @Override
        protected void onPreExecute() {
            // Fields are read on the UI thread before doInBackground; the phone and code are
            // trimmed, and the password is sent as typed.
            request.setParams(activity.phoneEdit.getText().toString().trim(), activity.pwdEdit.getText().toString(),
                    activity.verifyCodeEdit.getText().toString().trim());
            // No loading dialog is shown; the binding flag alone blocks a second request.
            activity.binding = true;
            activity.taskResult = new TaskResult();
        }

        @Override
        protected String doInBackground(String... params) {
            return ApiClient.execute(activity, request, activity.taskResult);
        }

        @Override
        protected void onPostExecute(String status) {
            activity.binding = false;
            TaskResult result = activity.taskResult;
            // A parsed error shows the server's message and stops; any other outcome goes to
            // ApiClient.handleResult, whose listener passes the root to onBindResult.
            if (result.getRoot() != null && result.isError()) {
                ToastUtil.show(activity, result.getErrorMsg());
                return;
            }
            ApiClient.handleResult(activity, status, result, new ApiClient.DataListener() {
                @Override
                public void onFinished(JsonNode root) {
                    activity.onBindResult(root);
                }
            });
        }
    }
}
