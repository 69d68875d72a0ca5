/*
 * Collects a user id and password, sends them in a BasketballMigrationRequest, and closes with a
 * result once the server accepts the transfer. The OK listener checks both fields, and
 * startTransfer runs one BasketballTransferTask at a time, guarded by the transferring flag. The
 * task's result reaches onTransferResult through ApiClient.handleResult. A success sets
 * transferred, and finishWithResult, which the back button also uses, returns RESULT_OK only in
 * that case.
 */
package com.lanvezo.app.activity;

import android.content.Context;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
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
import com.lanvezo.app.dialog.LoadingDialog;
import com.lanvezo.app.dialog.MessageDialog;
import com.lanvezo.app.request.BasketballMigrationRequest;
import com.lanvezo.app.util.ToastUtil;
import com.fasterxml.jackson.databind.JsonNode;

public class BasketballUserActivity extends BaseActivity {
    Context context;
    private TextView introText;
    EditText userIdEdit;
    EditText pwdEdit;
    private Button showPwdButton;
    boolean passwordVisible = false;
    private RelativeLayout okButton;
    /**
     * Set only after the server answers with code 0; it decides whether finishWithResult reports
     * RESULT_OK.
     */
    private boolean transferred = false;
    private AsyncTask<String, Void, String> transferTask = null;
    /**
     * True from the task's onPreExecute to its onPostExecute; startTransfer refuses to start
     * another task while it is set.
     */
    boolean transferring = false;
    TaskResult taskResult = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_basketballuser);
        context = this;
        findViews();
        bindListeners();
    }

    @Override
    protected void prepareTopbar() {
        setTopbarLeftbtn(getResources().getDrawable(R.drawable.topbar_back),
                "用户权益转移", new BasketballBackClickListener(this));
    }

    @Override
    public void onResume() {
        // Keeps the keyboard closed when the screen appears; it opens only when a field is tapped.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // A cancelled AsyncTask skips onPostExecute, so no toast or finish happens after the
        // screen is gone.
        if (transferTask != null && !transferTask.isCancelled()) {
            transferTask.cancel(true);
        }

        super.onDestroy();

    }

    /**
     * 绑定事件
     */
    private void bindListeners() {
        introText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        introText.setOnClickListener(new BasketballIntroClickListener(this));
        // Applies the initial hidden state, so the field starts masked and the button unselected.
        togglePasswordVisible(passwordVisible);
        showPwdButton.setOnClickListener(new BasketballShowPwdClickListener(this));
        okButton.setOnClickListener(new BasketballOkClickListener(this));
    }

    /**
     * 用户信息转移
     */
    final void startTransfer() {
        if (transferring) {
            ToastUtil.show(context, "正在进行用户转移，请稍后");
        } else {
            transferTask = new BasketballTransferTask(this);
            transferTask.execute();
        }
    }

    /**
     * 用户信息转移任务结果回调
     */
    private void onTransferResult(JsonNode json) {
        // findValue returns the first code field anywhere in the tree; a null tree or a non-zero
        // code returns quietly, and the screen stays open.
        if (json == null || json.findValue("code").asInt() != 0) {
            return;
        }

        transferred = true;
        ToastUtil.show(context, "用户转移成功");
        finishWithResult();
    }

    /**
     * 查找子View
     */
    private void findViews() {
        introText = (TextView) findViewById(R.id.intro_txt);
        userIdEdit = (EditText) findViewById(R.id.basketball_userid_edit);
        pwdEdit = (EditText) findViewById(R.id.basketball_pwd_edit);
        showPwdButton = (Button) findViewById(R.id.showpwd_btn);
        okButton = (RelativeLayout) findViewById(R.id.ok_btn);
    }

    /**
     * 切换密码显示状态
     */
    private void togglePasswordVisible(boolean visible) {
        if (visible) {
            passwordVisible = true;
            showPwdButton.setSelected(true);
            // setSelection puts the cursor back at the end of the text after the input type
            // change, in both branches.
            pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT);
            pwdEdit.setSelection(pwdEdit.getText().length());
        } else {
            passwordVisible = false;
            showPwdButton.setSelected(false);
            // The password variation masks the characters; TYPE_CLASS_TEXT alone shows them.
            pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            pwdEdit.setSelection(pwdEdit.getText().length());
        }
    }

    /**
     * 关闭页面，转移成功时将结果返回调用页面
     */
    final void finishWithResult() {
        // Back and a finished transfer both end here; without a transfer the caller gets the
        // default canceled result.
        if (!transferred) {
            finish();
        } else {
            setResult(RESULT_OK);
            finish();
        }

    }

    /**
     * Back goes through finishWithResult, so a completed transfer still reports RESULT_OK.
     */
    static class BasketballBackClickListener implements View.OnClickListener {
        private final BasketballUserActivity activity;

        BasketballBackClickListener(BasketballUserActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.finishWithResult();
        }
    }

    static class BasketballIntroClickListener implements View.OnClickListener {
        private final BasketballUserActivity activity;

        BasketballIntroClickListener(BasketballUserActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            new MessageDialog(activity, activity.getString(R.string.basketball_intro),
                    activity.getString(R.string.basketball_intro_text)).show();
        }
    }

    static class BasketballShowPwdClickListener implements View.OnClickListener {
        private final BasketballUserActivity activity;

        BasketballShowPwdClickListener(BasketballUserActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Flips the current state, so taps alternate between shown and masked.
            activity.togglePasswordVisible(!activity.passwordVisible);
        }
    }

    /**
     * Both fields are needed before anything is sent.
     */
    static class BasketballOkClickListener implements View.OnClickListener {
        private final BasketballUserActivity activity;

        BasketballOkClickListener(BasketballUserActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // The user id is trimmed before the empty check but the password is not, so a password
            // made only of spaces passes.
            if (activity.userIdEdit.getText().toString().trim().length() == 0) {
                ToastUtil.show(activity.context, activity.getString(R.string.basketball_userid_hint));
            } else if (activity.pwdEdit.getText().toString().length() == 0) {
                ToastUtil.show(activity.context, activity.getString(R.string.basketball_pwd_hint));
            } else {
                activity.startTransfer();
            }
        }
    }

    /**
     * Sends the other account's id and password; the server's refusal is shown as it says it.
     */
    static class BasketballTransferTask extends AsyncTask<String, Void, String> {
        private final BasketballUserActivity activity;
        private final BasketballMigrationRequest request;

        BasketballTransferTask(BasketballUserActivity activity) {
            this.activity = activity;
            this.request = new BasketballMigrationRequest(activity);
        }

        @Override
        protected void onPreExecute() {
            // Field values are read here on the UI thread, before doInBackground runs off it; the
            // id is trimmed and the password sent as typed.
            request.setCredentials(activity.userIdEdit.getText().toString().trim(), activity.pwdEdit.getText().toString());
            activity.transferring = true;
            // A fresh TaskResult for each run, passed to ApiClient.execute and read back in
            // onPostExecute.
            activity.taskResult = new TaskResult();
            LoadingDialog.show(activity.context);
        }

        @Override
        protected String doInBackground(String... params) {
            return ApiClient.execute(activity, request, activity.taskResult);
        }

        @Override
        protected void onPostExecute(String status) {
            activity.transferring = false;
            LoadingDialog.dismiss();
            TaskResult result = activity.taskResult;
            // An error with a parsed root shows the server's own message and skips handleResult;
            // every other outcome, including no root, is left to ApiClient.handleResult.
            if (result.getRoot() != null && result.isError()) {
                ToastUtil.show(activity.context, result.getErrorMsg());
                return;
            }
            ApiClient.handleResult(activity.context, status, result, new ApiClient.DataListener() {
                @Override
                public void onFinished(JsonNode root) {
                    activity.onTransferResult(root);
                }
            });
        }
    }
}
