/*
 * Background thread that calls ApiClient.refreshToken only when
 * MainApplication.refreshTokenEnabled is set. It records the current time with setTokenRefreshTime
 * only when the result is REFRESHED. Other results are ignored, and exceptions are logged.
 */
package com.lanvezo.app.token;

import android.content.Context;

import com.lanvezo.app.MainApplication;
import com.lanvezo.app.api.ApiClient;
import com.lanvezo.app.util.LogUtil;

/**
 * 后台刷新Token线程
 */
public class ThrdRefreshToken extends Thread {

	private final String TAG = "ThrdRefreshToken";
	private Context mContext;

	public ThrdRefreshToken(Context context) {
		this.mContext = context;
	}

	@Override
	public void run() {
		if (MainApplication.refreshTokenEnabled) {
			try {
				String resultCode = ApiClient.refreshToken(mContext);
				if (resultCode.equals("REFRESHED")) {
					LogUtil.log(TAG, "后台刷新token成功");
					MainApplication.setTokenRefreshTime(System.currentTimeMillis());
				}
			} catch (Exception e) {
				e.printStackTrace();
				LogUtil.log(TAG, "后台刷新token捕获异常[" + e.getLocalizedMessage() + "]");
				LogUtil.log(TAG, "后台刷新token失败");
				super.run();
			}
		}
	}
}
