/*
 * Sends every toast through the application context on the main looper; the first overload ignores
 * its Context argument.
 */
package bestv.commonlibs.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import bestv.plugin.commonlibs.CommonLibs;

public class ToastUtil {
    public static void showToast(Context context, String msg) {
        showToast(msg);
    }

    /**
     * Shows a short toast on the main thread, whatever thread calls it.
     */
    public static void showToast(final String msg) {
        // Even on the main thread the toast is posted, so it shows on a later loop turn rather
        // than at once.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(CommonLibs.getContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
