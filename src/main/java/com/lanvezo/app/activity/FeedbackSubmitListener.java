/*
 * Submit button of the feedback screen: it checks the typed text, shows the loading dialog and
 * asks the screen to post it.
 */
package com.lanvezo.app.activity;

import android.view.View;

import com.lanvezo.app.dialog.LoadingDialog;
import com.lanvezo.app.util.StringUtil;
import com.lanvezo.app.util.ToastUtil;

/**
 * Sends the feedback; an empty one is refused here.
 */
public class FeedbackSubmitListener implements View.OnClickListener {
	private FeedbackActivity activity;

	public FeedbackSubmitListener(FeedbackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Empty input stops here with a toast, so no dialog opens and no request goes out.
		if (StringUtil.isEmpty(activity.contentEdit.getText().toString())) {
			ToastUtil.show(activity, "请输入反馈内容");
			return;
		}
		// The dialog opens before the request starts, and this listener never closes it.
		LoadingDialog.show(activity);
		activity.getContent("https://api.provider.example/feedback");
	}
}
