/*
 * Builds the ad request query from the os, the app's version name and the device id.
 */
package com.lanvezo.app.ad;

import android.content.Context;

import com.lanvezo.app.token.DeviceUtil;

/**
 * What ad requests say about this app and device.
 */
public class AdParams {
	public static String getQueryString(Context context) {
		String version = "";
		try {
			version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "os=android&version=" + version + "&device_id=" + DeviceUtil.getDeviceId();
	}
}
