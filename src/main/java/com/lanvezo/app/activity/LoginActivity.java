/*
 * Login screen offering phone-and-password login or QQ/WeChat login through ShareSDK. Account
 * login goes loginWithAccount, then AccountLoginTask, which checks the fields and calls ApiClient
 * off the UI thread. Third-party login first fetches the platform profile (handlePlatformAuth,
 * then the onComplete callback). sendLoginMessage then posts message 2 to handleMessage, which
 * calls loginThirdParty and runs ThirdPartyLoginTask. Both tasks share loggingIn and taskResult
 * with the activity and end in handleLoginResponse. On success that method stores the token and
 * UUID, broadcasts, finishes with RESULT_OK and starts the XMPP connection.
 */
package com.lanvezo.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.lanvezo.app.R;
import com.lanvezo.app.api.ApiClient;
import com.lanvezo.app.bean.TaskResult;
import com.lanvezo.app.dialog.LoadingDialog;
import com.lanvezo.app.http.RequestTask;
import com.lanvezo.app.request.LoginRequest;
import com.lanvezo.app.request.ThirdLoginRequest;
import com.lanvezo.app.token.TokenUtil;
import com.lanvezo.app.util.LogUtil;
import com.lanvezo.app.util.StringUtil;
import com.lanvezo.app.util.ToastUtil;
import com.lanvezo.smacksdk.xmpp.core.StbConnectionManager;
import com.lanvezo.smacksdk.xmpp.core.connection.InitiationCallback;
import com.lanvezo.smacksdk.xmpp.core.connection.StbConnection;
import com.lanvezo.smacksdk.xmpp.model.ConnectionRequest;
import com.lanvezo.smacksdk.xmpp.model.ControlTarget;
import com.lanvezo.smacksdk.xmpp.model.XmppStateListener;
import com.fasterxml.jackson.databind.JsonNode;
import com.mob.tools.utils.UIHandler;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity implements Handler.Callback, PlatformActionListener {
	Context context;

	EditText phoneEdit;
	EditText pwdEdit;
	private Button showPwdButton;
	boolean passwordVisible = false;

	private TextView registerText;
	private TextView forgetPwdText;

	private RelativeLayout loginButton;
	private ImageView wxLoginButton;
	private ImageView qqLoginButton;

	/**
	 * Taken once from the connection manager singleton when the activity is constructed;
	 * connectXmpp initiates on this instance.
	 */
	private final StbConnection xmppConnection = StbConnectionManager.getInstance().getConnection();

	private final int loginType = 1;

	/**
	 * Only onLogined acts: it adds this same listener to the manager's current connection through
	 * registerXmppListener; the other callbacks are empty.
	 */
	private XmppStateListener xmppListener = new XmppStateListener() {

		@Override
		public void onError(int errorCode, String errorMsg) {
		}

		@Override
		public void onConnected(String user) {
		}

		@Override
		public void onLogined() {
			registerXmppListener();
		}

		@Override
		public void onDisconnected() {
		}

	};

	/**
	 * Set true by AccountLoginTask.start and false in onPostExecute; while true, new login taps
	 * only show a toast and onResume keeps the loading dialog up. A task cancelled in onPreExecute
	 * never calls start, so the flag stays false.
	 */
	boolean loggingIn = false;
	/**
	 * Replaced with a fresh TaskResult by each start, filled by ApiClient.execute on the
	 * background thread and read back in onPostExecute.
	 */
	TaskResult taskResult = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		context = this;

		// Paired with ShareSDK.stopSDK in onDestroy.
		ShareSDK.initSDK(this);

		bindViews();

		bindListeners();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Both fields are cleared on every resume, including on return from the register or
		// forget-password screens.
		phoneEdit.setText("");
		pwdEdit.setText("");
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		// Dismisses a loading dialog left from platform authorization when the user comes back
		// without a login request running.
		if (!loggingIn) {
			LoadingDialog.dismiss();
		}
	}

	@Override
	public void onDestroy() {
		ShareSDK.stopSDK(this);
		super.onDestroy();
	}

	// change between password visible and invisible
	private void setPasswordVisible(boolean visible) {
		if (visible) {
			passwordVisible = true;
			showPwdButton.setSelected(true);
			pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT);
			// Changing the input type resets the cursor position, so it is moved back to the end
			// of the typed text.
			pwdEdit.setSelection(pwdEdit.getText().length());
		} else {
			passwordVisible = false;
			showPwdButton.setSelected(false);
			pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			pwdEdit.setSelection(pwdEdit.getText().length());
		}
	}

	private void bindListeners() {
		qqLoginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Platform plat = ShareSDK.getPlatform(context, QQ.NAME);
				handlePlatformAuth(plat);
			}
		});

		wxLoginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Platform plat = ShareSDK.getPlatform(context, Wechat.NAME);
				handlePlatformAuth(plat);
			}
		});

		registerText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Register and forget-password share request code 1, so onActivityResult treats
				// both results the same way.
				startActivityForResult(new Intent(LoginActivity.this, RegisterActivity.class), 1);
			}
		});

		forgetPwdText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(LoginActivity.this, ForgetPwdActivity.class), 1);
			}
		});

		// Applies the initial hidden state before the toggle listener is attached.
		setPasswordVisible(passwordVisible);
		showPwdButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setPasswordVisible(!passwordVisible);
			}
		});

		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loginWithAccount();
			}
		});
	}

	/**
	 * 连接XMPP
	 */
	private void connectXmpp() {
		// Only runs when a UUID is stored; the control target is built from that UUID and the
		// stored nickname, and every initiation callback is empty.
		if (TokenUtil.getUUID() != null && TokenUtil.getUUID().length() > 0) {
			ConnectionRequest request = new ConnectionRequest();
			request.target = new ControlTarget(TokenUtil.getUUID(), TokenUtil.getNickName());
			request.register = true;

			request.callback = new InitiationCallback() {

				@Override
				public void canceled() {
				}

				@Override
				public void initiationFailed(int errorCode, String errorMsg) {
				}

				@Override
				public void initialized() {
				}
			};

			xmppConnection.initiate(request);
		}
	}

	final void registerXmppListener() {
		StbConnectionManager.getInstance().getConnection().addConnectionListener(xmppListener);
	}

	private boolean isAuthErrorCode(int status) {
		return status == -202 || status == -201;
	}

	/**
	 * Shows the loading dialog, then drops any stored authorization for the platform. If the
	 * platform still reports a valid account with a user id, a toast is posted and login starts
	 * without a profile. Otherwise showUser(null) asks for the user's profile, and the answer
	 * comes back through onComplete, onCancel or onError on this activity.
	 */
	private void handlePlatformAuth(final Platform plat) {
		LoadingDialog.show(context);
		if (plat.isAuthValid()) {
			plat.removeAccount(true);
		}

		if (plat.isValid()) {
			plat.getDb().removeAccount();
		}
		
		if (plat.isValid()) {
			String userId = plat.getDb().getUserId();
			if (!TextUtils.isEmpty(userId)) {
				UIHandler.sendEmptyMessage(1, this);
				sendLoginMessage(plat, userId, null);
				return;
			}
		}

		// show user info
		plat.setPlatformActionListener(this);
		plat.SSOSetting(false);
		plat.showUser(null);
	}
	
	/**
	 * Bundles the platform and its profile (null on the stored-user-id path) into a
	 * PlatformLoginData. It is posted as message 2 through UIHandler, so handleMessage runs the
	 * login on the UI thread.
	 */
	private void sendLoginMessage(Platform plat, String userId, HashMap<String, Object> res) {
		PlatformLoginData loginData = new PlatformLoginData ();
		loginData.setPlatform(plat);
		loginData.setUserInfo(res);
		Message msg1 = Message.obtain();
		msg1.what = 2;
		msg1.obj = loginData;
		UIHandler.sendMessage(msg1, this);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Case 2 maps QQ to mode "qq" and Wechat to "weixin" and passes the platform's stored
		// access token; a message from any other platform starts no login.
		switch (msg.what) {
		// user id found
		case 1: 
			ToastUtil.show(context, "用户信息已存在，正在跳转登录操作…");
			break;
		// login
		case 2: 
			System.out.println("--------MSG_LOGIN-------");
			PlatformLoginData loginData = (PlatformLoginData)msg.obj;
			Platform plat = loginData.getPlatform();
			HashMap<String, Object> res = loginData.getUserInfo();
			if(QQ.NAME.equals(plat.getName())){
				loginThirdParty("qq", res, plat.getDb().getToken());
			}else if(Wechat.NAME.equals(plat.getName())){
				loginThirdParty("weixin", res, plat.getDb().getToken());
			}
			break;
		// auth canceled
		case 3: {
			ToastUtil.show(context, "授权操作已取消");
			System.out.println("-------MSG_AUTH_CANCEL--------");
			break;
		}
		// auth error
		case 4: {
			ToastUtil.show(context, "授权操作遇到错误，请重新授权");
			System.out.println("-------MSG_AUTH_ERROR--------");
			break;
		}
		// auth complete
		case 5: {
			System.out.println("--------MSG_AUTH_COMPLETE-------");
			break;
		}
		}
		return false;
	}

	@Override
	public void onCancel(final Platform plat, final int action) {
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(3, this);
		}
	}

	@Override
	public void onComplete(final Platform plat, final int action,final HashMap<String, Object> res) {
		// Only the user-info action starts a login; results of other actions are just printed.
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(5, this);
			sendLoginMessage(plat, plat.getDb().getUserId(), res);
		}
		
		// 输出所有授权成功获取的信息
		System.out.println("------Platform Name ---------" + plat.getName());
		System.out.println(res); 
		System.out.println("------User Name ---------" + plat.getDb().getUserName());
		System.out.println("------User ID ---------" + plat.getDb().getUserId());
	}

	@Override
	public void onError(final Platform plat, final int action, final Throwable t) {
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(4, this);
		}
		t.printStackTrace();
	}

	private void loginThirdParty(final String mode, final HashMap<String, Object> loginInfo, final String token) {
		// A second request while one is running is refused. An empty token stops here, so no task
		// is created and the user is asked to authorise again.
		if (loggingIn) {
			ToastUtil.show(context, "正在请求登录，请稍后");
		} else {
			if(StringUtil.isEmpty(token)){
				ToastUtil.show(context, "获取token失败，请重新授权");
				return;
			}
			new ThirdPartyLoginTask(this, loginInfo, mode, token).execute(new String[0]);
		}
	}


	final void loginWithAccount() {
		if (loggingIn) {
			ToastUtil.show(context, "正在请求登录，请稍后");
		} else {
			new AccountLoginTask(this).execute(new String[0]);
		}
	}

	private void handleLoginResponse(JsonNode root) {
		// findValue searches the whole tree, so "code", "result", "token" and "userId" may sit at
		// any depth. A nonzero code does nothing here; the task has already shown the server's
		// message.
		if (root != null && root.findValue("code").asInt() == 0) {
			JsonNode infoNode = root.findValue("result");

			if (infoNode == null || infoNode.findValue("token") == null || StringUtil.isEmpty(infoNode.findValue("token").asText())
					|| infoNode.findValue("userId") == null || StringUtil.isEmpty(infoNode.findValue("userId").asText())) {
				ToastUtil.show(context, "token或者userId返回为空");
				return;
			}

			String token = infoNode.findValue("token").asText();
			String uuid = infoNode.findValue("userId").asText();

			// Token and UUID must be stored before connectXmpp runs, because connectXmpp reads the
			// UUID back from TokenUtil.
			TokenUtil.setToken(token);
			TokenUtil.setUUID(uuid);
			ToastUtil.show(context, "登录成功");

			Intent intent = new Intent();
			intent.setAction("com.lanvezo.server.ThemeManager.action.LOGIN_STB_DATA");
			sendBroadcast(intent);

			finishWithResult();

			connectXmpp();
		}
	}

	private void bindViews() {
		registerText = (TextView) findViewById(R.id.register_txt);
		forgetPwdText = (TextView) findViewById(R.id.fogetpwd_txt);

		phoneEdit = (EditText) findViewById(R.id.phone_edit);
		pwdEdit = (EditText) findViewById(R.id.pwd_edit);
		showPwdButton = (Button) findViewById(R.id.showpwd_btn);
		loginButton = (RelativeLayout) findViewById(R.id.login_btn);
		wxLoginButton = (ImageView) findViewById(R.id.wxlogin_btn);
		qqLoginButton = (ImageView) findViewById(R.id.qqlogin_btn);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			if (resultCode == RESULT_OK) {
				// Register or password reset counts as a login only if it left both a token and a
				// UUID stored.
				if (!StringUtil.isEmpty(TokenUtil.getToken())
						&& !StringUtil.isEmpty(TokenUtil.getUUID()))
					finishWithResult();
			}
			break;
		}
	}

	private void finishWithResult() {
		setResult(RESULT_OK);

		finish();
	}

	@Override
	protected void prepareTopbar() {
		setTopbarLeftbtn(R.drawable.topbar_back, R.string.login, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Carries the platform and its profile map from sendLoginMessage to handleMessage inside
	 * Message.obj.
	 */
	class PlatformLoginData {
		private Platform platform;
		private HashMap<String, Object> userInfo;
		public Platform getPlatform() {
			return platform;
		}
		public void setPlatform(Platform platform) {
			this.platform = platform;
		}
		public HashMap<String, Object> getUserInfo() {
			return userInfo;
		}
		public void setUserInfo(HashMap<String, Object> userInfo) {
			this.userInfo = userInfo;
		}
	}

	/**
	 * Builds a flat JSON object in which every value becomes a quoted string through
	 * String.valueOf. Backslashes are escaped before quotes so the escapes just added are not
	 * doubled: the value a"b is written as "a\"b". The trailing comma is cut at its last index.
	 * For an empty map lastIndexOf returns -1, substring throws, and the catch returns "".
	 */
	private String mapToJson(HashMap<String, Object> infoMap){
		String jsonStr = "";
		try{
			Set<Map.Entry<String, Object>> sets = infoMap.entrySet();
			jsonStr += "{";
			Iterator<Map.Entry<String, Object>> it = sets.iterator();
			while(it.hasNext()){
				Map.Entry<String, Object> entry = it.next();
				String key = entry.getKey();
				// escape backslashes and quotes so the values keep the JSON valid
				jsonStr += "\""+ String.valueOf(key).replace("\\", "\\\\").replace("\"", "\\\"") + "\":";
				jsonStr += "\""+ String.valueOf(entry.getValue()).replace("\\", "\\\\").replace("\"", "\\\"") +"\",";
			}
			jsonStr = jsonStr.substring(0, jsonStr.lastIndexOf(","));
			jsonStr += "}";
			LogUtil.log("LoginActivity", "hashMapToJson jsonStr is " + jsonStr);
		}catch(Exception e){
			jsonStr = "";
			e.printStackTrace();
		}
		return jsonStr;
	}

	/**
	 * Logs in with the phone and password typed. An empty field is asked for and nothing is sent.
	 * The server's message is shown when it refuses.
	 */
	static class AccountLoginTask extends AsyncTask<String, Void, String> {
		final LoginActivity activity;
		RequestTask request;

		AccountLoginTask(LoginActivity activity) {
			this.activity = activity;
		}

		/**
		 * The phone number is trimmed and the password is not. Cancelling here means
		 * doInBackground and onPostExecute never run, so no request is sent and loggingIn is left
		 * unchanged.
		 */
		@Override
		protected void onPreExecute() {
			String phone = activity.phoneEdit.getText().toString().trim();
			String password = activity.pwdEdit.getText().toString();
			if (StringUtil.isEmpty(phone)) {
				ToastUtil.show(activity.context, "请输入手机号");
				cancel(true);
			} else if (StringUtil.isEmpty(password)) {
				ToastUtil.show(activity.context, "请输入密码");
				cancel(true);
			} else {
				LoginRequest loginRequest = new LoginRequest(activity);
				loginRequest.setParams(phone, password);
				request = loginRequest;
				start();
			}
		}

		/**
		 * Marks the login as running and gives ApiClient a fresh TaskResult; ThirdPartyLoginTask
		 * calls this directly, since it has no fields to check.
		 */
		final void start() {
			activity.loggingIn = true;
			activity.taskResult = new TaskResult();
			LoadingDialog.show(activity.context);
		}

		@Override
		protected String doInBackground(String... params) {
			// The returned status string and the filled taskResult are both passed on to
			// ApiClient.handleResult in onPostExecute.
			return ApiClient.execute(activity, request, activity.taskResult);
		}

		@Override
		protected void onPostExecute(String status) {
			activity.loggingIn = false;
			LoadingDialog.dismiss();
			TaskResult result = activity.taskResult;
			// The server's error message is shown only when a response body was parsed and flagged
			// as an error; other outcomes are left to ApiClient.handleResult.
			if (result.getRoot() != null && result.isError()) {
				ToastUtil.show(activity.context, result.getErrorMsg());
			}
			ApiClient.handleResult(activity.context, status, result, new ApiClient.DataListener() {
				@Override
				public void onFinished(JsonNode root) {
					activity.handleLoginResponse(root);
				}
			});
		}
	}

	/**
	 * Logs in with the QQ or WeChat account just authorised: mode "qq" or "weixin", the
	 * platform's profile and its access token.
	 */
	static class ThirdPartyLoginTask extends AccountLoginTask {

		ThirdPartyLoginTask(LoginActivity activity, HashMap<String, Object> loginInfo, String mode, String token) {
			super(activity);
			// QQ profiles carry the avatar URL under "figureurl_qq_2"; every other mode reads
			// "headimgurl".
			String avatarKey = "qq".equals(mode) ? "figureurl_qq_2" : "headimgurl";
			ThirdLoginRequest loginRequest = new ThirdLoginRequest(activity);
			loginRequest.setParams(mode, valueOf(loginInfo, "openid"), valueOf(loginInfo, "nickname"),
					valueOf(loginInfo, avatarKey), token);
			request = loginRequest;
		}

		/**
		 * Returns "" when the profile map is null or lacks the key, so the request always gets a
		 * non-null string. For example, a null map gives an empty openid.
		 */
		private static String valueOf(HashMap<String, Object> loginInfo, String key) {
			Object value = loginInfo == null ? null : loginInfo.get(key);
			return value == null ? "" : String.valueOf(value);
		}

		@Override
		protected void onPreExecute() {
			start();
		}
	}
}
