package com.lanvezo.app.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * Small conversions for the screens.
 */
public class DisplayUtil {
	public static int dpToPx(Context context, int dp) {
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
	 * A view tag or other value as an int; 0 when it is none.
	 */
	public static int toInt(Object value) {
		try {
			return Integer.parseInt(String.valueOf(value).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
