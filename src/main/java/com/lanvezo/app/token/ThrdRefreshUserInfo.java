/*
 * Background thread that fetches the user's profile through a UserInfoRequest run by
 * ApiClient.execute, using the token from TokenUtil. It posts MSG_REFRESH_START first, then one
 * MSG_REFRESH_SUCCESS carrying a UserInfo or one MSG_REFRESH_FAIL carrying a message string. On
 * SUCCESS, parseUserInfo turns the result data into a UserInfo, and a failed parse is reported as
 * a failure.
 */
package com.lanvezo.app.token;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lanvezo.app.R;
import com.lanvezo.app.bean.TaskResult;
import com.lanvezo.app.bean.UserInfo;
import com.lanvezo.app.api.ApiClient;
import com.lanvezo.app.request.UserInfoRequest;
import com.lanvezo.app.util.StringUtil;
import com.fasterxml.jackson.databind.JsonNode;

/**
 * 刷新获取用户信息的异步任务
 */
public class ThrdRefreshUserInfo extends Thread {

	private Handler handler;

	/**
	 * MSG_REFRESH_START 表示刷新获取用户信息开始
	 */
	public static final int MSG_REFRESH_START = 10;
	/**
	 * MSG_REFRESH_SUCCESS 表示刷新获取用户信息成功
	 */
	public static final int MSG_REFRESH_SUCCESS = 11;
	/**
	 * MSG_REFRESH_FAIL 表示刷新获取用户信息失败
	 */
	public static final int MSG_REFRESH_FAIL = 12;

	private Context mContext;

	public ThrdRefreshUserInfo(Context context, Handler handler) {
		this.handler = handler;
		this.mContext = context;
	}
	/**
	 * 终止异步任务
	 */
	public void cancel() {
		// Removes pending messages but keeps the handler, so results that finish after cancel are
		// still posted.
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
	}

	@Override
	public void run() {
		super.run();

		// START goes out before any check, so a handler can get START followed at once by FAIL.
		if (handler != null) {
			Message msg = Message.obtain(handler);
			msg.what = MSG_REFRESH_START;
			handler.sendMessage(msg);
		}
		
		if(mContext == null){
			System.err.println("mContext is null");
			if (handler != null) {
				Message msg = Message.obtain(handler);
				msg.what = MSG_REFRESH_FAIL;
				msg.obj = "context为空";
				handler.sendMessage(msg);
			}
			return;
		}

		// The token comes from TokenUtil at run time, not from the constructor.
		if (StringUtil.isEmpty(TokenUtil.getToken())) {
			if (handler != null) {
				Message msg = Message.obtain(handler);
				msg.what = MSG_REFRESH_FAIL;
				msg.obj = "token为空";
				handler.sendMessage(msg);
			}
			return;
		}

		UserInfoRequest myInfoTask = new UserInfoRequest(mContext);
		TaskResult taskResult = new TaskResult();
		String strResult = ApiClient.execute(mContext, myInfoTask, taskResult);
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
				msg.what = MSG_REFRESH_FAIL;
				msg.obj = msgText;
				handler.sendMessage(msg);
			}
		} else if (strResult.equals("REFRESH_ERROR")) { // token刷新操作异常
			String msgText = mContext.getResources().getString(R.string.refresh_token_error);
			if (handler != null) {
				Message msg = Message.obtain(handler);
				msg.what = MSG_REFRESH_FAIL;
				msg.obj = msgText;
				handler.sendMessage(msg);
			}
		} else if (strResult.equals("SUCCESS")) {// 成功
			// Even on SUCCESS, the data that failed to parse turns into a FAIL message below.
			UserInfo userInfo = parseUserInfo(taskResult.getData());

			if (handler != null) {
				Message msg = Message.obtain(handler);
				if (userInfo != null) {
					msg.what = MSG_REFRESH_SUCCESS;
					msg.obj = userInfo;
				}else {
					msg.what = MSG_REFRESH_FAIL;
					msg.obj = "获取用户信息失败";
				}
				handler.sendMessage(msg);
			}
		} else {
			if (handler != null) {
				Message msg = Message.obtain(handler);
				msg.what = MSG_REFRESH_FAIL;
				msg.obj = "获取用户信息失败";
				handler.sendMessage(msg);
			}
		}
	}

	private UserInfo parseUserInfo(Object data) {
		UserInfo userInfo = null;
		try {
			// Data that is not a JsonNode throws ClassCastException, which is caught and gives
			// null.
			JsonNode dataNode = (JsonNode) data;
			userInfo = new UserInfo();

			// findValue returns null when no field of that name exists anywhere in the tree, so
			// calling asText on it throws and the whole parse returns null.
			userInfo.setUuid(dataNode.findValue("uuid").asText());
			userInfo.setAvatar(dataNode.findValue("avatar").asText());
			userInfo.setBirthday(dataNode.findValue("birthday").asText());
			userInfo.setCellphone(dataNode.findValue("cellphone").asText());
			// asInt(0) gives 0 when gender can't be read as a number; asText("保密") gives that text
			// only when gender_desc is JSON null.
			userInfo.setSex(dataNode.findValue("gender").asInt(0));
			userInfo.setSexDesc(dataNode.findValue("gender_desc").asText("保密"));
			userInfo.setNickname(dataNode.findValue("nickname").asText());
			userInfo.setRegisterTime(dataNode.findValue("register_time").asText());
			userInfo.setVipBeginTime(dataNode.findValue("vip_begin_time").asText());
			userInfo.setVipEndTime(dataNode.findValue("vip_end_time").asText());
			userInfo.setVipBeginTimeDesc(dataNode.findValue("vip_begin_time_desc").asText());
			userInfo.setVipEndTimeDesc(dataNode.findValue("vip_end_time_desc").asText());
			// asBoolean gives false unless the value reads as true.
			userInfo.setVip(dataNode.findValue("is_vip").asBoolean());
		} catch (Exception e) {
			e.printStackTrace();
			userInfo = null;
		}
		return userInfo;
	}
}
