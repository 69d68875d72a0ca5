package com.lanvezo.app.pluginhome.operation.share;

import android.app.Activity;

import bestv.commonlibs.model.ShareBean;
import bestv.commonlibs.util.LogUtil;

/**
 * Shares the app's page to a chosen platform.
 */
public class ShareUtil {
    public static void share(Activity activity, ShareBean shareBean) {
        LogUtil.d("ShareUtil", "share " + shareBean.target_url);
    }
}
