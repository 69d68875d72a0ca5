/*
 * Callers check isValid before showing a dialog, because showing one over a finishing or destroyed
 * activity fails; any non-activity context passes.
 */
package com.lanvezo.app.dialog;

import android.app.Activity;
import android.content.Context;

/**
 * Whether a dialog may still be shown over a context.
 */
public class ContextUtil {
	/**
	 * False for a missing context and for an activity that is finishing or gone.
	 */
	public static boolean isValid(Context context) {
		if (context == null) {
			return false;
		}
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			return !activity.isFinishing() && !activity.isDestroyed();
		}
		return true;
	}
}
