// Stands in for the vendor's client sign-in SDK (shell init and token refresh); it has no server.
package com.lanvezo.app.login;

import android.content.Context;

import com.lanvezo.app.view.InitShellApplicationContextListener;

public class BestvClientSdk {
    private static final BestvClientSdk instance = new BestvClientSdk();
    private static boolean initialized;

    public interface OnRefreshTokenListener {
        String onRefreshToken();
    }

    public static BestvClientSdk getInstance() {
        return instance;
    }

    /** The sign-in server; the stand-in has none. */
    public void setBaseUrl(String baseUrl) {
    }

    public static boolean IsInitializedComplete() {
        return initialized;
    }

    /**
     * Initialises with the app's token; fails while there is none.
     */
    public static void InitShellApplicationContext(Context context, String token, InitShellApplicationContextListener listener) {
        initialized = token != null && token.length() > 0;
        if (initialized) {
            listener.onInitComplete();
        } else {
            listener.onInitFailed();
        }
    }

    /** Asked for a fresh token when the SDK's expires; the stand-in's never does. */
    public void setRefreshTokenListener(OnRefreshTokenListener listener) {
    }
}
