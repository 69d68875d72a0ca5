/*
 * Chooses the first screen at launch from two locally stored values, then closes itself.
 */
package com.lanvezo.app.host.splash;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import bestv.commonlibs.cache.local.LocalInfoUtils;

/**
 * The launcher: a first run, or a guide newer than the one shown, opens the guide; otherwise the
 * splash.
 */
public class StartActivity extends Activity {
    private static final String GUIDE_VERSION = "111";

    public static void showActivity(Activity activity) {
        activity.startActivity(new Intent(activity, StartActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The guide opens unless guide_need is exactly "0" and guide_ver equals GUIDE_VERSION. A
        // missing value fails equals, so it also opens the guide.
        if (!"0".equals(LocalInfoUtils.getString("guide_need"))
                || !GUIDE_VERSION.equals(LocalInfoUtils.getString("guide_ver"))) {
            GuideAndReloadPluginsActivity.showActivity(this);
        } else {
            SplashActivity.showActivity(this);
        }
        // Finishing here keeps this screen out of the back stack.
        finish();
    }
}
