/*
 * Settings screen with three on/off switches stored in SharedData, a cache wipe and a logout. Each
 * switch listener inverts its stored flag and repaints its icon; switching push off also stops
 * JPushTool. Logout runs on a ThrdLogout thread and reports to the static mainHandler, which
 * reaches the live screen through the static currentActivity set in onCreate. About 100 ms after
 * creation, a logged-in user's UUID goes out as a ControlRequest over the shared StbConnection.
 * When that succeeds, an UnBindStbRequest is sent on a background thread.
 */
package com.lanvezo.app.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvezo.app.R;
import com.lanvezo.app.api.ApiClient;
import com.lanvezo.app.bean.TaskResult;
import com.lanvezo.app.database.BestvDao;
import com.lanvezo.app.dialog.LoadingDialog;
import com.lanvezo.app.host.jpush.JPushTool;
import com.lanvezo.app.pluginhome.cache.info.UserInfo;
import com.lanvezo.app.request.UnBindStbRequest;
import com.lanvezo.app.token.ThrdLogout;
import com.lanvezo.app.token.TokenUtil;
import com.lanvezo.app.util.SharedData;
import com.lanvezo.app.util.LogUtil;
import com.lanvezo.app.util.StringUtil;
import com.lanvezo.app.util.ToastUtil;
import com.lanvezo.smacksdk.xmpp.core.StbConnectionManager;
import com.lanvezo.smacksdk.xmpp.core.connection.StbConnection;
import com.lanvezo.smacksdk.xmpp.model.ControlRequest;
import com.lanvezo.smacksdk.xmpp.model.ControlTarget;
import com.lanvezo.smacksdk.xmpp.model.RequestCallback;

import java.io.File;

public class SettingActivity extends BaseActivity {

	private final String logTag = "SettingActivity";
	private final String className = "SettingActivity";
	/**
	 * Taken from the StbConnectionManager singleton when the activity object is built, so every
	 * request from this screen uses that one connection.
	 */
	private final StbConnection xmppManager = StbConnectionManager.getInstance().getConnection();

	/**
	 * Written in onCreate and read by SettingMainHandler, which has no other way to reach the
	 * screen; it holds the most recently created SettingActivity.
	 */
	static Context currentActivity;
	/**
	 * Static and bound to the main looper, so one handler is shared by every instance and its
	 * messages run on the UI thread.
	 */
	static Handler mainHandler = new SettingMainHandler();

	ImageView wifiIcon;// wifi指示图标
	ImageView notifyIcon;// 通知指示图标
	ImageView pushIcon;// 推送指示图标
	TextView cleanText;// 清空历史记录按钮文案
	RelativeLayout logoutButton;// 注销按钮
	ThrdLogout logoutThread = null;// 退出线程

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		currentActivity = this;

		wifiIcon = (ImageView) findViewById(R.id.wifi_icon);
		notifyIcon = (ImageView) findViewById(R.id.notify_icon);
		pushIcon = (ImageView) findViewById(R.id.push_icon);
		cleanText = (TextView) findViewById(R.id.clean_t);
		logoutButton = (RelativeLayout) findViewById(R.id.logout_btn);

		// Each icon starts from its stored flag: set_icon_f marks a setting that is on and
		// set_icon one that is off, the same pairing the click listeners use.
		if (SharedData.getInstance().isWifiSettingOn()) {
			wifiIcon.setImageResource(R.drawable.set_icon_f);
		} else {
			wifiIcon.setImageResource(R.drawable.set_icon);
		}

		if (SharedData.getInstance().isNotifySettingOn()) {
			notifyIcon.setImageResource(R.drawable.set_icon_f);
		} else {
			notifyIcon.setImageResource(R.drawable.set_icon);
		}

		if (SharedData.getInstance().isPushSettingOn()) {
			pushIcon.setImageResource(R.drawable.set_icon_f);
		} else {
			pushIcon.setImageResource(R.drawable.set_icon);
			// Runs every time the screen opens while push is stored as off, not only when the user
			// flips the switch.
			JPushTool.stopJPush();// 关闭推送
		}

