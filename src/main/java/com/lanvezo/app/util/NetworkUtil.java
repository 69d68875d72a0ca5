package com.lanvezo.app.util;

import android.content.Context;
import android.telephony.TelephonyManager;

public class NetworkUtil {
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
