/*
 * Runs a RequestTask, parses its body into the given TaskResult and reports a status string.
 * execute refreshes the token and runs the request once more when the parsed code is
 * CODE_TOKEN_INVALID. request, send, executeForStatus and sendForStatus all go straight to
 * execute. handleResult then hands the root to a DataListener and shows a toast only when no root
 * was read. The same TaskResult is reused on the retry, so the second run overwrites its fields.
 */
package com.lanvezo.app.api;

import android.content.Context;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.lanvezo.app.R;
import com.lanvezo.app.bean.BestvHttpResponse;
import com.lanvezo.app.bean.TaskResult;
import com.lanvezo.app.http.RequestTask;
import com.lanvezo.app.util.LogUtil;
import com.lanvezo.app.util.ToastUtil;

import bestv.commonlibs.net.token.TokenHelper;

/**
 * Runs the older requests: reads the reply into a TaskResult and answers "SUCCESS", "ERROR" or
 * "REFRESH_ERROR". A reply that says the token is no longer valid gets a fresh token and the
 * request is sent once more.
 */
public class ApiClient {
	public static final String SUCCESS = "SUCCESS";
	public static final String ERROR = "ERROR";
	public static final String REFRESH_ERROR = "REFRESH_ERROR";
	/**
	 * Returned only by refreshToken; callers of execute never receive it.
	 */
	public static final String REFRESHED = "REFRESHED";
	/**
	 * The server's code for a token without a valid session.
	 */
	public static final int CODE_TOKEN_INVALID = 20036;

	/**
	 * Gets the callback's JSON root, or null when no reply could be read.
	 */
	public interface DataListener {
		void onFinished(JsonNode root);
	}

	public static String execute(Context context, RequestTask request, TaskResult result) {
		String status = run(request, result);
		// Checked whatever run returned; a network or parse failure sets the code to -1, so only a
		// parsed reply can start a refresh.
		if (result.getErrorCode() == CODE_TOKEN_INVALID) {
			if (!REFRESHED.equals(refreshToken(context))) {
				// The result still holds the first reply's root and its code 20036.
				return REFRESH_ERROR;
			}
			// If the second reply again carries 20036, the status is ERROR and no further refresh
			// is tried.
			status = run(request, result);
		}
		return status;
	}

	public static String request(Context context, RequestTask request, TaskResult result) {
		return execute(context, request, result);
	}

	public static String send(Context context, RequestTask request, TaskResult result) {
		return execute(context, request, result);
	}

	public static String executeForStatus(Context context, RequestTask request, TaskResult result) {
		return execute(context, request, result);
	}

	public static String sendForStatus(Context context, RequestTask request, TaskResult result) {
		return execute(context, request, result);
	}

	private static String run(RequestTask request, TaskResult result) {
		BestvHttpResponse response = request.execute();
		// Any non-zero code counts as a failure; -1 marks it as decided here, not by the server.
		if (response == null || response.getHttpCode() != 0) {
			result.setErrorCode(-1);
			result.setErrorMsg("网络异常，请稍后重试");
			return ERROR;
		}
		try {
			// setRoot reads the code and error from the parsed tree, and the return below depends
			// on them.
			result.setRoot(new ObjectMapper().readTree(response.getHttpResponseResult()));
		} catch (Exception e) {
			LogUtil.log("ApiClient", "bad reply: " + e);
			result.setErrorCode(-1);
			result.setErrorMsg("数据异常");
			return ERROR;
		}
		// Example: code 0 gives SUCCESS; 20036 gives ERROR, which execute then turns into a
		// refresh.
		return result.getErrorCode() == 0 ? SUCCESS : ERROR;
	}

	/**
	 * Gets this device a fresh token from the server and keeps it.
	 */
	public static String refreshToken(Context context) {
		// REFRESHED only when getNetToken returns a non-null token.
		return TokenHelper.getNetToken() != null ? REFRESHED : ERROR;
	}

	/**
	 * Hands the callback the reply's root, whatever its code; without one it says what failed
	 * and hands it null.
	 */
	public static void handleResult(Context context, String status, TaskResult result, DataListener listener) {
		// A root can be present with a non-zero code; the listener gets it and decides what to do.
		JsonNode root = (JsonNode) result.getRoot();
		if (root == null) {
			if (REFRESH_ERROR.equals(status)) {
				ToastUtil.show(context, context.getString(R.string.refresh_token_error));
			} else if (result.getErrorMsg() != null) {
				ToastUtil.show(context, result.getErrorMsg());
			}
		}
		listener.onFinished(root);
	}

	public static void handleResponse(Context context, String status, TaskResult result, DataListener listener) {
		handleResult(context, status, result, listener);
	}

	public static void parse(Context context, String status, TaskResult result, DataListener listener) {
		handleResult(context, status, result, listener);
	}
}
