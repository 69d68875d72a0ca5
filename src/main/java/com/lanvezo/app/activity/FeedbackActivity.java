/*
 * Collects feedback text and a contact string and submits them to the feedback endpoint. A text
 * watcher is attached to the content field, and the counter label starts at a 200-character
 * allowance. taskWorking is keyed by the endpoint URL in params[0]: it builds the request from
 * both fields, sends it and keeps the outcome in result. taskComplete then dismisses the loading
 * dialog and passes the response and result to ApiClient.handleResult.
 */
package com.lanvezo.app.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvezo.app.R;
import com.lanvezo.app.api.ApiClient;
import com.lanvezo.app.bean.TaskResult;
import com.lanvezo.app.dialog.LoadingDialog;
import com.lanvezo.app.request.FeedbackRequest;
import com.lanvezo.app.util.TaskListener;

public class FeedbackActivity extends BaseActivity implements TaskListener {
	
	@SuppressWarnings("unused")
	private final String TAG = "FeedbackActivity";

	Context context;
	EditText contentEdit;
	private EditText contactEdit;
	TextView leftNumView;
	
	/**
	 * Created when the field is initialized, so it exists before onCreate attaches it to the
	 * content field.
	 */
	private TextWatcher textWatcher = new ContentTextWatcher(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		context = this;
		
		setAsyncListener(this);
		
		contentEdit = (EditText)findViewById(R.id.content);
		contactEdit = (EditText)findViewById(R.id.contact);
		leftNumView = (TextView)findViewById(R.id.leftnum);
		contentEdit.addTextChangedListener(textWatcher);
		
		leftNumView.setText("还可以输入200字");
		
		findViewById(R.id.submitbtn).setOnClickListener(new FeedbackSubmitListener(this));
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Written by taskWorking and read by taskComplete, so it always holds the outcome of the
	 * latest submit.
	 */
	private TaskResult result = null;
	@Override
	public String taskWorking(String[] params) {
		if(params[0].equals("https://api.provider.example/feedback")) {
			FeedbackRequest request = new FeedbackRequest(context);
			request.setParams(contactEdit.getText().toString(), contentEdit.getText().toString());
			result = new TaskResult();
			// Returns the raw response string, which taskComplete receives as responseStr; any
			// other key returns null.
			return ApiClient.execute(context, request, result);
		}
		return null;
	}

	@Override
	public void taskComplete(String responseStr, String[] params) {
		if(params[0].equals("https://api.provider.example/feedback")) {
			LoadingDialog.dismiss();
			ApiClient.handleResult(context, responseStr, result, new FeedbackResultCallback(this));
		}
	}
	
	@Override
	protected void prepareTopbar() {
		setTopbarLeftbtn(R.drawable.topbar_back,R.string.feedback, new FeedbackBackListener(this));
	}

}
