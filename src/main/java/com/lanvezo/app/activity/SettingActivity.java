package com.lanvezo.app.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvezo.app.R;
import com.lanvezo.app.jpush.JPushTool;
import com.lanvezo.app.token.ThrdLogout;
import com.lanvezo.app.token.TokenUtil;
import com.lanvezo.app.util.SharedData;
import com.lanvezo.app.util.StringUtil;
import com.lanvezo.smacksdk.xmpp.core.StbConnectionManager;
import com.lanvezo.smacksdk.xmpp.core.api.StbConnection;
import com.lanvezo.smacksdk.xmpp.model.ControlRequest;
import com.lanvezo.smacksdk.xmpp.model.ControlTarget;

public class SettingActivity extends BaseActivity {

	private final String logTag = "SettingActivity";
	private final String className = "SettingActivity";
	private final StbConnection xmppManager = StbConnectionManager.getInstance().getConnection();

	static Context currentActivity;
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
		mainHandler.removeCallbacksAndMessages(null);// 删除所有消息

		// 关闭线程
		if ((logoutThread != null) && (logoutThread.isAlive())) {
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
		if ((TokenUtil.getUUID() == null) || (TokenUtil.getUUID().length() <= 0)) {
			return;
		}
		ControlRequest request = new ControlRequest();
		request.target = new ControlTarget(TokenUtil.getUUID());
		request.callback = new SettingUnbindCallback(this);
		xmppManager.send(request);
	}
}
