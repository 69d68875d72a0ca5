/*
 * Shows and edits the signed-in user's profile (nickname, sex, birthday, avatar, phone) and
 * returns the outcome to the screen that opened it. onCreate checks the token and starts
 * ThrdRefreshUserInfo, whose start, success and fail messages reach UserInfoHandler; success
 * stores the user in the static currentUser, then populateViews fills the form and wires every
 * click. Saving runs SaveUserInfoTask, and handleSaveResult copies the form back into currentUser
 * so that hasChanges then reports no change. Back, by key or top bar, goes through handleBack: if
 * there are changes it opens a save-or-leave dialog, otherwise it calls finishWithResult.
 * Sub-screens report back through onActivityResult, keyed by the request codes.
 */
package com.lanvezo.app.activity;

import android.content.Context;
import android.content.Intent;
import android.app.DatePickerDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvezo.app.R;
import com.lanvezo.app.api.ApiClient;
import com.lanvezo.app.bean.TaskResult;
import com.lanvezo.app.bean.UserInfo;
import com.lanvezo.app.dialog.UserInfoSaveDialog;
import com.lanvezo.app.dialog.CustomListDialog;
import com.lanvezo.app.dialog.LoadingDialog;
import com.lanvezo.app.image.RoundImageView;
import com.lanvezo.app.request.EditUserInfoRequest;
import com.lanvezo.app.token.ThrdRefreshUserInfo;
import com.lanvezo.app.token.TokenUtil;
import com.lanvezo.app.util.DisplayUtil;
import com.lanvezo.app.util.LogUtil;
import com.lanvezo.app.util.StringUtil;
import com.lanvezo.app.util.ToastUtil;
import com.lanvezo.player.WeakHandler;
import com.bumptech.glide.Glide;
import com.fasterxml.jackson.databind.JsonNode;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/*
 * 编辑个人信息
 * */
