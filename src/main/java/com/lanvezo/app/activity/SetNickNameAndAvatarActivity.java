/*
 * Runs the second registration step. The screen shows a nickname field prefilled with the
 * formatted phone number, and saving sends the nickname through EditUserInfoRequest in SaveTask. A
 * response "code" of 0 finishes the screen; any other value shows a failure dialog. Without a
 * stored token the activity finishes at once. finish is overridden to set RESULT_OK, so every exit
 * through finish reports OK to RegisterActivity, whether after a save, a back tap or a missing
 * token.
 */
package com.lanvezo.app.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.lanvezo.app.R;
import com.lanvezo.app.api.ApiClient;
import com.lanvezo.app.bean.TaskResult;
import com.lanvezo.app.dialog.MessageDialog;
import com.lanvezo.app.request.EditUserInfoRequest;
import com.lanvezo.app.token.TokenUtil;
import com.lanvezo.app.util.StringUtil;
import com.lanvezo.app.util.ToastUtil;
import com.fasterxml.jackson.databind.JsonNode;

/**
 * 设置昵称和头像
 */
public class SetNickNameAndAvatarActivity extends BaseActivity {

	Context context;

	EditText nicknameEdit;
	private RelativeLayout saveBtn;

	/**
	 * 获取到手机号
	 */
	private String cellphone = null;
	/**
	 * Each SaveTask replaces this in onPreExecute, and it is read back in onPostExecute.
	 */
	TaskResult saveResult;
	/**
	 * 正在保存
	 */
	boolean saving = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setnicknameandavatar);

		context = this;

		cellphone = getIntent().getStringExtra("cellphone");
		// 处理手机号
		if (!StringUtil.isEmpty(cellphone))
			cellphone = StringUtil.formatPhone(cellphone);

		String token = TokenUtil.getToken();
		// RegisterActivity stores the token before opening this screen. With no token the views
		// are never bound and the screen closes.
		if(StringUtil.isEmpty(token)){
			ToastUtil.show(context,"用户token为空");
			finish();
		}else{
			initViews();
			fillNickname();
		}
	}

	@Override
	public void finish() {
		// The result is set before super.finish, so it is delivered for every finish path.
		setResult(RESULT_OK);
		super.finish();
	}

	/**
	 * @Title: fillNickname
	 * @Description: 填充昵称的数据，点击保存，保存信息
	 */
	private void fillNickname() {
		// 默认加载手机号
		nicknameEdit.setText(cellphone);
		saveBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	/**
	 * @Title: initViews
	 * @Description: 初始化view
	 */
	private void initViews() {
		nicknameEdit = (EditText) findViewById(R.id.nickname_edit);
		saveBtn = (RelativeLayout) findViewById(R.id.save_btn);
	}
	
	final void save(){
		// SaveTask sets saving in onPreExecute and clears it in onPostExecute, so a second tap
		// during a save only shows a toast.
		if(saving){
			ToastUtil.show(context, "正在请求服务器，请稍后");
		}else{
			new SaveTask(this).execute(new String[0]);
		}
	}

	final void handleSaveResult(JsonNode jsonResult){
		if (jsonResult != null) {
			// -1 marks failure. A missing "code" field throws, and the catch resets to failure with
			// no message; a missing "error" field reads as "接口错误".
			int code = -1;
			String msg = null;
			try {
				code = jsonResult.findValue("code").asInt();
				msg = jsonResult.findPath("error").asText("接口错误");

			} catch (Exception e) {
				e.printStackTrace();
				msg = null;
				code = -1;
			}
			// Json数据处理
			if (code == 0) {
				ToastUtil.show(context, "保存成功");
				finish();
			}else{
				new MessageDialog(context, "保存信息失败" ,msg).show();
			}
		}

	}
	@Override
	protected void prepareTopbar() {
		// The back button also goes through the overridden finish, so it too reports RESULT_OK.
		setTopbarLeftbtn(getResources().getDrawable(R.drawable.topbar_back), "注册成功", new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Saves the nickname typed to the user's information on the server.
	 */
	static class SaveTask extends AsyncTask<String, Void, String> {
		private final SetNickNameAndAvatarActivity activity;
		private final EditUserInfoRequest request;

		SaveTask(SetNickNameAndAvatarActivity activity) {
			this.activity = activity;
			this.request = new EditUserInfoRequest(activity);
		}

		@Override
		protected void onPreExecute() {
			// The nickname is trimmed, and the other two user-info fields are passed as null.
			request.setUserInfo(activity.nicknameEdit.getText().toString().trim(), null, null);
			activity.saving = true;
			activity.saveResult = new TaskResult();
		}

		@Override
		protected String doInBackground(String... params) {
			return ApiClient.execute(activity, request, activity.saveResult);
		}

		@Override
		protected void onPostExecute(String status) {
			// Every outcome goes to ApiClient.handleResult; the error result is not checked here
			// first, as RegisterTask does.
			activity.saving = false;
			ApiClient.handleResult(activity, status, activity.saveResult, new ApiClient.DataListener() {
				@Override
				public void onFinished(JsonNode root) {
					activity.handleSaveResult(root);
				}
			});
		}
	}
}
