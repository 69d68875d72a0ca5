/*
 * Redeems a single exchange code for membership. The OK button runs CardExchangeTask, which reads
 * the code on the main thread and sends it as a CouponPayRequest in the background. Unless the
 * server reports an error, the task hands the response through ApiClient.handleResult to
 * onExchangeResult, where code 0 clears the field and records success. A second tap during a
 * request only gets a wait message. Back, by key or top bar, leaves with RESULT_OK only after a
 * success.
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
import com.lanvezo.app.request.CouponPayRequest;
import com.lanvezo.app.util.ToastUtil;
import com.fasterxml.jackson.databind.JsonNode;

/**
 * BesTv卡会员兑换
 * 
 * 
 */
public class CardExchangeActivity extends BaseActivity {
	private TextView introText;
	EditText codeEdit;
	private RelativeLayout okButton;
	
	Context context;
	private boolean exchangeSuccess = false;
	String introUrl = null;
	/**
	 * Held so onDestroy can cancel a running redemption.
	 */
	private AsyncTask<String, Void, String> exchangeTask = null;
	/**
	 * True from a passed input check until onPostExecute; exchange() refuses to start another task
	 * meanwhile.
	 */
	boolean exchanging = false;
	
	/**
	 * A fresh TaskResult per task, filled in the background and read in onPostExecute.
	 */
	TaskResult result = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cardexchange);
		context = this;
		// Optional; without it the rules link only shows a message.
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
		// cancel(true) interrupts the request and AsyncTask then skips onPostExecute.
		if (exchangeTask != null && !exchangeTask.isCancelled()) {
			exchangeTask.cancel(true);
		}
		super.onDestroy();
	}
	
	private void bindListeners() {
		introText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		introText.setOnClickListener(new CardExchangeIntroListener(this));
		okButton.setOnClickListener(new CardExchangeOkListener(this));
	}
	
	final void exchange() {
		if (exchanging) {
			ToastUtil.show(context, "正在进行兑换，请稍后");
			return;
		}
		exchangeTask = new CardExchangeTask(this);
		exchangeTask.execute();
	}
	
	/**
	 * A null root or any code other than 0 leaves the field and the success flag as they are.
	 * findValue takes the first "code" anywhere in the tree.
	 */
	final void onExchangeResult(JsonNode data) {
		if (data != null) {
			int code = data.findValue("code").asInt();
			if (code == 0) {
				codeEdit.setText("");
				exchangeSuccess = true;
				ToastUtil.show(context, "兑换成功");
			}
		}
	}
	
	private void findViews() {
		introText = (TextView) findViewById(R.id.intro_txt);
		codeEdit = (EditText) findViewById(R.id.card_code_edit);
		okButton = (RelativeLayout) findViewById(R.id.ok_btn);
	}
	
	/**
	 * The result stays RESULT_CANCELED, the default, unless a redemption succeeded.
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
		// Back is consumed; other keys return false and skip the superclass.
		return keyCode == KeyEvent.KEYCODE_BACK;
	}

	@Override
	protected void prepareTopbar() {
		setTopbarLeftbtn(getResources().getDrawable(R.drawable.topbar_back), "BesTV会员兑换", new CardExchangeBackListener(this));
	}

	/**
	 * Opens the exchange rules page handed in by the caller.
	 */
	static class CardExchangeIntroListener implements View.OnClickListener {
		private final CardExchangeActivity activity;

		CardExchangeIntroListener(CardExchangeActivity activity) {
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

	static class CardExchangeOkListener implements View.OnClickListener {
		private final CardExchangeActivity activity;

		CardExchangeOkListener(CardExchangeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.exchange();
		}
	}

	static class CardExchangeBackListener implements View.OnClickListener {
		private final CardExchangeActivity activity;

		CardExchangeBackListener(CardExchangeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finishWithResult();
		}
	}

	/**
	 * Redeems the code typed. An empty field is asked for and nothing is sent; the server's message is
	 * shown when it refuses.
	 */
	static class CardExchangeTask extends AsyncTask<String, Void, String> {
		private final CardExchangeActivity activity;
		private final CouponPayRequest request;

		CardExchangeTask(CardExchangeActivity activity) {
			this.activity = activity;
			this.request = new CouponPayRequest(activity);
		}

		@Override
		protected void onPreExecute() {
			// Read on the main thread and trimmed, so blank input is rejected.
			String code = activity.codeEdit.getText().toString().trim();
			if (code.isEmpty()) {
				ToastUtil.show(activity.context, "请输入兑换码");
				// Cancelled here, the task never runs doInBackground or onPostExecute, and
				// exchanging stays false.
				cancel(true);
				return;
			}
			request.setCardNo(code);
			activity.exchanging = true;
			activity.result = new TaskResult();
		}

		@Override
		protected String doInBackground(String... params) {
			return ApiClient.execute(activity, request, activity.result);
		}

		@Override
		protected void onPostExecute(String status) {
			// Cleared first so any outcome, an error included, permits another attempt.
			activity.exchanging = false;
			TaskResult result = activity.result;
			// A parsed error response shows the server's message and ends here.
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