public class MeDetailActivity extends BaseActivity {
	private final String logTag = "MeDetailActivity";
	/**
	 * Shared by every instance of this screen and null until this screen's refresh reports
	 * success. populateViews and handleSaveResult read it without a null check.
	 */
	static UserInfo currentUser = null;
	/**
	 * Static, so it outlives this instance. It is true from message 10 until message 11 or 12 or
	 * onDestroy, and refreshUserInfo starts no thread while it is set.
	 */
	private static boolean refreshing = false;
	private RoundImageView avatarView;  // 头像
	private RelativeLayout changePwdLayout; // 密码
	private RelativeLayout vipLayout; // vip
	private RelativeLayout basketballLayout;	// 选做蓝球用户
	private RelativeLayout saveLayout;  // 保存
	TextView birthdayView;  // 生日
	TextView sexView;  // 性别
	EditText nicknameEdit;  // 昵称
	private TextView mobileView;  // 手机号码
	private ImageView mobileStatusIcon;  // 手机状态图标
	private ImageView mobileBindIcon;   // 手机绑定图标
	/**
	 * Once set it stays true; finishWithResult reports it to the caller as IS_EDIT_USERINFO.
	 */
	private boolean edited = false;  // 是否成功保存过用户信息
	/**
	 * Kept so onDestroy can cancel and interrupt the refresh if it is still running.
	 */
	private ThrdRefreshUserInfo refreshThread;
	/**
	 * Static and reassigned by each onCreate, so it points at the newest instance; the handler,
	 * toasts and the save dialog all use it.
	 */
	static Context context;
	/**
	 * Receives the refresh thread's messages; UserInfoHandler reaches this activity through
	 * WeakHandler's owner.
	 */
	private final Handler handler = new UserInfoHandler(this);
	/**
	 * SaveUserInfoTask sets it in onPreExecute and clears it in onPostExecute; saveUserInfo and
	 * the exit dialog check it, so only one save runs at a time.
	 */
	boolean requesting = false;  // 是否正在保存用户信息
	int retryCount;
	/**
	 * A new one is made for each save in onPreExecute, filled by the background call and read in
	 * onPostExecute.
	 */
	TaskResult taskResult = null;
	/**
	 * Each code is passed to startActivityForResult by its click listener and matched in
	 * onActivityResult; they must be compile-time constants to serve as case labels.
	 */
	private final int requestCodeChangePwd = 1;	// 更改密码
	private final int requestCodeVip = 2;	// vip入口
	private final int requestCodeBindMobile = 3;  // 绑定手机
	private final int requestCodeBasketball = 4;  // 选做蓝球用户
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_medetail);
	
		// Assigned before the token check because the failure toast below needs it.
		context = this;
		if (StringUtil.isEmpty(TokenUtil.getToken())
				|| StringUtil.isEmpty(TokenUtil.getUUID())) {
			ToastUtil.show(context, "您的用户token失效或者未登录");
			finish();
		} else {
			bindViews();
			// Clears any user left by an earlier instance, so nothing stale is shown and
			// hasChanges reports no change until this refresh succeeds.
			currentUser = null;
			refreshUserInfo();
		}
	}
	
	@Override
	public void onDestroy() {
		if (handler != null) {
			// Drops refresh messages still queued so none reach a destroyed screen.
			handler.removeCallbacksAndMessages(null);
		}
		// The flag is static; without this reset an interrupted refresh would stop the next
		// instance from starting its own.
		refreshing = false;
		if (refreshThread != null && refreshThread.isAlive()) {
			refreshThread.cancel();
			refreshThread.interrupt();
		}
		super.onDestroy();
	}
	
	/**
	 * 显示用户信息
	 */
	private void populateViews() {
		String avatar = currentUser.getAvatar();
		// An empty avatar leaves the view's current image in place.
		if (!StringUtil.isEmpty(avatar)) {
			Glide.with(this).load(avatar).into(avatarView);
		}
		nicknameEdit.setText(currentUser.getNickname());
		sexView.setText(currentUser.getSexDesc());
		// The tag holds the numeric sex code that is sent when saving; the text is what hasChanges
		// compares.
		sexView.setTag(currentUser.getSex());
		String birthday = currentUser.getBirthday();
		birthdayView.setText(birthday);
		String cellphone = currentUser.getCellphone();
		if (StringUtil.isEmpty(cellphone)) { // 用户未绑定手机号
			mobileStatusIcon.setVisibility(View.GONE);
			mobileView.setVisibility(View.GONE);
			mobileBindIcon.setVisibility(View.VISIBLE);
		} else {
			mobileView.setText(cellphone);
			mobileView.setVisibility(View.VISIBLE);
			mobileStatusIcon.setVisibility(View.VISIBLE);
			mobileBindIcon.setVisibility(View.GONE);
		}
		
		// Click listeners are attached only here, so until a refresh succeeds none of these
		// controls respond.
		changePwdLayout.setOnClickListener(new ChangePwdClickListener(this));
		vipLayout.setOnClickListener(new VipClickListener(this));
		basketballLayout.setOnClickListener(new BasketballClickListener(this));
		mobileBindIcon.setOnClickListener(new BindMobileClickListener(this));
		birthdayView.setOnClickListener(new BirthdayClickListener(this));
		sexView.setOnClickListener(new SexClickListener(this));
		saveLayout.setOnClickListener(new SaveClickListener(this));
	}
	
	final void saveUserInfo() {
		// A second tap while a save is in flight only shows a toast.
		if (!requesting) {
			AsyncTask<String, Void, String> saveTask = new SaveUserInfoTask(this);
			saveTask.execute();
		} else {
			ToastUtil.show(context, "正在请求服务器，请稍后");
		}
	}
	
	/*
	 * 处理保存个人信息的结果
	 * */
	final void handleSaveResult(JsonNode root) {
		if (root != null) {
			// If "code" is absent, the exception leaves code at 0, and that is handled as success.
			int code = 0;
			try {
				code = root.findValue("code").asInt();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (code == 0) {
				ToastUtil.show(context, "保存成功");
				// 更新currentUser
				currentUser.setBirthday(birthdayView.getText().toString()
						.trim());
				currentUser
						.setNickname(nicknameEdit.getText().toString().trim());
				// The numeric code comes from the tag that SexClickListener or populateViews set,
				// not from the displayed text.
				currentUser.setSex(DisplayUtil.toInt(sexView.getTag()));
				currentUser.setSexDesc(sexView.getText().toString());

				if (!edited) {
					edited = true;
				}
			}
		}
	}
	
	/**
	 * 找到各视图
	 */
	private void bindViews() {
		avatarView = (RoundImageView) findViewById(R.id.avatar);
		changePwdLayout = (RelativeLayout) findViewById(R.id.changepwd_layout);
		vipLayout = (RelativeLayout) findViewById(R.id.vip_layout);
		basketballLayout = (RelativeLayout) findViewById(R.id.basketball_layout);
		saveLayout = (RelativeLayout) findViewById(R.id.save_btn);
		birthdayView = (TextView) findViewById(R.id.birthday);
		sexView = (TextView) findViewById(R.id.sex);
		nicknameEdit = (EditText) findViewById(R.id.nickname);
		mobileView = (TextView) findViewById(R.id.mobile);
		mobileStatusIcon = (ImageView) findViewById(R.id.mobile_status);
		mobileBindIcon = (ImageView) findViewById(R.id.mobile_bind);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only back is consumed; it goes through the unsaved-changes check.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			handleBack();
		}
		return keyCode == KeyEvent.KEYCODE_BACK;
	}
	
	/**
	 * 处理各子页面返回的结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// A successful password change also closes this screen and tells the caller through
		// IS_CHANGED_PWD.
		case requestCodeChangePwd:
			if (resultCode == RESULT_OK) {
				Intent it = new Intent();
				it.putExtra("IS_CHANGED_PWD", true);
				setResult(RESULT_OK, it);
				finish();
			}
			break;
		case requestCodeVip:
			if (resultCode == RESULT_OK) {
				LogUtil.info(logTag, "REQUEST_CODE_VipActivity....");
			}
			break;
		case requestCodeBindMobile:
			if (resultCode == RESULT_OK) {
				LogUtil.info(logTag, "REQUEST_CODE_BindMobileActivity....");
				String bindedMobile = null;
				// data may be null; the swallowed exception leaves bindedMobile null, which is
				// shown as not bound.
				try {
					bindedMobile = data.getStringExtra("BINDED_MOBILE");
				} catch (Exception e) {
				}
				if (bindedMobile != null) {	// 用户绑定了手机号码
					mobileView.setText(bindedMobile);
					mobileView.setVisibility(View.VISIBLE);
					mobileStatusIcon.setVisibility(View.VISIBLE);
					mobileBindIcon.setVisibility(View.GONE);
					// currentUser can still be null when the refresh has not yet succeeded; only
					// the views are updated then.
					if (currentUser != null) {
						currentUser.setCellphone(bindedMobile);
					}
				} else {
					mobileStatusIcon.setVisibility(View.GONE);
					mobileView.setVisibility(View.GONE);
					mobileBindIcon.setVisibility(View.VISIBLE);
				}
			}
			break;
		case requestCodeBasketball:
			// A successful basketball signup closes this screen as well, passing
			// IS_BASKETBALL_SUCCESS.
			if (resultCode == RESULT_OK) {
				LogUtil.info(logTag, "REQUEST_CODE_BasketballUserActivity....");
				Intent it = new Intent();
				it.putExtra("IS_BASKETBALL_SUCCESS", true);
				setResult(RESULT_OK, it);
				finish();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 判断用户信息是否做了改动
	 */
	private boolean hasChanges() {
		// The nickname is compared trimmed, sex by its display text and birthday untrimmed. For
		// example, "Tom " equals a stored "Tom" and is not a change. Nothing shown yet is no change.
		if (currentUser == null || currentUser.getNickname().equals(nicknameEdit.getText().toString().trim())
				&& currentUser.getSexDesc().equals(sexView.getText().toString())
				&& currentUser.getBirthday().equals(birthdayView.getText().toString())) {
			return false;
		} else {
			return true;
		}
	}
	
	final void handleBack() {
		// The dialog's listeners are set after show(); one saves and then leaves, the other leaves
		// without saving.
		if (hasChanges()) {
			final UserInfoSaveDialog customDialog = new UserInfoSaveDialog(context);
			customDialog.show();
			customDialog.setSaveListener(new ExitDialogConfirmListener(this, customDialog));
			customDialog.setCancelListener(new ExitDialogCancelListener(this, customDialog));
		} else {
			finishWithResult();
		}
	}
	
	final void finishWithResult() {
		// Both branches report RESULT_OK; only the IS_EDIT_USERINFO extra differs.
		if (edited) {
			Intent it = new Intent();
			it.putExtra("IS_EDIT_USERINFO", true);
			MeDetailActivity.this.setResult(RESULT_OK, it);
			MeDetailActivity.this.finish();
		} else {
			Intent it = new Intent();
			it.putExtra("IS_EDIT_USERINFO", false);
			MeDetailActivity.this.setResult(RESULT_OK, it);
			MeDetailActivity.this.finish();
		}
	}
	
	// 获取用户信息
	private void refreshUserInfo() {
		// refreshing is set only once the thread posts its start message, and onDestroy clears it.
		if (!refreshing) {
			if (!StringUtil.isEmpty(TokenUtil.getUUID())
					&& !StringUtil.isEmpty(TokenUtil.getToken())) {
				refreshThread = new ThrdRefreshUserInfo(context, handler);
				refreshThread.start();
			}
		}
	}
	
	/**
	 * Static, so pending messages do not hold this activity through the handler.
	 */
	private static class UserInfoHandler extends WeakHandler<MeDetailActivity> {
		public UserInfoHandler(MeDetailActivity owner) {
			super(owner);
		}
		
		@Override
		public void handleMessage(Message msg) {
			// Messages for a screen that is already destroyed or collected are dropped.
			MeDetailActivity owner = getOwner();
			if (owner != null && !owner.isDestroyed()) {
				switch (msg.what) {
				case ThrdRefreshUserInfo.MSG_REFRESH_START: // 开始刷新用户信息
					// Blocks further refreshes until the thread reports success or failure; the
					// loading dialog stays up for the same span.
					refreshing = true;
					// 获取用户信息
					ToastUtil.show(context, "开始获取用户信息");
					LoadingDialog.show(context, false);
					break;
				case ThrdRefreshUserInfo.MSG_REFRESH_SUCCESS: // 刷新用户信息成功
					refreshing = false;
					ToastUtil.show(context, "获取用户信息成功");
					// msg.obj carries the loaded UserInfo; filling the form needs it to be set
					// first.
					currentUser = (UserInfo) msg.obj;
					owner.populateViews();
					LoadingDialog.dismiss();
					break;
				case ThrdRefreshUserInfo.MSG_REFRESH_FAIL: // 刷新用户信息失败
					refreshing = false;
					LogUtil.error(String.valueOf(msg.obj));
					ToastUtil.show(context, "获取用户信息失败");
					LoadingDialog.dismiss();
					// 刷新用户信息失败时返回到主界面，避免用户反复操作,引起更多的问题
					owner.finish();
					break;
				default:
					break;
				}
			}
		}
	}

	@Override
	protected void prepareTopbar() {
		// The top-bar back button goes through the same handleBack as the hardware back key.
		setTopbarLeftbtn(getResources().getDrawable(R.drawable.topbar_back), "个人资料",
				new MeDetailBackListener(this));
	}

	static class MeDetailBackListener implements View.OnClickListener {
		private final MeDetailActivity activity;

		MeDetailBackListener(MeDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.handleBack();
		}
	}

	static class ChangePwdClickListener implements View.OnClickListener {
		private final MeDetailActivity activity;

		ChangePwdClickListener(MeDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// The result comes back to onActivityResult under requestCodeChangePwd.
			activity.startActivityForResult(new Intent(activity, ChangePwdActivity.class), activity.requestCodeChangePwd);
		}
	}

	static class VipClickListener implements View.OnClickListener {
		private final MeDetailActivity activity;

		VipClickListener(MeDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.startActivityForResult(new Intent(activity, VipActivity.class), activity.requestCodeVip);
		}
	}

	static class BindMobileClickListener implements View.OnClickListener {
		private final MeDetailActivity activity;

		BindMobileClickListener(MeDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.startActivityForResult(new Intent(activity, BindMobileActivity.class), activity.requestCodeBindMobile);
		}
	}

	static class BasketballClickListener implements View.OnClickListener {
		private final MeDetailActivity activity;

		BasketballClickListener(MeDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.startActivityForResult(new Intent(activity, BasketballUserActivity.class), activity.requestCodeBasketball);
		}
	}

	/**
	 * Picks the birthday, starting from the one shown (today when none), as yyyy-MM-dd.
	 */
	static class BirthdayClickListener implements View.OnClickListener {
		private final MeDetailActivity activity;

		BirthdayClickListener(MeDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Calendar.getInstance() is today; a birthday that does not parse as yyyy-MM-dd, empty
			// included, leaves it there.
			Calendar day = Calendar.getInstance();
			try {
				day.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(activity.birthdayView.getText().toString()));
			} catch (ParseException e) {
			}
			new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
					// The picker's month is zero-based, hence +1; year 1990, month 0, day 5
					// becomes "1990-01-05".
					activity.birthdayView.setText(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, dayOfMonth));
				}
			}, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH)).show();
		}
	}

	/**
	 * Picks the sex; its position is the server's gender code (0 secret, 1 male, 2 female).
	 */
	static class SexClickListener implements View.OnClickListener {
		private final MeDetailActivity activity;

		SexClickListener(MeDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			final CustomListDialog dialog = new CustomListDialog(activity);
			final String[] sexes = {"保密", "男", "女"};
			dialog.bindList(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, sexes),
					new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							activity.sexView.setText(sexes[position]);
							// The list position is stored as the code; picking "女" at position 2
							// sets the tag to 2.
							activity.sexView.setTag(position);
							dialog.dismiss();
						}
					});
			dialog.show();
		}
	}

	static class SaveClickListener implements View.OnClickListener {
		private final MeDetailActivity activity;

		SaveClickListener(MeDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.saveUserInfo();
		}
	}

	/**
	 * Leaving with changes, the user chose to save: the screen closes once the save went through.
	 */
	static class ExitDialogConfirmListener implements View.OnClickListener {
		private final MeDetailActivity activity;
		private final UserInfoSaveDialog dialog;

		ExitDialogConfirmListener(MeDetailActivity activity, UserInfoSaveDialog dialog) {
			this.activity = activity;
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			dialog.dismiss();
			// If a save is already running the dialog just closes and the screen stays open.
			if (!activity.requesting) {
				new SaveUserInfoTask(activity, true).execute();
			}
		}
	}

	/**
	 * Leaving with changes, the user chose not to save.
	 */
	static class ExitDialogCancelListener implements View.OnClickListener {
		private final MeDetailActivity activity;
		private final UserInfoSaveDialog dialog;

		ExitDialogCancelListener(MeDetailActivity activity, UserInfoSaveDialog dialog) {
			this.activity = activity;
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			dialog.dismiss();
			activity.finishWithResult();
		}
	}

	/**
	 * Sends the nickname, birthday and gender shown; the server's refusal is shown as it says it.
	 */
	static class SaveUserInfoTask extends AsyncTask<String, Void, String> {
		private final MeDetailActivity activity;
		/**
		 * True only for the exit dialog's save, which closes the screen once the save succeeds.
		 */
		private final boolean leaveAfter;
		private final EditUserInfoRequest request;

		SaveUserInfoTask(MeDetailActivity activity) {
			this(activity, false);
		}

		SaveUserInfoTask(MeDetailActivity activity, boolean leaveAfter) {
			this.activity = activity;
			this.leaveAfter = leaveAfter;
			// Only the request is built here; the form values are read in onPreExecute on the UI
			// thread.
			this.request = new EditUserInfoRequest(activity);
		}

		@Override
		protected void onPreExecute() {
			// The nickname is trimmed, the birthday is sent as shown, and sex is sent as its
			// numeric tag, e.g. "1".
			request.setUserInfo(activity.nicknameEdit.getText().toString().trim(), activity.birthdayView.getText().toString(),
					String.valueOf(DisplayUtil.toInt(activity.sexView.getTag())));
			activity.requesting = true;
			activity.taskResult = new TaskResult();
			LoadingDialog.show(activity, false);
		}

		@Override
		protected String doInBackground(String... params) {
			return ApiClient.execute(activity, request, activity.taskResult);
		}

		@Override
		protected void onPostExecute(String status) {
			activity.requesting = false;
			LoadingDialog.dismiss();
			TaskResult result = activity.taskResult;
			// When the server refuses, its message is shown and handleResult is skipped, so
			// currentUser is not updated and the screen stays open.
			if (result.getRoot() != null && result.isError()) {
				ToastUtil.show(activity, result.getErrorMsg());
				return;
			}
			ApiClient.handleResult(activity, status, result, new ApiClient.DataListener() {
				@Override
				public void onFinished(JsonNode root) {
					activity.handleSaveResult(root);
					// Closes only when handleSaveResult saw code 0 and copied the form into
					// currentUser; with any other code hasChanges stays true and the screen stays
					// open.
					if (leaveAfter && !activity.hasChanges()) {
						activity.finishWithResult();
					}
				}
			});
		}
	}
}
