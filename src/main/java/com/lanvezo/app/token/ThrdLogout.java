/*
 * Background thread that logs out with the given token through a LogoutTask run by
 * ApiClient.execute and reports the result to a Handler. A null context or empty token fails at
 * once. Otherwise SUCCESS maps to MSG_LOGOUT_SUCCESS, and ERROR, REFRESH_ERROR and any other
 * result map to MSG_LOGOUT_FAIL with a message string in obj.
 */
package com.lanvezo.app.token;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lanvezo.app.R;
import com.lanvezo.app.bean.TaskResult;
import com.lanvezo.app.api.ApiClient;
import com.lanvezo.app.task.LogoutTask;
import com.lanvezo.app.util.StringUtil;

/**
 * 退出登录异步任务
 */
public class ThrdLogout extends Thread {

	private String token;
	private Handler handler;

	/**
	 * MSG_LOGOUT_SUCCESS 表示退出登录成功
	 */
	public static final int MSG_LOGOUT_SUCCESS = 1;
	/**
	 * MSG_LOGOUT_FAIL 表示退出登录失败,msg.obj为失败信息String类型
	 */
	public static final int MSG_LOGOUT_FAIL = 2;

	private Context mContext;

	public ThrdLogout(Context context, String token, Handler handler) {

		this.handler = handler;
		this.mContext = context;
		this.token = token;
	}

	/**
	 * 终止退出登录动作
	 */
	public void cancel() {
		if (handler != null) {
			// A null token removes every pending callback and message on this handler, including
			// ones not sent by this thread. The handler field is kept, so results that arrive
			// after cancel are still sent.
			handler.removeCallbacksAndMessages(null);
		}
	}

	@Override
	public void run() {
		// Constructed with no Runnable, so Thread.run does nothing here.
		super.run();

		if(mContext == null){
			System.err.println("mContext is null");
			if (handler != null) {
				Message msg = Message.obtain(handler);
				msg.what = MSG_LOGOUT_FAIL;
				msg.obj = "context为空";
				handler.sendMessage(msg);
			}
			return;
		}

		if (StringUtil.isEmpty(token)) {
			if (handler != null) {
				Message msg = Message.obtain(handler);
				msg.what = MSG_LOGOUT_FAIL;
				msg.obj = "token为空";
				handler.sendMessage(msg);
			}
			return;
		}

		LogoutTask logoutTask = new LogoutTask(mContext, token);
		TaskResult taskResult = new TaskResult();
		// execute fills taskResult, whose error code and message are used in the ERROR branch.
		String strResult = ApiClient.execute(mContext, logoutTask, taskResult);
		if (strResult.equals("ERROR")) {// 响应异常
			String msgText = "请求异常";
			// A nonzero error code with a message uses the server text; a zero code or null
			// message keeps "请求异常".
			if (taskResult != null && taskResult.getErrorCode() != 0) {
				msgText = taskResult.getErrorMsg();
				if (msgText == null) {
					msgText = "请求异常";
				}
			}
			if (handler != null) {
				Message msg = Message.obtain(handler);
				msg.what = MSG_LOGOUT_FAIL;
				msg.obj = msgText;
				handler.sendMessage(msg);
			}
		} else if (strResult.equals("REFRESH_ERROR")) {// token刷新操作异常
			String msgText = mContext.getResources().getString(R.string.refresh_token_error);
			if (handler != null) {
				Message msg = Message.obtain(handler);
				msg.what = MSG_LOGOUT_FAIL;
				msg.obj = msgText;
				handler.sendMessage(msg);
			}
		} else if (strResult.equals("SUCCESS")) {// 成功
			if (handler != null) {
				Message msg = Message.obtain(handler);
				msg.what = MSG_LOGOUT_SUCCESS;
				handler.sendMessage(msg);
			}
		} else {
			if (handler != null) {
				Message msg = Message.obtain(handler);
				msg.what = MSG_LOGOUT_FAIL;
				msg.obj = "Logout失败";
				handler.sendMessage(msg);
			}
		}
	}

}
