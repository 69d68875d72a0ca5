/*
 * Opens ShareDialog, and when the user picks a platform, passes the ShareBean's title, second
 * title, image and target link to the app's share helper for that platform.
 */
package com.lanvezo.app.pluginhome.operation.share;

import android.app.Activity;

import bestv.commonlibs.model.ShareBean;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.lanvezo.app.pluginhome.view.dialog.ShareDialog;

/**
 * Shares the app's page to the platform the user picks in the share dialog.
 */
public class ShareUtil {
    /**
     * The platforms by the dialog's codes: 1 QQ, 2 QQ zone, 3 WeChat friends, 4 WeChat moments.
     */
    private static final String[] PLATFORMS = {null, QQ.NAME, QZone.NAME, Wechat.NAME, WechatMoments.NAME};

    /**
     * The bean's fields are read when the user picks, not when the dialog opens, so changes made
     * in between are what get sent.
     */
    public static void share(final Activity activity, final ShareBean shareBean) {
        new ShareDialog(activity, new ShareDialog.IShareType() {
            @Override
            public void getShareType(int shareType) {
                // The dialog's code indexes PLATFORMS directly. The call is fully qualified
                // because this class has the same simple name as the helper it calls.
                com.lanvezo.app.share.ShareUtil.shareTo(activity, PLATFORMS[shareType], shareBean.title,
                        shareBean.title2, shareBean.img_url, shareBean.target_url);
            }
        }).show();
    }
}
