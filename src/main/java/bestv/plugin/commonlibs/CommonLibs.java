/*
 * Holds the host's Application in a static field. getContext returns null until init has run, so
 * every helper that uses it depends on that order.
 */
package bestv.plugin.commonlibs;

import android.app.Application;
import android.content.Context;

/**
 * Entry of the common libraries: the host hands them its Application once, at start.
 */
public class CommonLibs {
    private static Application application;

    public static void init(Application app, String host, boolean isDebug) {
        application = app;
    }

    public static Context getContext() {
        return application;
    }
}
