/*
 * Shows the app's main screen as an activity group. Five tab pages, each a child activity, sit in
 * a TabHost, and bottom buttons switch between them through selectTab, which maps clicks to tab
 * numbers and keeps one button highlighted. On creation it also stores the tab content's bottom
 * margin in MainApplication, starts an XMPP login when a UUID is stored, and registers a broadcast
 * receiver that onDestroy removes. Back presses go to DisplayUtil, and other keys go to the child
 * activity on show.
 */
package com.lanvezo.app.activity;

import android.app.ActivityGroup;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TabHost;

import com.lanvezo.app.MainApplication;
import com.lanvezo.app.R;
import com.lanvezo.app.token.TokenUtil;
import com.lanvezo.app.util.DisplayUtil;
import com.lanvezo.smacksdk.xmpp.core.StbConnectionManager;
import com.lanvezo.smacksdk.xmpp.core.connection.StbConnection;
import com.lanvezo.smacksdk.xmpp.model.ControlTarget;
import com.lanvezo.smacksdk.xmpp.model.LoginRequest;
import com.lanvezo.smacksdk.xmpp.model.XmppStateListener;
import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

public class MainTabActivity extends ActivityGroup implements View.OnClickListener {
	private TabHost tabHost;
	/**
	 * Logical number of the tab on show, from 1 to 5. It is 0 only before the first selectTab
	 * call.
	 */
	private int currentTab;

	/**
	 * Bottom bar buttons. Their order does not match tab order; see selectTab.
	 */
	private Button tabButton1, tabButton2, tabButton3, tabButton4, tabButton5,
			tabButton6;

	private RelativeLayout.LayoutParams layoutParams;

