/*
 * Reads this package's version name from the package manager, using CommonLibs' context, through
 * one shared instance.
 */
package com.lanvezo.app.pluginplayer.util;

import android.content.Context;

import bestv.plugin.commonlibs.CommonLibs;

public class VersionUtil {
    private static final VersionUtil instance = new VersionUtil();

    public static VersionUtil getInstance() {
        return instance;
    }

    public String getVersionName() {
        Context context = CommonLibs.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
