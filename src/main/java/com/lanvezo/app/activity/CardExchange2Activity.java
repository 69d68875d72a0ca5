package com.lanvezo.app.activity;

import android.content.Context;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvezo.app.R;
import com.lanvezo.app.bean.TaskResult;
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
	private AsyncTask<String, Void, String> exchangeTask = null;
	boolean exchanging = false;
	
	TaskResult result = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cardexchange2);
		context = this;
		introUrl = getIntent().getStringExtra("EXCHANGE_INTRO_URL");
		findViews();
		bindListeners();
	}
	
	@Override
	public void onResume() {
		// Keeps the keyboard hidden on entry; the mode is set before super.onResume.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		super.onResume();
	}
	
	@Override
	public void onDestroy() {
		// Cancels a running exchange so its result does not arrive after the activity is gone.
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
		// While an exchange runs, a second tap only shows a toast, so a card cannot be submitted
		// twice.
		if (exchanging) {
			ToastUtil.show(context, "正在兑换，请稍后");
			return;
		}
		exchangeTask = new CardExchange2Task(this);
		exchangeTask.execute();
	}
	
	/**
	 * Only code 0 counts as success. A null response is ignored; a response without a code field
	 * makes findValue return null and asInt throw.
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
	 * The caller gets RESULT_OK only after a successful exchange; otherwise the default cancelled
	 * result is returned.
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
		return true;
	}

	@Override
	protected void prepareTopbar() {
		setTopbarLeftbtn(getResources().getDrawable(R.drawable.topbar_back), "BesTV会员兑换", new CardExchange2BackListener(this));
	}
	
}