	/** xmpp相关 */
	private final StbConnection xmppManager = StbConnectionManager.getInstance().getConnection();
	// / *** 异步登录授权的广播接收 ********
	private BroadcastReceiver loginReceiver = new LoginStateReceiver(this);
	/**
	 * Built here, but attached to the shared connection only by registerConnectionListener.
	 */
	private XmppStateListener connectionListener = new ConnectionListener(
			this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.v("MainTabActivity", "sss MainTabActivity onCreate");
		// Window features must be requested before setContentView, so this and the pixel format
		// come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		MainApplication.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_maintab);
		tabHost = (TabHost) findViewById(R.id.tabhost);
		tabHost.setup(this.getLocalActivityManager());
		tabHost.addTab(tabHost
				.newTabSpec("1")
				.setIndicator("1")
				.setContent(
						new Intent(MainTabActivity.this, HomeActivity.class)));
		tabHost.addTab(tabHost
				.newTabSpec("2")
				.setIndicator("2")
				.setContent(
						new Intent(MainTabActivity.this, ZhiboActivity.class)));
		tabHost.addTab(tabHost
				.newTabSpec("3")
				.setIndicator("3")
				.setContent(
						new Intent(MainTabActivity.this,
								SearchActivity.class)));
		tabHost.addTab(tabHost
				.newTabSpec("4")
				.setIndicator("4")
				.setContent(
						new Intent(MainTabActivity.this, NaviActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("5").setIndicator("5")
				.setContent(new Intent(MainTabActivity.this, MeActivity.class)));
		findTabButtons();
		setTabClickListeners();
		// Setting currentTab to 0 lets selectTab(1) pass its change check, so the first page is
		// shown and its button highlighted.
		currentTab = 0;
		selectTab(1);

		layoutParams = (RelativeLayout.LayoutParams) tabHost.getTabContentView()
				.getLayoutParams();
		// Publishes the content area's bottom margin, as set in the layout, through a static field
		// of MainApplication.
		MainApplication.tabBottomMargin = layoutParams.bottomMargin;
		loginToServer();
		registerLoginReceiver();
	}

	private void findTabButtons() {
		tabButton1 = (Button) findViewById(R.id.tab_button1);
		tabButton2 = (Button) findViewById(R.id.tab_button2);
		tabButton3 = (Button) findViewById(R.id.tab_button3);
		tabButton4 = (Button) findViewById(R.id.tab_button4);
		tabButton5 = (Button) findViewById(R.id.tab_button5);
		tabButton6 = (Button) findViewById(R.id.tab_button6);
	}

	private void setTabClickListeners() {
		tabButton1.setOnClickListener(this);
		tabButton2.setOnClickListener(this);
		tabButton3.setOnClickListener(this);
		tabButton4.setOnClickListener(this);
		tabButton5.setOnClickListener(this);
		tabButton6.setOnClickListener(this);
	}

	// ////// xmpp连接 ////////////////////

	/**
	 * 登录xmpp服务器
	 */
	final void loginToServer() {
		// Login runs only with a non-null, non-empty UUID. Otherwise no request is sent and no
		// callback fires.
		if (TokenUtil.getUUID() != null) {
			if (TokenUtil.getUUID().length() > 0) {
				LoginRequest locallogin = new LoginRequest();
				// The request targets this user's UUID and nickname, sets autoReconnect, and
				// reports the outcome to a LoginResultCallback bound to this activity.
				locallogin.target = new ControlTarget(TokenUtil.getUUID(),
						TokenUtil.getNickName());
				locallogin.autoReconnect = true;
				locallogin.callback = new LoginResultCallback(this);
				xmppManager.login(locallogin);
			}
		}
	}

	// ///// 登录广播相关 ///////////////////
	/**
	 * 注册接收用户登录广播
	 */
	public void registerLoginReceiver() {
		IntentFilter filter = new IntentFilter();
		// Only broadcasts with this single action reach loginReceiver.
		filter.addAction("com.lanvezo.server.ThemeManager.action.LOGIN_STB_DATA");
		this.registerReceiver(loginReceiver, filter);
	}

	/**
	 * 解注册接收用户登录广播
	 */
	private void unregisterLoginReceiver() {
		this.unregisterReceiver(loginReceiver);
	}

	/**
	 * Takes a logical tab number from 1 to 5; repeating the current one does nothing. Button order
	 * differs from tab order: tab 2 lights tabButton6 and tab 3 lights tabButton2. So a click on
	 * tabButton6 calls selectTab(2), highlights that button and shows page index 1.
	 */
	private void selectTab(int newTab) {
		if (currentTab != newTab) {
			currentTab = newTab;
			tabButton1.setSelected(false);
			tabButton2.setSelected(false);
			tabButton3.setSelected(false);
			tabButton4.setSelected(false);
			tabButton5.setSelected(false);
			tabButton6.setSelected(false);

			switch (newTab) {
			case 1:
				tabButton1.setSelected(true);
				break;
			case 2:
				tabButton6.setSelected(true);
				break;
			case 3:
				tabButton2.setSelected(true);
				break;
			case 4:
				tabButton4.setSelected(true);
				break;
			case 5:
				tabButton5.setSelected(true);
				break;
			}
			// TabHost counts from zero, so tab n shows the page added n-th in onCreate.
			tabHost.setCurrentTab(newTab - 1);
		}
	}

	@Override
	public void onResume() {
		// Marks the app as in the foreground while this activity is resumed; onPause clears the
		// mark.
		MainApplication.setForeground(true);
		super.onResume();
	}

	@Override
	public void onPause() {
		MainApplication.setForeground(false);
		super.onPause();
	}

	@Override
	public void onDestroy() {
		MainApplication.getInstance().removeActivity(this);
		super.onDestroy();
		// Undoes the registerLoginReceiver call made in onCreate.
		unregisterLoginReceiver();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed here and passed to DisplayUtil, so child tab activities never
		// receive it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			DisplayUtil.handleBackKey(this);
			return true;
		}

		// Any other key goes to the tab activity on show, and its return value becomes this
		// method's.
		return getCurrentActivity().onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		List<Object> list = new ArrayList<>();
		list.add(v);
		// Hands the clicked view, plus this method's name and descriptor, to MobileDispatcher
		// before the tab switch.
		MobileDispatcher.monitorListener(list, "com/lanvezo/app/activity/MainTabActivity", "onClick",
				"onClick(Landroid/view/View;)V");
		// Maps button ids to logical tab numbers. Ids without a case, tab_button3 included, change
		// nothing.
		switch (v.getId()) {
		case R.id.tab_button1:
			selectTab(1);
			break;
		case R.id.tab_button2:
			selectTab(3);
			break;
		case R.id.tab_button4:
			selectTab(4);
			break;
		case R.id.tab_button5:
			selectTab(5);
			break;
		case R.id.tab_button6:
			selectTab(2);
			break;
		default:
			break;
		}
	}

	// ////// xmpp连接 ////////////////////

	final void registerConnectionListener() {
		StbConnectionManager.getInstance().getConnection().addConnectionListener(connectionListener);
	}

	final boolean isAuthErrorCode(int code) {
		// True only for the two codes -202 and -201.
		return (code == -202) || (code == -201);
	}
}
