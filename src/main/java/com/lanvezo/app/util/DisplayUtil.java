/*
 * Screen helpers: dp-to-pixel conversion, a tablet test, the cache folder, a press-twice-to-exit
 * handler whose timing lives in one static field, and a lenient int parser.
 */
package com.lanvezo.app.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * Small conversions for the screens.
 */
public class DisplayUtil {
	public static int dpToPx(Context context, int dp) {
		// Adding 0.5 before the cast rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 +
		// 0.5 = 5 px.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int dip2px(Context context, int dp) {
		return dpToPx(context, dp);
	}

	/**
	 * A tablet: the smallest screen side is 600 dp or more.
	 */
	public static boolean isTablet() {
		return Resources.getSystem().getConfiguration().smallestScreenWidthDp >= 600;
	}

	/**
	 * Whether the player shows its tap-to-play hint before loading: on tablets.
	 */
	public static boolean shouldShowHint() {
		return isTablet();
	}

	/**
	 * The app's cache folder, for web page storage.
	 */
	public static java.io.File getCacheDirectory() {
		return com.lanvezo.app.MainApplication.getContext().getCacheDir();
	}

	private static long lastBack;

	/**
	 * Back on a top screen: the first press says to press again; a second within 2 s closes the
	 * older screens.
	 */
	public static void handleBackKey(android.app.Activity activity) {
		long now = android.os.SystemClock.elapsedRealtime();
		// elapsedRealtime is positive, so 0 means no press pending. Presses at 10000 and 11500 ms
		// exit; a press at 12500 instead only re-arms and shows the toast.
		if (lastBack > 0 && now - lastBack < 2000) {
			lastBack = 0;
			com.lanvezo.app.MainApplication.getInstance().exitApp();
		} else {
			lastBack = now;
			ToastUtil.show(activity, "再按一次退出程序");
		}
	}

	/**
	 * A view tag or other value as an int; 0 when it is none.
	 */
	public static int toInt(Object value) {
		try {
			// null becomes the text null and, like "4.2" or a number out of int range, falls to 0;
			// spaces around the number are trimmed first.
			return Integer.parseInt(String.valueOf(value).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