		findViewById(R.id.wifi_v).setOnClickListener(
				new SettingWifiClickListener(this));
		findViewById(R.id.notify_v).setOnClickListener(
				new SettingNotifyClickListener(this));
		findViewById(R.id.push_v).setOnClickListener(
				new SettingPushClickListener(this));
		findViewById(R.id.clean_v).setOnClickListener(
				new SettingCleanClickListener(this));

		// 判断登录状态显示登出按钮
		if (StringUtil.isEmpty(TokenUtil.getUUID())) {
			logoutButton.setVisibility(View.GONE);
		} else {
			logoutButton.setVisibility(View.VISIBLE);
		}

		// 注销当前账号
		logoutButton.setOnClickListener(new SettingLogoutClickListener(this));

		// If the screen is destroyed within these 100 ms, removeCallbacksAndMessages in onDestroy
		// drops this post and no request is sent.
		mainHandler.postDelayed(initRunnable, 100);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// Because mainHandler is static, this also drops a pending logout result, so a screen
		// closed mid-logout never receives its success or failure message.
		mainHandler.removeCallbacksAndMessages(null);// 删除所有消息

		// 关闭线程
		if ((logoutThread != null) && (logoutThread.isAlive())) {
			// cancel is ThrdLogout's own stop request, and interrupt also wakes the thread if it
			// is blocked in a sleep or wait.
			logoutThread.cancel();
			logoutThread.interrupt();
		}

