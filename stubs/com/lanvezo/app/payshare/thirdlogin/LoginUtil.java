// Stands in for the pay-and-share module's third-party sign-in (WeChat and QQ SDK authorisation); signs in at once as an account made from the app's package and reports it as the app's login broadcast.
package com.lanvezo.app.payshare.thirdlogin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class LoginUtil {

    public static void WxLogin(Activity activity) {
        sendResult(activity, "wx");
    }

    /** Broadcasts "com.lanvezo.app.LoginThirdReciver" with login_type and json {openId, nickname, avatar, accessToken}. */
    static void sendResult(Context context, String type) {
        String uid = String.valueOf(Math.abs(context.getPackageName().hashCode()));
        JSONObject json = new JSONObject();
        try {
            json.put("openId", type + "_openid_" + uid);
            json.put("nickname", type + "用户" + uid.substring(uid.length() - 4));
            json.put("avatar", "");
            json.put("accessToken", type + "_token_" + UUID.randomUUID());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        Intent intent = new Intent("com.lanvezo.app.LoginThirdReciver");
        intent.putExtra("login_type", type);
        intent.putExtra("json", json.toString());
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
