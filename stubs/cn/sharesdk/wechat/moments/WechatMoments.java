// Stands in for ShareSDK's WeChat Moments platform (sharing only).
package cn.sharesdk.wechat.moments;

import android.content.Context;

import cn.sharesdk.wechat.friends.Wechat;

public class WechatMoments extends Wechat {
    public static final String NAME = "WechatMoments";

    public WechatMoments(Context context) {
        super(context);
    }

    @Override
    public String getName() {
        return NAME;
    }
}