		super.onDestroy();
	}

	@Override
	protected void prepareTopbar() {
		setTopbarLeftbtn(R.drawable.topbar_back, R.string.setting,
				new SettingBackClickListener(this));
	}

	Runnable initRunnable = new Runnable() {
		@Override
		public void run() {
			sendUuidRequest();
		}
	};

	Runnable reloadRunnable = new Runnable() {
		@Override
		public void run() {
			sendUuidRequest();
		}
	};

	/**
	 * 已登录时以当前用户UUID发起XMPP请求
	 */
	final void sendUuidRequest() {
		// A null or empty UUID means no user is logged in, so nothing is sent; it is the same test
		// that hides the logout button.
		if ((TokenUtil.getUUID() == null) || (TokenUtil.getUUID().length() <= 0)) {
			return;
		}
		ControlRequest request = new ControlRequest();
		// The request is addressed by the logged-in user's UUID.
		request.target = new ControlTarget(TokenUtil.getUUID());
		// The callback only reacts to the connection's answer; the unbind request to the server is
		// sent from its onSuccess.
		request.callback = new SettingUnbindCallback(this);
		xmppManager.send(request);
	}

	static class SettingBackClickListener implements View.OnClickListener {
		private final SettingActivity activity;

		SettingBackClickListener(SettingActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}

	static class SettingWifiClickListener implements View.OnClickListener {
		private final SettingActivity activity;

		SettingWifiClickListener(SettingActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Reads the flag, inverts it, stores it, then repaints from the new value; for
			// example, a stored true becomes false and the icon turns to set_icon.
			boolean on = !SharedData.getInstance().isWifiSettingOn();
			SharedData.getInstance().setWifiSettingOn(on);
			activity.wifiIcon.setImageResource(on ? R.drawable.set_icon_f : R.drawable.set_icon);
		}
	}

	static class SettingNotifyClickListener implements View.OnClickListener {
		private final SettingActivity activity;

		SettingNotifyClickListener(SettingActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			boolean on = !SharedData.getInstance().isNotifySettingOn();
			SharedData.getInstance().setNotifySettingOn(on);
			activity.notifyIcon.setImageResource(on ? R.drawable.set_icon_f : R.drawable.set_icon);
		}
	}

	/**
	 * Turning push off stops it at once; turning it on starts it again.
	 */
	static class SettingPushClickListener implements View.OnClickListener {
		private final SettingActivity activity;

		SettingPushClickListener(SettingActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			boolean on = !SharedData.getInstance().isPushSettingOn();
			SharedData.getInstance().setPushSettingOn(on);
			activity.pushIcon.setImageResource(on ? R.drawable.set_icon_f : R.drawable.set_icon);
			if (on) {
				JPushTool.initJPush();
			} else {
				JPushTool.stopJPush();
			}
		}
	}

	/**
	 * Empties the request cache and the app's cache folder, then says so on the row.
	 */
	static class SettingCleanClickListener implements View.OnClickListener {
		private final SettingActivity activity;

		SettingCleanClickListener(SettingActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Network data rows go first, then the files under getCacheDir. The text changes even
			// if a file stays, because File.delete failures are ignored.
			BestvDao.getInstance().deleteNetworkData();
			deleteFiles(activity.getCacheDir());
			activity.cleanText.setText(R.string.setting_cleaned);
		}

		/**
		 * Works depth-first: an entry's children go before the entry, because File.delete fails on
		 * a non-empty folder, and a plain file lists as null, which ends the recursion. For
		 * cache/a/b.txt, the call on cache recurses into a, deletes b.txt, then deletes a; cache
		 * itself is kept.
		 */
		private static void deleteFiles(File dir) {
			File[] files = dir.listFiles();
			if (files != null) {
				for (File file : files) {
					deleteFiles(file);
					file.delete();
				}
			}
		}
	}

	static class SettingLogoutClickListener implements View.OnClickListener {
		private final SettingActivity activity;

		SettingLogoutClickListener(SettingActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// A second tap while the logout thread is still alive is ignored, so only one logout
			// runs at a time.
			if (activity.logoutThread != null && activity.logoutThread.isAlive()) {
				return;
			}
			LoadingDialog.show(activity);
			// The thread gets the stored token and the static mainHandler, which handles its
			// MSG_LOGOUT_SUCCESS and MSG_LOGOUT_FAIL results.
			activity.logoutThread = new ThrdLogout(activity, TokenUtil.getToken(), mainHandler);
			activity.logoutThread.start();
		}
	}

	/**
	 * The logout's answer. Once the server has logged the user out the stored user is cleared and
	 * the screen closes with RESULT_OK, which its caller reads as logged out.
	 */
	static class SettingMainHandler extends Handler {
		SettingMainHandler() {
			super(Looper.getMainLooper());
		}

		@Override
		public void handleMessage(Message msg) {
			// instanceof is false for null, so a message that arrives before any onCreate has set
			// currentActivity is dropped.
			if (!(currentActivity instanceof SettingActivity)) {
				return;
			}
			SettingActivity activity = (SettingActivity) currentActivity;
			// The dialog opened by the logout click is closed for every message, whatever its
			// what.
			LoadingDialog.dismiss();
			if (msg.what == ThrdLogout.MSG_LOGOUT_SUCCESS) {
				UserInfo.setUserLogout();
				ToastUtil.show(activity, "已退出登录");
				activity.logoutButton.setVisibility(View.GONE);
				activity.setResult(RESULT_OK);
				activity.finish();
			} else if (msg.what == ThrdLogout.MSG_LOGOUT_FAIL) {
				// msg.obj is shown as text, and String.valueOf turns a null obj into the word
				// null.
				ToastUtil.show(activity, String.valueOf(msg.obj));
			}
		}
	}

	/**
	 * The TV box has taken the unbind message: the binding is dropped on the server and here.
	 */
	static class SettingUnbindCallback implements RequestCallback {
		private final Context context;

		SettingUnbindCallback(SettingActivity activity) {
			// Keeps the application context rather than the activity, so the callback holds no
			// reference to the screen.
			this.context = activity.getApplicationContext();
		}

		@Override
		public void onSuccess() {
			new Thread() {
				@Override
				public void run() {
					// ApiClient.execute is called off the main thread, and the TaskResult passed
					// in is not kept, so its outcome is never read here.
					ApiClient.execute(context, new UnBindStbRequest(context), new TaskResult());
				}
			}.start();
		}

		@Override
		public void onFailure(int errorCode, String errorMsg) {
			// A failure is only logged; neither the screen nor the server is told.
			LogUtil.log("SettingActivity", "unbind failed: " + errorMsg);
		}
	}
}
