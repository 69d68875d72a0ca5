/*
 * Keeps one shared instance that stores the app context, reports through IInitResultListener
 * whether it got one, and opens ZhiboActivity from a caller's activity.
 */
package com.lanvezo.sh.live.mini.library.out;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lanvezo.app.activity.ZhiboActivity;

/**
 * Entry of live TV: the app's live channels screen.
 */
public class BesTVLiveMiniStart {
    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static final BesTVLiveMiniStart instance = new BesTVLiveMiniStart();
    private Context context;

    public static BesTVLiveMiniStart getInstance() {
        return instance;
    }

    /**
     * Ready once it has the app's context to start live TV from.
     */
    public void miniInit(Context context, IInitResultListener listener) {
        // Stored before the null check, so a null context replaces any context stored earlier.
        this.context = context;
        if (context == null) {
            listener.onFailed("context is null");
        } else {
            listener.onSuccess();
        }
    }

    public void goToBesTVLiveApp(Activity activity, String phone) {
        activity.startActivity(new Intent(activity, ZhiboActivity.class));
    }
}
