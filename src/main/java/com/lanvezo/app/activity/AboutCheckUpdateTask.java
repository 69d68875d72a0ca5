/*
 * Runs one update check as an AsyncTask. Before it starts, checkingUpdate is raised and a loading
 * dialog shown. The request runs off the main thread into a TaskResult kept on the activity. On
 * completion the flag drops, the dialog closes, and ApiClient.handleResult passes the parsed reply
 * to the listener that compares versions.
 */
package com.lanvezo.app.activity;

import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.lanvezo.app.api.ApiClient;
import com.lanvezo.app.bean.TaskResult;
import com.lanvezo.app.dialog.LoadingDialog;
import com.lanvezo.app.request.UpdateRequest;
import com.lanvezo.app.util.ToastUtil;
import com.fasterxml.jackson.databind.JsonNode;

/**
 * Asks the server for the newest version and says whether this one is up to date.
 */
public class AboutCheckUpdateTask extends AsyncTask<String, Void, String> {
	private AboutActivity activity;

	public AboutCheckUpdateTask(AboutActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		activity.checkingUpdate = true;
		LoadingDialog.show(activity.context, true);
	}

	@Override
	protected String doInBackground(String... params) {
		// Stored on the activity so onPostExecute, on the main thread, reads the same object.
		activity.taskResult = new TaskResult();
		return ApiClient.execute(activity.context, new UpdateRequest(activity.context), activity.taskResult);
	}

	@Override
	protected void onPostExecute(String status) {
		activity.checkingUpdate = false;
		LoadingDialog.dismiss();
		ApiClient.handleResult(activity.context, status, activity.taskResult, new ApiClient.DataListener() {
			@Override
			public void onFinished(JsonNode root) {
				if (root == null) {
					return;
				}
				if (root.path("code").asInt() != 0) {
					ToastUtil.show(activity.context, root.path("error").asText());
					return;
				}
				JsonNode data = root.path("data");
				// A server version_code of 12 against an installed 11 reports a new version; an
				// equal or lower one says up to date.
				if (data.path("version_code").asInt() > versionCode()) {
					ToastUtil.show(activity.context, "发现新版本" + data.path("version_name").asText());
				} else {
					ToastUtil.show(activity.context, "当前已是最新版本");
				}
			}
		});
	}

	private int versionCode() {
		try {
			return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// An unknown package counts as version 0.
			return 0;
		}
	}
}
