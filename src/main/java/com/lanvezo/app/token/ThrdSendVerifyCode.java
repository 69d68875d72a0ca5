/*
 * Background thread that asks for a verification code for a cellphone and type through a
 * CaptchaRequest run by ApiClient.execute. It reports MSG_SEND_SUCCESS, or MSG_SEND_FAIL with a
 * message string, to a Handler. setParams is meant to be called before start; otherwise both
 * values are passed as null.
 */
package com.lanvezo.app.token;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lanvezo.app.R;
import com.lanvezo.app.bean.TaskResult;
import com.lanvezo.app.api.ApiClient;
import com.lanvezo.app.request.CaptchaRequest;

/**
 * 发送验证码异步任务
 */
public class ThrdSendVerifyCode extends Thread {

	private Handler handler;

	/**
	 * MSG_SEND_SUCCESS 表示发送验证码成功
	 */
	public static final int MSG_SEND_SUCCESS = 1;
	/**
	 * MSG_SEND_FAIL 表示发送验证码失败,msg.obj为失败信息String类型
	 */
	public static final int MSG_SEND_FAIL = 2;

	private Context mContext;

	private String cellphone;
	private String type;

	public ThrdSendVerifyCode(Context context, Handler handler) {

		this.mContext = context;
		this.handler = handler;
	}

	/**
	 * These values are read only in run, when the request is built.
	 */
	public void setParams(String cellphone,String type){
		this.cellphone = cellphone;
		this.type = type;
	}
	
	/**
	 * 终止发送验证码动作
	 */
	public void cancel() {
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			// Clearing the field makes the later null checks drop results that finish after
			// cancel.
			handler = null;
		}
	}

	@Override
	public void run() {
		super.run();

		if(mContext == null){
			System.err.println("mContext is null");
			if (handler != null) {
				Message msg = Message.obtain(handler);
				msg.what = MSG_SEND_FAIL;
				msg.obj = "context为空";
				handler.sendMessage(msg);
			}
			return;
		}

		CaptchaRequest sendVerifyCodeTask = new CaptchaRequest(mContext);
		// Cellphone and type are passed as set, including null when setParams was never called.
		sendVerifyCodeTask.setCellphoneAndType(cellphone,type);
		TaskResult taskResult = new TaskResult();
		String strResult = ApiClient.execute(mContext, sendVerifyCodeTask, taskResult);
		if (strResult.equals("ERROR")) {// 响应异常
			String msgText = "请求异常";
			// A nonzero error code with a message uses the server text; otherwise the generic
			// "请求异常" stays.
			if (taskResult != null && taskResult.getErrorCode() != 0) {
				msgText = taskResult.getErrorMsg();
				if (msgText == null) {
					msgText = "请求异常";
				}
			}
			if (handler != null) {
				Message msg = Message.obtain(handler);
				msg.what = MSG_SEND_FAIL;
				msg.obj = msgText;
				handler.sendMessage(msg);
			}
		} else if (strResult.equals("REFRESH_ERROR")) {// token刷新操作异常
			String msgText = mContext.getResources().getString(R.string.refresh_token_error);
			if (handler != null) {
				Message msg = Message.obtain(handler);
				msg.what = MSG_SEND_FAIL;
				msg.obj = msgText;
				handler.sendMessage(msg);
			}
		} else if (strResult.equals("SUCCESS")) {// 成功
			if (handler != null) {
				Message msg = Message.obtain(handler);
				msg.what = MSG_SEND_SUCCESS;
				handler.sendMessage(msg);
			}
		} else {
			if (handler != null) {
				Message msg = Message.obtain(handler);
				msg.what = MSG_SEND_FAIL;
				msg.obj = "发送验证码失败";
				handler.sendMessage(msg);
			}
		}
	}
}
