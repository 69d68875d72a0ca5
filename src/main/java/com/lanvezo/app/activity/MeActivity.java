/*
 * Shows the account screen. It has a menu list under a header of rows for VIP, history,
 * favourites, account centre and downloads, plus a login button and an avatar. Most header rows
 * send a user with no stored UUID or token to LoginActivity; otherwise they refresh user info and
 * open their screen. User info comes from a ThrdRefreshUserInfo thread, and UserInfoHandler turns
 * its messages into the name and avatar shown, with the avatar fetched through Volley. Results
 * from the screens it starts come back through onActivityResult, keyed by the four request codes.
 */
package com.lanvezo.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.lanvezo.app.R;
import com.lanvezo.app.adapter.MeMenuAdapter;
import com.lanvezo.app.bean.UserInfo;
import com.lanvezo.app.image.RoundImageView;
import com.lanvezo.app.share.ShareUtil;
import com.lanvezo.app.token.ThrdLogout;
import com.lanvezo.app.token.ThrdRefreshUserInfo;
import com.lanvezo.app.token.TokenUtil;
import com.lanvezo.app.util.LogUtil;
import com.lanvezo.app.util.SharedData;
import com.lanvezo.app.util.StringUtil;
import com.lanvezo.app.util.ToastUtil;
import com.lanvezo.player.WeakHandler;
import com.lanvezo.smacksdk.xmpp.core.StbConnectionManager;
import com.lanvezo.smacksdk.xmpp.core.connection.StbConnection;
import com.lanvezo.smacksdk.xmpp.model.BindRequest;
import com.fenvelio.knowall.appstore.ui.activity.AppStoreActivity;

public class MeActivity extends BaseActivity {
	private final String tag = "MeActivity";
	private final String className = "MeActivity";

	private View headerView;
	/**
	 * Parallel arrays: menu entry i uses icon i and title i. onCreate fills both with the same
	 * length.
	 */
	private int[] iconResIds = null;
	private int[] titleResIds = null;
	private ImageView settingIcon;

	private RelativeLayout vipLayout;
	private RelativeLayout historyLayout;
	private RelativeLayout favVideoLayout;
	RelativeLayout stbLayout;
	private RelativeLayout accountCenterLayout;
	private RelativeLayout downloadLayout;
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult.
	 */
	private final int codeLogin = 1;
	private final int codeDetail = 2;
	private final int codeSetting = 3;
	private final int codeVip = 4;

	/**
	 * Static, so it holds the last created instance. The handler's toasts and refreshUserInfo both
	 * use it.
	 */
	static Context activityContext;
	/**
	 * Static flag shared by all instances. The refresh thread's start message sets it; success,
	 * failure and onPause clear it; refreshUserInfo returns early while it is set.
	 */
	static boolean refreshing = false;
	private ThrdRefreshUserInfo refreshThread = null;

	private boolean showMarket = false;
	/**
	 * Never reassigned in this class, so onCreate and openMenuItem always take the two-entry help
	 * and about branch.
	 */
	private boolean simpleMenu = true;

	private RequestQueue requestQueue;
	RoundImageView avatarView;
	Button loginButton;
	Bitmap avatarBitmap = null;

	private final android.os.Handler handler = new UserInfoHandler(this);

