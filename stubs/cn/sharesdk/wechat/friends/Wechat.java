// Stands in for ShareSDK's WeChat sign-in platform.
package cn.sharesdk.wechat.friends;

import android.content.Context;

import cn.sharesdk.framework.Platform;

import java.util.HashMap;

public class Wechat extends Platform {
    public static final String NAME = "Wechat";

    public Wechat(Context context) {
        super(context);
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    protected HashMap<String, Object> profile(String openid) {
        HashMap<String, Object> res = new HashMap<>();
        res.put("openid", openid);
        // Every account gets this nickname; WeChat returns the user's own.
        res.put("nickname", "微信用户");
        res.put("headimgurl", avatar(openid));
        return res;
    }
}
