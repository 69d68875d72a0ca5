/*
 * Resets a forgotten password using a phone number, an SMS verification code and a new password.
 * Requesting a code starts ThrdSendVerifyCode, whose outcome arrives as messages on
 * ForgetPwdHandler. It also starts a countdown that posts itself on the same handler once a second
 * while the send link is disabled. The OK button runs ResetPwdTask, which checks the input, sends
 * the request into the shared result field and closes the screen on success. The resetting flag
 * blocks a second concurrent reset, and onDestroy removes pending callbacks, stops the send thread
 * and cancels the task.
 */
package com.lanvezo.app.activity;

import android.content.Context;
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
import com.lanvezo.app.request.ResetPasswordRequest;
import com.lanvezo.app.token.ThrdSendVerifyCode;
import com.lanvezo.app.util.StringUtil;
import com.lanvezo.app.util.ToastUtil;
import com.lanvezo.player.WeakHandler;
import com.fasterxml.jackson.databind.JsonNode;

public class ForgetPwdActivity extends BaseActivity{	
	Context context;
	
	EditText phoneEdit, verifyCodeEdit, pwdEdit;
	TextView sendVerifyCodeView;
	private Button showPwdButton;
	private RelativeLayout okButton;
	TextView showTimeView;
	boolean showPwd = false;
	
	/**
	 * Kept so onDestroy can stop a send that is still running.
	 */
	private ThrdSendVerifyCode sendCodeThread = null;
	
	/**
	 * Seconds left before another code may be requested; 0 while idle.
	 */
	int countdown = 0;
	final Handler handler = new ForgetPwdHandler(this);
	Runnable countdownRunnable = new CountdownRunnable(this);
	/**
	 * Each call starts a new send thread and restarts the countdown at 180, disabling the send
	 * link until the countdown ends.
	 */
	final void startCountdown() {
		sendCodeThread = new ThrdSendVerifyCode(context, handler);
		sendCodeThread.setParams(phoneEdit.getText().toString(), "1");
		sendCodeThread.start();
		
		countdown = 180;
		sendVerifyCodeView.setEnabled(false);
		sendVerifyCodeView.setText("");
		showTimeView.setVisibility(View.VISIBLE);
		showTimeView.setText("(" + countdown + "");
		// The first tick runs one second later. Counting down from 180, the 180th tick reaches 0
		// and re-enables the link, 180 seconds after the press.
		handler.postDelayed(countdownRunnable, 1000);
	}
	
	private AsyncTask<String, Void, String> resetTask = null;
	/**
	 * Refuses while an earlier reset is in flight; resetting becomes true only after ResetPwdTask
	 * has accepted the input.
	 */
	final void resetPassword() {
		if(resetting) {
			ToastUtil.show(context, "正在重置密码，请稍后");
		} else {
			resetTask = new ResetPwdTask(this);
			resetTask.execute();
		}		
	}
	
	TaskResult result = null;
	/**
	 * Set in onPreExecute once validation passes and cleared in onPostExecute.
	 */
	boolean resetting = false;
	
	/**
	 * Only a code field of 0 shows success and closes the screen; a null root or any other code
	 * leaves the screen as it is.
	 */
	private void handleResetResult(JsonNode root) {
		if(root != null) {
			int errCode = root.findValue("code").asInt();
			if(errCode == 0) {
				ToastUtil.show(context, "重置密码成功");
				finish();
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgetpwd);
		context = this;
		initViews();
		initListeners();
	}
	
	@Override
	public void onDestroy() {
		// Drops the pending countdown tick and any queued send results so that none of them
		// touches views after destruction.
		handler.removeCallbacksAndMessages(null);
		
		// cancel and interrupt are applied only to a send thread that is still alive.
		if(sendCodeThread != null && sendCodeThread.isAlive()) {
			sendCodeThread.cancel();
			sendCodeThread.interrupt();
		}
		
		if(resetTask != null && !resetTask.isCancelled()) {
			// cancel(true) may interrupt the request in doInBackground, and a cancelled AsyncTask
			// does not reach onPostExecute.
			resetTask.cancel(true);
		}
		super.onDestroy();
	}
	
	/**
	 * Switches the password field between plain and masked text and mirrors the state in the
	 * button's selected flag; the cursor is put back at the end after each switch.
	 */
	private void togglePwdVisibility(boolean openEye){
		if (openEye) {
			showPwd = true;
			showPwdButton.setSelected(true);
			pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT);
			pwdEdit.setSelection(pwdEdit.getText().length());
		}else{
			showPwd = false;
			showPwdButton.setSelected(false);
			pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			pwdEdit.setSelection(pwdEdit.getText().length());
		}
	}
	
	private void initListeners() {
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// Applies the initial masked state, since showPwd starts false.
		togglePwdVisibility(showPwd);
		showPwdButton.setOnClickListener(new ShowPwdClickListener(this));
		// The countdown label stays hidden until startCountdown shows it.
		showTimeView.setVisibility(View.GONE);
		sendVerifyCodeView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		sendVerifyCodeView.setOnClickListener(new SendCodeClickListener(this));
		okButton.setOnClickListener(new ResetOkClickListener(this));
	}