	private static class UserInfoHandler extends WeakHandler<MeActivity> {
		public UserInfoHandler(MeActivity activity) {
			super(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			// The handler reaches its activity through WeakHandler. Messages that arrive after
			// getOwner yields null are dropped.
			MeActivity activity = getOwner();
			if (activity == null) {
				return;
			}

			switch (msg.what) {
			case ThrdRefreshUserInfo.MSG_REFRESH_START:
				refreshing = true;
				break;
			case ThrdRefreshUserInfo.MSG_REFRESH_SUCCESS:
				refreshing = false;
				UserInfo userInfo = (UserInfo) msg.obj;

				// 有新的用户信息
				TokenUtil.setNickName(userInfo.getNickname());
				activity.showUserInfo(userInfo);
				break;
			case ThrdRefreshUserInfo.MSG_REFRESH_FAIL:
				refreshing = false;
				// String.valueOf turns a null obj into the text null instead of throwing. A
				// failure then falls back to the logged-out view.
				String errorMsg = String.valueOf(msg.obj);
				ToastUtil.show(activityContext, "刷新用户信息失败[" + errorMsg + "]");

				activity.showUserInfo(null);
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_me);
		activityContext = this;
		requestQueue = Volley.newRequestQueue(activityContext);
		headerView = LayoutInflater.from(this).inflate(R.layout.headerview_for_activity_me, null);

		// The market preference picks one of two menu layouts.
		showMarket = SharedData.getInstance().getBoolean("IS_SHOW_MARKET");

		// With simpleMenu true, both market branches give the same help and about entries.
		if (!simpleMenu) {
			if (showMarket) {
				iconResIds = new int[] { R.drawable.mygames, R.drawable.mypackets, R.drawable.help, R.drawable.feedback,
						R.drawable.me_share, R.drawable.about

				};
				titleResIds = new int[] { R.string.mygames, R.string.mypackets, R.string.help, R.string.feedback,
						R.string.share,
						R.string.about

				};
			} else {
				iconResIds = new int[] { R.drawable.mypackets, R.drawable.help, R.drawable.feedback, R.drawable.me_share,
						R.drawable.about

				};
				titleResIds = new int[] { R.string.mypackets, R.string.help, R.string.feedback, R.string.share,
						R.string.about

				};
			}
		} else {
			if (showMarket) {
				iconResIds = new int[] { R.drawable.help, R.drawable.about

				};
				titleResIds = new int[] { R.string.help, R.string.about

				};
			} else {
				iconResIds = new int[] { R.drawable.help, R.drawable.about

				};
				titleResIds = new int[] { R.string.help, R.string.about

				};
			}
		}

		ListView lv = (ListView) findViewById(R.id.listview1);
		// The header is added before setAdapter and takes list position 0, which onItemClick
		// shifts away.
		lv.addHeaderView(headerView);
		lv.setAdapter(new MeMenuAdapter(
				this, iconResIds, titleResIds));

		settingIcon = (ImageView) findViewById(R.id.iv_setting);
		lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 1 is the first menu entry, so one is subtracted. A tap on the header
				// gives -1, which matches nothing in openMenuItem.
				openMenuItem(position - 1);
			}

		});

