/*
 * Each method writes one debug line under the tag StatsAgent with the event name and its values;
 * nothing is sent off the device.
 */
package com.lanvezo.app.stats;

import android.content.Context;

import com.lanvezo.app.util.LogUtil;

/**
 * Counts what the player screens do, in the app's log.
 */
public class StatsAgent {
	private static final String TAG = "StatsAgent";

	public static void onTvDetail(Context context, String tid) {
		LogUtil.debug(TAG, "tv_detail tid=" + tid);
	}

	public static void onTvDetailError(int code) {
		LogUtil.debug(TAG, "tv_detail error=" + code);
	}

	public static void reportRateRequest(Context context, String vid, String fdnCode) {
		LogUtil.debug(TAG, "video_rate vid=" + vid + " fdn=" + fdnCode);
	}

	public static void reportErrorCode(int code) {
		LogUtil.debug(TAG, "error code=" + code);
	}
}
