/*
 * Resolves strings, colors and the status bar height from resources, taking the first two from the
 * application context.
 */
package bestv.commonlibs.util;

import android.content.Context;

import bestv.plugin.commonlibs.CommonLibs;

public class UiUtil {
    public static String getString(int resId) {
        return CommonLibs.getContext().getString(resId);
    }

    public static int getColor(int resId) {
        return CommonLibs.getContext().getResources().getColor(resId);
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier gives 0 when the platform has no status_bar_height dimen, and the method
        // then returns a height of 0.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
