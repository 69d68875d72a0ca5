package com.lanvezo.sh.live.mini.library.out;

import android.app.Activity;
import android.content.Context;

/**
 * Entry of the live TV mini app.
 */
public class BesTVLiveMiniStart {
    private static final BesTVLiveMiniStart instance = new BesTVLiveMiniStart();
    private Context context;
    private String phone;

    public static BesTVLiveMiniStart getInstance() {
        return instance;
    }

    public void miniInit(Context context, IInitResultListener listener) {
        this.context = context;
        listener.onSuccess();
    }

    public void goToBesTVLiveApp(Activity activity, String phone) {
        this.phone = phone;
    }
}
