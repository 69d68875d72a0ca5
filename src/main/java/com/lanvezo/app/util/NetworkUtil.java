/*
 * isConnected is true only when an active network exists and is connected; getImei returns null
 * when the telephony lookup throws, for example without the phone-state permission.
 */
package com.lanvezo.app.util;

import android.content.Context;
import android.telephony.TelephonyManager;

public class NetworkUtil {
	/**
	 * Whether some network is connected.
	 */
	public static boolean isConnected(Context context) {
		android.net.NetworkInfo info = ((android.net.ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * The phone's IMEI, or null where the app may not read it.
	 */
	public static String getImei(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			return tm.getDeviceId();
		} catch (Exception e) {
			return null;
		}
	}
}