	private void initViews() {
		phoneEdit = (EditText)findViewById(R.id.phone_edit);
		verifyCodeEdit = (EditText)findViewById(R.id.verifycode_edit);
		pwdEdit = (EditText)findViewById(R.id.pwd_edit);
		sendVerifyCodeView = (TextView)findViewById(R.id.sendVerifyCodeTxt);
		showPwdButton = (Button)findViewById(R.id.showpwd_btn);
		okButton = (RelativeLayout) findViewById(R.id.ok_btn);
		showTimeView = (TextView)findViewById(R.id.showTimeTxt);
	}

	@Override
	protected void prepareTopbar() {
		setTopbarLeftbtn(getResources().getDrawable(R.drawable.topbar_back), "", new ForgetPwdBackListener(this));
	}
	
	private static class ForgetPwdHandler extends WeakHandler<ForgetPwdActivity> {
		public ForgetPwdHandler(ForgetPwdActivity owner) {
			super(owner);
		}

		@Override
		public void handleMessage(Message msg) {
			ForgetPwdActivity activity = getOwner();
			// When getOwner returns null the message is ignored.
			if(activity != null) {
				switch (msg.what) {
				case ThrdSendVerifyCode.MSG_SEND_SUCCESS:
					ToastUtil.show(activity, "发送验证码成功");
					break;

				case ThrdSendVerifyCode.MSG_SEND_FAIL:
					// The failure text arrives in msg.obj; String.valueOf turns a null obj into
					// the text "null".
					new MessageDialog(activity, String.valueOf(msg.obj)).show();
					break;
				}
			}
		}
	}

	/**
	 * One tick of the resend countdown; at 0 the code can be sent again.
	 */
	static class CountdownRunnable implements Runnable {
		private final ForgetPwdActivity activity;

		CountdownRunnable(ForgetPwdActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// The value is decremented before it is shown, so the first tick displays 179.
			activity.countdown--;
			if (activity.countdown > 0) {
				activity.showTimeView.setText("(" + activity.countdown + "s)");
				activity.handler.postDelayed(this, 1000);
			} else {
				activity.sendVerifyCodeView.setEnabled(true);
				activity.showTimeView.setVisibility(View.GONE);
			}
		}
	}

	static class SendCodeClickListener implements View.OnClickListener {
		private final ForgetPwdActivity activity;

		SendCodeClickListener(ForgetPwdActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.startCountdown();
		}
	}

	static class ShowPwdClickListener implements View.OnClickListener {
		private final ForgetPwdActivity activity;

		ShowPwdClickListener(ForgetPwdActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Each press flips the current state.
			activity.togglePwdVisibility(!activity.showPwd);
		}
	}

	static class ResetOkClickListener implements View.OnClickListener {
		private final ForgetPwdActivity activity;

		ResetOkClickListener(ForgetPwdActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.resetPassword();
		}
	}

	static class ForgetPwdBackListener implements View.OnClickListener {
		private final ForgetPwdActivity activity;

		ForgetPwdBackListener(ForgetPwdActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}

	/**
	 * Sets the new password with the SMS code. The phone, the code and a password of 6 to 16
	 * characters are asked for before anything is sent; the server's message is shown when it
	 * refuses.
	 */
	static class ResetPwdTask extends AsyncTask<String, Void, String> {
		private final ForgetPwdActivity activity;
		private final ResetPasswordRequest request;

		ResetPwdTask(ForgetPwdActivity activity) {
			this.activity = activity;
			// The request is created together with the task, so every reset attempt gets a new
			// one.
			this.request = new ResetPasswordRequest(activity);
		}

		@Override
		protected void onPreExecute() {
			String phone = activity.phoneEdit.getText().toString().trim();
			String code = activity.verifyCodeEdit.getText().toString().trim();
			String password = activity.pwdEdit.getText().toString();
			if (StringUtil.isEmpty(phone)) {
				ToastUtil.show(activity, "请输入手机号");
				// Cancelling in onPreExecute stops doInBackground and onPostExecute from running,
				// so resetting stays false and another attempt is allowed.
				cancel(true);
			} else if (StringUtil.isEmpty(code)) {
				ToastUtil.show(activity, "请输入验证码");
				cancel(true);
			} else if (password.length() < 6 || password.length() > 16) {
				ToastUtil.show(activity, "密码长度应为6-16位");
				cancel(true);
			} else {
				request.setParams(phone, password, code);
				activity.resetting = true;
				activity.result = new TaskResult();
			}
		}

		@Override
		protected String doInBackground(String... params) {
			return ApiClient.execute(activity, request, activity.result);
		}

		@Override
		protected void onPostExecute(String status) {
			// Cleared first so that a later press can start a new reset whatever the outcome.
			activity.resetting = false;
			TaskResult result = activity.result;
			// A parsed reply flagged as an error shows the server's message and stops. Otherwise
			// the response goes to ApiClient.handleResult, whose listener passes the root on to
			// handleResetResult.
			if (result.getRoot() != null && result.isError()) {
				ToastUtil.show(activity, result.getErrorMsg());
				return;
			}
			ApiClient.handleResult(activity, status, result, new ApiClient.DataListener() {
				@Override
				public void onFinished(JsonNode root) {
					activity.handleResetResult(root);
				}
			});
		}
	}
}
