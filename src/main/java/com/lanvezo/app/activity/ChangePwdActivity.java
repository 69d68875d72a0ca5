/*
 * Changes the account password. The form has old and new password fields and a button that toggles
 * whether both show their text. OK runs ChangePwdTask, which sends both values in a
 * ChangePasswordRequest in the background. Unless the server reports an error, handleResult passes
 * the response to onChangeResult, where code 0 hides the form and shows the success panel. Leaving
 * through the success button or the top-bar back sets RESULT_OK only after a change.
 */
package com.lanvezo.app.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lanvezo.app.R;
import com.lanvezo.app.api.ApiClient;
import com.lanvezo.app.bean.TaskResult;
import com.lanvezo.app.request.ChangePasswordRequest;
import com.lanvezo.app.util.ToastUtil;
import com.fasterxml.jackson.databind.JsonNode;

/**
 * 修改密码页面
 * 
 * 
 */
public class ChangePwdActivity extends BaseActivity {
	Context context;
	EditText oldPwdEdit, newPwdEdit;
	private Button showPwdButton;
	private RelativeLayout okButton;
	private LinearLayout changeLayout, successLayout;
	private RelativeLayout successButton;

	/**
	 * Mirrors the toggle; setPasswordVisible keeps it and the button's selected state in step.
	 */
	boolean passwordVisible = false;
	/**
	 * Set by a code 0 reply; decides whether finishWithResult reports RESULT_OK.
	 */
	private boolean changed = false;
	
	private AsyncTask<String, Void, String> changeTask = null;
	/**
	 * True from onPreExecute until onPostExecute; changePassword() refuses a second task
	 * meanwhile.
	 */
	boolean changing = false;
	
	TaskResult result = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changepwd);
		this.context = this;
		findViews();
		bindListeners();
	}

	@Override
	public void onResume() {
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		super.onResume();
	}
	
	@Override
	public void onDestroy() {
		// cancel(true) interrupts the request and AsyncTask then skips onPostExecute, so
		// onChangeResult never touches a destroyed screen.
		if (changeTask != null && !changeTask.isCancelled()) {
			changeTask.cancel(true);
		}
		super.onDestroy();
	}

	private void bindListeners() {
		// The form starts visible and the success panel hidden.
		changeLayout.setVisibility(View.VISIBLE);
		successLayout.setVisibility(View.GONE);
		successButton.setOnClickListener(new ChangePwdSuccessListener(this));
		// Applies the initial hidden state to both fields before the toggle is wired.
		setPasswordVisible(passwordVisible);
		showPwdButton.setOnClickListener(new ChangePwdShowListener(this));
		okButton.setOnClickListener(new ChangePwdOkListener(this));
	}

	final void changePassword() {
		if (changing) {
			ToastUtil.show(context, "正在修改密码，请稍后");
			return;
		}
		changeTask = new ChangePwdTask(this);
		changeTask.execute();
	}

	/**
	 * A null root or any code other than 0 leaves the form showing; findValue takes the first
	 * "code" anywhere in the tree.
	 */
	private void onChangeResult(JsonNode data) {
		if (data != null) {
			int code = data.findValue("code").asInt();
			if (code == 0) {
				changed = true;
				changeLayout.setVisibility(View.GONE);
				successLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	private void findViews() {
		oldPwdEdit = (EditText) findViewById(R.id.oldpwd_edit);
		newPwdEdit = (EditText) findViewById(R.id.newpwd_edit);
		showPwdButton = (Button) findViewById(R.id.showpwd_btn);
		okButton = (RelativeLayout) findViewById(R.id.ok_btn);
		changeLayout = (LinearLayout) findViewById(R.id.change_layout);
		successLayout = (LinearLayout) findViewById(R.id.change_success_layout);
		successButton = (RelativeLayout) findViewById(R.id.change_success_btn);
	}

	/**
	 * Switches both fields between plain text and the password variation, which masks the
	 * characters.
	 */
	private void setPasswordVisible(boolean visible) {
		if (visible) {
			passwordVisible = true;
			showPwdButton.setSelected(true);
			
			oldPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT);
			// Changing the input type can move the cursor, so it is put back at the end of the
			// text.
			oldPwdEdit.setSelection(oldPwdEdit.getText().length());
			newPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT);
			newPwdEdit.setSelection(newPwdEdit.getText().length());
		} else {
			passwordVisible = false;
			showPwdButton.setSelected(false);
			
			oldPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			oldPwdEdit.setSelection(oldPwdEdit.getText().length());
			newPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			newPwdEdit.setSelection(newPwdEdit.getText().length());
		}
	}

	/**
	 * Without a change the result stays the default RESULT_CANCELED.
	 */
	final void finishWithResult() {
		if (!changed) {
			finish();
		} else {
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	protected void prepareTopbar() {
		setTopbarLeftbtn(getResources().getDrawable(R.drawable.topbar_back), "修改密码", new ChangePwdBackListener(this));
	}

	static class ChangePwdShowListener implements View.OnClickListener {
		private final ChangePwdActivity activity;

		ChangePwdShowListener(ChangePwdActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.setPasswordVisible(!activity.passwordVisible);
		}
	}

	static class ChangePwdOkListener implements View.OnClickListener {
		private final ChangePwdActivity activity;

		ChangePwdOkListener(ChangePwdActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.changePassword();
		}
	}

	/**
	 * The success panel's button and the back button both leave with the result.
	 */
	static class ChangePwdSuccessListener implements View.OnClickListener {
		private final ChangePwdActivity activity;

		ChangePwdSuccessListener(ChangePwdActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finishWithResult();
		}
	}

	/**
	 * Same click action as its parent; the top bar's back button uses it.
	 */
	static class ChangePwdBackListener extends ChangePwdSuccessListener {

		ChangePwdBackListener(ChangePwdActivity activity) {
			super(activity);
		}
	}

	/**
	 * Sends the old and the new password; the server checks the old one and its message is shown
	 * when it refuses.
	 */
	static class ChangePwdTask extends AsyncTask<String, Void, String> {
		private final ChangePwdActivity activity;
		private final ChangePasswordRequest request;

		ChangePwdTask(ChangePwdActivity activity) {
			this.activity = activity;
			this.request = new ChangePasswordRequest(activity);
		}

		@Override
		protected void onPreExecute() {
			// Both fields are sent as typed, untrimmed, old password first.
			request.setParams(activity.oldPwdEdit.getText().toString(), activity.newPwdEdit.getText().toString());
			activity.changing = true;
			// A fresh TaskResult per task, filled by ApiClient.execute and read in onPostExecute.
			activity.result = new TaskResult();
		}

		@Override
		protected String doInBackground(String... params) {
			return ApiClient.execute(activity, request, activity.result);
		}

		@Override
		protected void onPostExecute(String status) {
			// Cleared before any check so every outcome allows another try.
			activity.changing = false;
			TaskResult result = activity.result;
			// A parsed error response shows the server's message and the form stays.
			if (result.getRoot() != null && result.isError()) {
				ToastUtil.show(activity.context, result.getErrorMsg());
				return;
			}
			ApiClient.handleResult(activity.context, status, result, new ApiClient.DataListener() {
				@Override
				public void onFinished(JsonNode root) {
					activity.onChangeResult(root);
				}
			});
		}
	}
}
