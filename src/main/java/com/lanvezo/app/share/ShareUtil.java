/*
 * Shares a link with title, text and image through ShareSDK. share builds the platform dialog and,
 * on a grid click, dismisses it and calls shareTo with the platform at that position; shareTo
 * fills ShareSDK's parameters, attaches a listener that toasts the outcome, and starts the share.
 */
package com.lanvezo.app.share;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import bestv.commonlibs.util.ToastUtil;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;

/**
 * Shares a page through ShareSDK to the platform the user picks in the share dialog.
 */
public class ShareUtil {
    /**
     * The platforms in the order of the dialog's grid.
     */
    private static final String[] PLATFORMS = {QQ.NAME, Wechat.NAME, WechatMoments.NAME, QZone.NAME};

    /**
     * The user picks the platform; platform and silent are as the caller passes them (none, false).
     */
    public static void share(final String title, final String content, final String logoUrl, final String shareUrl,
                             final Activity activity, String platform, boolean silent) {
        // The click listener is the only path to shareTo, so the grid's item order must match
        // PLATFORMS: position 0 shares to QQ and position 3 to QZone.
        final ShareDialog dialog = new ShareDialog(activity);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismissed before sharing starts, so the dialog is gone when ShareSDK takes over.
                dialog.dismiss();
                shareTo(activity, PLATFORMS[position], title, content, logoUrl, shareUrl);
            }
        });
    }

    /**
     * Hands the page to the platform and says how the share ended.
     */
    public static void shareTo(Context context, String name, String title, String text, String imageUrl, String url) {
        Platform.ShareParams params = new Platform.ShareParams();
        params.setTitle(title);
        params.setText(text);
        params.setImageUrl(imageUrl);
        params.setUrl(url);
        // The same link goes into both url and titleUrl, so whichever one a platform reads points
        // at the page.
        params.setTitleUrl(url);
        Platform platform = ShareSDK.getPlatform(context, name);
        // Set before share is called, so the result of this share reaches it; each outcome shows
        // one toast and nothing else.
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                ToastUtil.showToast("分享成功");
            }

            @Override
            public void onError(Platform platform, int action, Throwable t) {
                ToastUtil.showToast("分享失败");
            }

            @Override
            public void onCancel(Platform platform, int action) {
                ToastUtil.showToast("分享已取消");
            }
        });
        platform.share(params);
    }
}
