/*
 * Fetches the init config off the main thread and hands the raw reply text to the start screen.
 */
package com.lanvezo.app.activity;

import android.os.AsyncTask;

import com.lanvezo.app.util.HttpUtil;

/**
 * Fetches the older init config: market switch, activity page and start-up ad.
 */
public class InitDataAsyncTask extends AsyncTask<Void, Void, String> {
	private final MainActivity activity;

	public InitDataAsyncTask(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	protected String doInBackground(Void... params) {
		// Runs on the task's worker thread and takes no parameters.
		return HttpUtil.get("https://api.example/app/initConfig", null);
	}

	@Override
	protected void onPostExecute(String result) {
		// Runs on the main thread again. The text is passed as it came from HttpUtil.get, so
		// parseInitData must handle whatever that returns.
		activity.parseInitData(result);
	}
}
