/*
 * Redeems a membership card number and password. The OK button runs CardExchange2Task, which reads
 * and checks both fields on the main thread and sends CardPayRequest in the background. Unless the
 * server reports an error, the task passes the response through ApiClient.handleResult to
 * onExchangeResult, where code 0 clears the fields and records success. The exchanging flag turns
 * away a second tap while a request runs. Back, by key or top bar, leaves with RESULT_OK only
 * after a success.
 */
package com.lanvezo.app.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvezo.app.R;
import com.lanvezo.app.api.ApiClient;
import com.lanvezo.app.bean.TaskResult;
import com.lanvezo.app.request.CardPayRequest;
import com.lanvezo.app.util.ToastUtil;
import com.fasterxml.jackson.databind.JsonNode;

/**
 * BesTv卡会员兑换
 * 
 * 
 */
public class CardExchange2Activity extends BaseActivity {
	private TextView introText;
	EditText codeEdit, pwdEdit;
	private RelativeLayout okButton;
	
	Context context;
	private boolean exchangeSuccess = false;
	String introUrl = null;
	/**
	 * Kept so onDestroy can cancel a redemption still running.
	 */
	private AsyncTask<String, Void, String> exchangeTask = null;
	/**
	 * Set only after both fields pass the checks and cleared in onPostExecute; while true,
	 * exchange() shows a wait message instead.
	 */
	boolean exchanging = false;
	
	/**
	 * Replaced by each task, filled by ApiClient.execute in the background and read in
	 * onPostExecute.
	 */
	TaskResult result = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cardexchange2);
		context = this;
		// May be absent; the rules link then shows a message instead of opening a page.
		introUrl = getIntent().getStringExtra("EXCHANGE_INTRO_URL");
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
		// cancel(true) interrupts the background call and makes AsyncTask skip onPostExecute, so
		// no result reaches a destroyed screen.
		if (exchangeTask != null && !exchangeTask.isCancelled()) {
			exchangeTask.cancel(true);
		}
		super.onDestroy();
	}
	
	private void bindListeners() {
		introText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		introText.setOnClickListener(new CardExchange2IntroListener(this));
		okButton.setOnClickListener(new CardExchange2OkListener(this));
	}
	
	final void exchange() {
		if (exchanging) {
			ToastUtil.show(context, "正在兑换，请稍后");
			return;
		}
		exchangeTask = new CardExchange2Task(this);
		exchangeTask.execute();
	}
	
	/**
	 * Only code 0 counts; a null root or any other code changes nothing. findValue returns the
	 * first "code" field anywhere in the tree.
	 */
	final void onExchangeResult(JsonNode data) {
		if (data != null) {
			int code = data.findValue("code").asInt();
			if (code == 0) {
				exchangeSuccess = true;
				ToastUtil.show(context, "兑换成功");
				codeEdit.setText("");
				pwdEdit.setText("");
			}
		}
	}
	
	private void findViews() {
		introText = (TextView) findViewById(R.id.intro_txt);
		codeEdit = (EditText) findViewById(R.id.card_code_edit);
		pwdEdit = (EditText) findViewById(R.id.card_pwd_edit);
		okButton = (RelativeLayout) findViewById(R.id.ok_btn);
	}
	
	/**
	 * Without a success the result stays the default RESULT_CANCELED.
	 */
	final void finishWithResult() {
		if (!exchangeSuccess) {
			finish();
		} else {
			setResult(RESULT_OK);
			finish();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishWithResult();
		}
		// Back is reported handled; any other key returns false without reaching the superclass.
		return keyCode == KeyEvent.KEYCODE_BACK;
	}

	@Override
	protected void prepareTopbar() {
		setTopbarLeftbtn(getResources().getDrawable(R.drawable.topbar_back), "BesTV会员兑换", new CardExchange2BackListener(this));
	}

	/**
	 * Opens the exchange rules page handed in by the caller.
	 */
	static class CardExchange2IntroListener implements View.OnClickListener {
		private final CardExchange2Activity activity;

		CardExchange2IntroListener(CardExchange2Activity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			if (activity.introUrl == null || activity.introUrl.isEmpty()) {
				ToastUtil.show(activity.context, "没有规则说明");
				return;
			}
			Intent intent = new Intent(activity, WebPageActivity.class);
			intent.putExtra(WebPageActivity.EXTRA_URL, activity.introUrl);
			intent.putExtra(WebPageActivity.EXTRA_TITLE, "会员兑换规则");
			activity.startActivity(intent);
		}
	}

	static class CardExchange2OkListener implements View.OnClickListener {
		private final CardExchange2Activity activity;

		CardExchange2OkListener(CardExchange2Activity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.exchange();
		}
	}

	static class CardExchange2BackListener implements View.OnClickListener {
		private final CardExchange2Activity activity;

		CardExchange2BackListener(CardExchange2Activity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finishWithResult();
		}
	}

	/**
	 * Redeems the card number and password typed. An empty field is asked for and nothing is sent; the server's message is
	 * shown when it refuses.
	 */
	static class CardExchange2Task extends AsyncTask<String, Void, String> {
		private final CardExchange2Activity activity;
		private final CardPayRequest request;

		CardExchange2Task(CardExchange2Activity activity) {
			this.activity = activity;
			this.request = new CardPayRequest(activity);
		}

		@Override
		protected void onPreExecute() {
			// Runs on the main thread, so the views are read here; trimming makes whitespace-only
			// input count as empty.
			String code = activity.codeEdit.getText().toString().trim();
			String pwd = activity.pwdEdit.getText().toString().trim();
			if (code.isEmpty()) {
				ToastUtil.show(activity.context, "请输入卡号");
				// Cancelling in onPreExecute means doInBackground and onPostExecute never run, so
				// exchanging stays false and a retry is allowed.
				cancel(true);
				return;
			}
			if (pwd.isEmpty()) {
				ToastUtil.show(activity.context, "请输入密码");
				cancel(true);
				return;
			}
			// The password is passed first, then the card number.
			request.setCardCredentials(pwd, code);
			activity.exchanging = true;
			activity.result = new TaskResult();
		}

		@Override
		protected String doInBackground(String... params) {
			return ApiClient.execute(activity, request, activity.result);
		}

		@Override
		protected void onPostExecute(String status) {
			// Cleared before any result check so every outcome allows a new attempt.
			activity.exchanging = false;
			TaskResult result = activity.result;
			// A parsed response marked as an error shows the server's message and stops here.
			if (result.getRoot() != null && result.isError()) {
				ToastUtil.show(activity.context, result.getErrorMsg());
				return;
			}
			ApiClient.handleResult(activity.context, status, result, new ApiClient.DataListener() {
				@Override
				public void onFinished(JsonNode root) {
					activity.onExchangeResult(root);
				}
			});
		}
	}
}