		avatarView = (RoundImageView) findViewById(R.id.head);
		avatarView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MeActivity.this, SettingActivity.class);
				startActivityForResult(intent, codeSetting);
			}
		});
		loginButton = (Button) findViewById(R.id.loginbtn);
		loginButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no stored UUID or token this opens LoginActivity. Otherwise it opens
				// MeDetailActivity, whose result carries the password, profile and basketball
				// flags.
				if (StringUtil.isEmpty(TokenUtil.getUUID()) || StringUtil.isEmpty(TokenUtil.getToken())) {
					Intent intent = new Intent(MeActivity.this, LoginActivity.class);
					startActivityForResult(intent, codeLogin);
				} else {
					Intent intent = new Intent(MeActivity.this, MeDetailActivity.class);
					startActivityForResult(intent, codeDetail);
				}
			}
		});

		stbLayout = (RelativeLayout) headerView.findViewById(R.id.rl_stb);
		stbLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				checkStbBinding();
			}
		});

		 // The set-top box row starts hidden, so its click handler cannot fire until something
		 // shows the row.
		 stbLayout.setVisibility(View.GONE);

		vipLayout = (RelativeLayout) headerView.findViewById(R.id.rl_vip);
		vipLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (StringUtil.isEmpty(TokenUtil.getToken()) || StringUtil.isEmpty(TokenUtil.getUUID())) {
					Intent intent = new Intent(MeActivity.this, LoginActivity.class);
					startActivityForResult(intent, codeLogin);
				} else {
					// The refresh runs in the background, and VipActivity opens at once without
					// waiting for it.
					if (!refreshing) {
						refreshUserInfo();
					}

					Intent intent = new Intent(MeActivity.this, VipActivity.class);
					startActivityForResult(intent, codeVip);

				}
			}
		});

		historyLayout = (RelativeLayout) headerView.findViewById(R.id.rl_history);
		historyLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (StringUtil.isEmpty(TokenUtil.getToken()) || StringUtil.isEmpty(TokenUtil.getUUID())) {
					Intent intent = new Intent(MeActivity.this, LoginActivity.class);
					startActivityForResult(intent, codeLogin);
				} else {
					if (!refreshing) {
						refreshUserInfo();
					}

					Intent intent = new Intent(MeActivity.this, HistoryActivity.class);
					startActivity(intent);
				}
			}
		});

		favVideoLayout = (RelativeLayout) headerView.findViewById(R.id.rl_fav_video);
		favVideoLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (StringUtil.isEmpty(TokenUtil.getToken()) || StringUtil.isEmpty(TokenUtil.getUUID())) {
					Intent intent = new Intent(MeActivity.this, LoginActivity.class);
					startActivityForResult(intent, codeLogin);
				} else {
					if (!refreshing) {
						refreshUserInfo();
					}

					Intent intent = new Intent(MeActivity.this, FavActivity.class);
					startActivity(intent);
				}
			}
		});

		accountCenterLayout = (RelativeLayout) headerView.findViewById(R.id.rl_account_center);
		accountCenterLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				 // Unlike the other rows, this one opens MeDetailActivity with no login check and
				 // no request code.
				 Intent intent = new Intent(MeActivity.this, MeDetailActivity.class);
				 startActivity(intent);

			}
		});
		downloadLayout = (RelativeLayout) headerView.findViewById(R.id.rl_download);
		downloadLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (StringUtil.isEmpty(TokenUtil.getToken()) || StringUtil.isEmpty(TokenUtil.getUUID())) {
					Intent intent = new Intent(MeActivity.this, LoginActivity.class);
					startActivityForResult(intent, codeLogin);
				} else {
					if (!refreshing) {
						refreshUserInfo();
					}
					startActivity(new Intent(MeActivity.this,DownloadActivity.class));
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();

		// Each resume shows the logged-out view when credentials are missing, and otherwise
		// fetches user info again.
		if (StringUtil.isEmpty(TokenUtil.getUUID()) || StringUtil.isEmpty(TokenUtil.getToken())) {
			showUserInfo(null);
		} else {
			refreshUserInfo();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (handler != null) {
			// Removing all queued messages stops a result that was already posted from reaching
			// the views while paused. refreshing is then reset, because the message that would
			// clear it may have been dropped.
			handler.removeCallbacksAndMessages(null);
		}
		refreshing = false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key except back is consumed here. Back returns false, so this activity leaves it
		// unhandled.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return true;
		}

		return false;
	}

	final void checkStbBinding() {
		// Binding needs a logged-in UUID. Without one, a toast is shown, the row is re-enabled and
		// nothing is sent.
		if (TokenUtil.getUUID() == null || TokenUtil.getUUID().length() == 0) {
			ToastUtil.show(activityContext, "请先登陆用户");
			stbLayout.setEnabled(true);
			return;
		}

		StbConnection xmppManager = StbConnectionManager.getInstance().getConnection();
		BindRequest request = new BindRequest();
		// Binding outcomes go to a StbBindListener bound to this activity.
		request.listener = new StbBindListener(this);

		xmppManager.bind(request);
	}

	final void openCaptureScreen() {
		Intent intent = new Intent();

		// Uses the static context, which is the last created MeActivity.
		intent.setClass(this.activityContext, CaptureActivity.class);
		startActivity(intent);
	}

	/**
	 * Takes a zero-based entry index and opens the screen at that index in the arrays built in
	 * onCreate. With the simple menu, index 0 opens help, index 1 opens about, and any other index
	 * does nothing.
	 */
	private void openMenuItem(int position) {
		if (!simpleMenu) {
			if (showMarket) {
				if (position == 0) {
					openAppStore();
				} else if (position == 1) {
					openMyPackets();
				} else if (position == 2) {
					openHelp();
				} else if (position == 3) {
					openFeedback();
				} else if (position == 4) {
					shareApp();
				} else if (position == 5) {
					openAbout();
				}
			} else {
				if (position == 0) {
					openMyPackets();
				} else if (position == 1) {
					openHelp();
				} else if (position == 2) {
					openFeedback();
				} else if (position == 3) {
					shareApp();
				} else if (position == 4) {
					openAbout();
				}
			}
		} else {
			if (showMarket) {
				if (position == 0) {
					openHelp();
				} else if (position != 4 && position != 3 && position == 1) {
					openAbout();
				}
			} else {
				if (position == 0) {
					openHelp();
				} else if (position != 4 && position != 3 && position == 1) {
					openAbout();
				}
			}
		}
	}

	private void openAppStore() {
		Intent intent = new Intent(this, AppStoreActivity.class);
		startActivity(intent);
	}

	private void openMyPackets() {
		Intent intent = new Intent(this, WebPageActivity.class);
		// The web page screen gets the packets string as its title and a fixed page address.
		intent.putExtra(WebPageActivity.EXTRA_TITLE, getResources().getString(R.string.mypackets));
		intent.putExtra(WebPageActivity.EXTRA_URL, "http://video-app.example/activity/gd.html");
		startActivity(intent);
	}

	private void openHelp() {
		Intent intent = new Intent(this, HelpActivity.class);
		startActivity(intent);
	}

	private void openFeedback() {
		Intent intent = new Intent(this, FeedbackActivity.class);
		startActivity(intent);
	}

	private void shareApp() {
		String title = "下载聚视界客户端";
		String content = "聚视界－你想看的全都有!畅享高清流畅视频";
		String logoUrl = "http://video-app.example/share.png";
		String shareUrl = "http://a.app.qq.com/o/simple.jsp?pkgname=com.lanvezo.app";
		// Shares a fixed title, text, logo and store link through ShareUtil, from this activity.
		ShareUtil.share(title, content, logoUrl, shareUrl,
				MeActivity.this, null, false);
	}

	private void openAbout() {
		Intent intent = new Intent(this, AboutActivity.class);
		startActivity(intent);
	}

	/**
	 * A null userInfo shows the logged-out text and the default avatar. Otherwise the button shows
	 * the nickname, or the cellphone number when the nickname is empty.
	 */
	private void showUserInfo(UserInfo userInfo) {
		if (userInfo != null) {
			String name = userInfo.getNickname();
			if (StringUtil.isEmpty(name)) {
				name = userInfo.getCellphone();
			}

			loginButton.setText(name);

			// The avatar is fetched only while none is held. After the first successful load,
			// later refreshes keep the old picture even if the URL changes.
			if (avatarBitmap == null) {
				avatarView.setImageResource(R.drawable.user_icon);

				// Any exception from reading the URL or queuing the request is printed, and the
				// default icon stays in place.
				try {
					String avatarUrl = userInfo.getAvatar();
					if (!StringUtil.isEmpty(avatarUrl)) {
						loadAvatar(avatarUrl);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			loginButton.setText(R.string.touchtologin);
			avatarView.setImageResource(R.drawable.user_icon);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Recycles the bitmap held since loadAvatar succeeded; the field is cleared either way.
		if (avatarBitmap != null) {
			avatarBitmap.recycle();
		}
		avatarBitmap = null;
	}

	private void loadAvatar(String url) {
		// A maximum width and height of 0 tell Volley not to scale, so the image is decoded at
		// full size in ARGB_8888. A failed load resets the view to the default icon.
		ImageRequest imageRequest = new ImageRequest(
				url,
				new Response.Listener<Bitmap>() {
					@Override
					public void onResponse(Bitmap bitmap) {
						// Keeping the bitmap makes showUserInfo skip further loads and lets
						// onDestroy recycle it.
						avatarBitmap = bitmap;
						avatarView.setImageBitmap(bitmap);
					}
				}, 0, 0, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						avatarView.setImageResource(R.drawable.user_icon);
					}
				}
		);
		requestQueue.add(imageRequest);
	}

	private void refreshUserInfo() {
		// Returns early while a refresh is flagged. The flag is set only when the thread's start
		// message is handled, not here.
		if (refreshing) return;

		// The thread starts only when both a UUID and a token are stored, and it reports back
		// through handler.
		if (!StringUtil.isEmpty(TokenUtil.getUUID()) && !StringUtil.isEmpty(TokenUtil.getToken())) {
			refreshThread = new ThrdRefreshUserInfo(activityContext, handler);
			refreshThread.start();
		}
	}

	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data) {
		super.onActivityResult(reqCode, resultCode, data);

		switch (reqCode) {
		case codeLogin:
			if (resultCode == Activity.RESULT_OK) {
				// 不在日志中输出token内容
				LogUtil.info(tag, "REQUEST_CODE_LoginActivity，user_token is:"
						+ (StringUtil.isEmpty(TokenUtil.getToken()) ? "empty" : "***"));

				// A successful login triggers a fetch of the new user's info.
				refreshUserInfo();
			}
			break;
		case codeDetail:
			if (resultCode == Activity.RESULT_OK) {
				LogUtil.info(tag, "onActivityResult from MeDetailActivity and resultCode == RESULT_OK");

				boolean isChangedPwd = false;
				try {
					// The try leaves the flag false if data is null or reading it fails. The two
					// checks below work the same way.
					isChangedPwd = data.getBooleanExtra("IS_CHANGED_PWD", false);
				} catch (Exception e) {
				}
				if (isChangedPwd) {
					TokenUtil.setLocalLogout();

					// If the token is empty after the local logout, handling stops here and the
					// profile and basketball checks are skipped.
					if (StringUtil.isEmpty(TokenUtil.getToken())) {
						return;
					}

					// Otherwise the old token goes to a logout thread and the view is reset. Then
					// the login button's own click handler runs, opening LoginActivity or
					// MeDetailActivity according to the credentials stored at that point.
					ThrdLogout logoutThread = new ThrdLogout(activityContext, TokenUtil.getToken(), null);
					logoutThread.start();

					loginButton.setText(R.string.touchtologin);
					avatarView.setImageResource(R.drawable.user_icon);

					loginButton.performClick();
				}

				boolean isEditedUserInfo = false;
				try {
					isEditedUserInfo = data.getBooleanExtra("IS_EDIT_USERINFO", false);
				} catch (Exception e) {
				}
				if (isEditedUserInfo) {
					refreshUserInfo();
				}

				boolean isBasketballSuccess = false;
				try {
					isBasketballSuccess = data.getBooleanExtra("IS_BASKETBALL_SUCCESS", false);
				} catch (Exception e) {
				}
				if (isBasketballSuccess) {
					// Without a token this shows a toast and returns before VipActivity is opened.
					if (StringUtil.isEmpty(TokenUtil.getToken())) {
						ToastUtil.show(activityContext, "用户token为空");
						return;
					}

					if (!refreshing) {
						refreshUserInfo();
					}

					Intent intent = new Intent(MeActivity.this, VipActivity.class);
					startActivityForResult(intent, codeVip);
				}
			}
			break;
		case codeSetting:
			if (resultCode == Activity.RESULT_OK) {
				LogUtil.info(tag, "onActivityResult from SettingActivity and resultCode == RESULT_OK");
				// RESULT_OK from settings resets the button text and avatar to the logged-out
				// view; stored credentials are not touched here.
				loginButton.setText(R.string.touchtologin);
				avatarView.setImageResource(R.drawable.user_icon);
			}
			break;
		case codeVip:
			if (resultCode == Activity.RESULT_OK) {
				// Only logged; nothing on this screen changes.
				LogUtil.info(tag, "onActivityResult from VipActivity and resultCode == RESULT_OK");
			}
			break;
		}
	}

	@Override
	protected void prepareTopbar() {
		setTopbarLogoWithItem(R.string.str_account_center);
		setTopbarLogo(false);
		setTopbarTitle(R.string.str_account_center);

		setTopbarRightLayout(false, false, false, false);
		// The top bar's right button opens settings with the same request code as a tap on the
		// avatar.
		setTopbarRightbtn(R.drawable.setting, 0, new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MeActivity.this, SettingActivity.class);
				startActivityForResult(intent, codeSetting);
			}
		});
	}
}
