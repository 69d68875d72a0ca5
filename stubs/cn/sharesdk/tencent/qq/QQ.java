// Stands in for ShareSDK's QQ sign-in platform.
package cn.sharesdk.tencent.qq;

import android.content.Context;

import cn.sharesdk.framework.Platform;

import java.util.HashMap;

public class QQ extends Platform {
    public static final String NAME = "QQ";

    public QQ(Context context) {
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
        // Every account gets this nickname; QQ returns the user's own.
        res.put("nickname", "QQ用户");
        res.put("figureurl_qq_2", avatar(openid));
        return res;
    }
}
