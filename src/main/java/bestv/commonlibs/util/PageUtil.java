/*
 * Must be called right after startActivity. It applies the platform's slide_in_left to the new
 * page and fade_out to the old one, and does nothing when the context is not an Activity.
 */
package bestv.commonlibs.util;

import android.app.Activity;
import android.content.Context;

public class PageUtil {
    /**
     * Slides the new page in from the right; only an Activity can animate.
     */
    public static void doPageAnimStartActivity(Context context) {
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.fade_out);
        }
    }
}
