/*
 * Starts each login method and reports third-party results back to the app. The login, VIP and
 * phone-binding screens are opened through JumpUtil by page code, the WeChat flow is handed to
 * LoginUtil, and the QQ flow runs inside QQLoginActivity. The Huawei and CMCC flows are
 * asynchronous: their SDK callbacks pack the result into an intent and broadcast it, limited to
 * this app's package, for a receiver elsewhere to handle.
 */
package com.lanvezo.app.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import bestv.commonlibs.router.JumpUtil;

import com.lanvezo.app.huaweiapi.HMSAgent;
import com.lanvezo.app.huaweiapi.hwid.handler.SignInHandler;
import com.lanvezo.app.payshare.thirdlogin.LoginUtil;
import com.lanvezo.app.payshare.thirdlogin.QQLoginActivity;
import com.lanvezo.app.pluginhome.util.SharePersist;
import com.cmic.sso.sdk.auth.AuthnHelper;
import com.cmic.sso.sdk.auth.TokenListener;
import com.huawei.hms.support.api.hwid.SignInHuaweiId;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static entry points for each login flow. Third-party results come back as a broadcast with
 * action "com.lanvezo.app.LoginThirdReciver", carrying "login_type" and, on success, a "json" extra.
 */
public class LoginRouter {

    private LoginRouter loginRouter = null;

    public LoginRouter getInstance() {
        return new LoginRouter();
    }

    public static void showLogin(Context context, String json) {
        JumpUtil.jumpByAttr(context, RouterPage.page_login);
    }

    public static void showLogin(Context context) {
        JumpUtil.jumpByAttr(context, RouterPage.page_login);
    }

    public static void WxLogin(Activity activity) {
        LoginUtil.WxLogin(activity);
    }

    public static void QqLogin(Context context) {
        // QQ sign-in runs in its own activity, so this method only launches it and returns at
        // once.
        Intent intent = new Intent(context, QQLoginActivity.class);
        context.startActivity(intent);
    }

    public static void HuaweiLogin(final Context context) {
        // The handler captures context and uses it when the Huawei SDK reports back, which may be
        // after this method has returned.
        HMSAgent.Hwid.signIn(true, new SignInHandler() {
            @Override
            public void onResult(int resultCode, SignInHuaweiId huaweiId) {
                //处理返回结果
                Intent intent = new Intent();
                // Success needs both result code 0 and a non-null id; any other code, or a null
                // id, is reported as "hw_fail" with no json extra.
                if (resultCode == 0 && huaweiId != null){
                    JSONObject obj = new JSONObject();
                    try {
                        // org.json drops a key whose value is null, so a missing field leaves its
                        // key out of the object.
                        obj.put("uid", huaweiId.getUid());
                        obj.put("gender", huaweiId.getGender());
                        obj.put("openId", huaweiId.getOpenId());
                        obj.put("displayName", huaweiId.getDisplayName());
                        obj.put("accessToken", huaweiId.getAccessToken());
                    } catch (JSONException e) {
                        // If a put throws, the object is still broadcast with whatever keys were
                        // added before the failure.
                        e.printStackTrace();
                    }

                    intent.setAction("com.lanvezo.app.LoginThirdReciver");
                    intent.putExtra("login_type", "hw");
                    intent.putExtra("json", obj.toString());
                }
                else {
                    Log.e("LoginRouter", "sss signIn---error: " + resultCode);
                    intent.setAction("com.lanvezo.app.LoginThirdReciver");
                    intent.putExtra("login_type", "hw_fail");
                }
                // setPackage restricts delivery to receivers in this app's own package; both the
                // success and failure branches reach this line, so a broadcast is sent either way.
                intent.setPackage(context.getPackageName());
                context.sendBroadcast(intent);
            }
        });
    }

    public static void showVip(Context context) {
        JumpUtil.jumpByAttr(context, RouterPage.page_vip);
    }

    private static String CMCC_APPID = "YOUR_CMCC_APPID";
    private static String CMCC_APPKEY = "YOUR_CMCC_APPKEY";
    public static void CmccLogin(final Context context) {
        // Both stored values are reset before the request so the callback measures from this call:
        // getPrePhoneTimes is zeroed and phonetimes holds the start time in milliseconds.
        SharePersist.getInstance().putLong(context, "getPrePhoneTimes", 0);
        SharePersist.getInstance().putLong(context, "phonetimes", System.currentTimeMillis());
        AuthnHelper mAuthnHelper = AuthnHelper.getInstance(context.getApplicationContext());
        // The listener runs when the token request completes; a null result sends no broadcast, so
        // receivers hear nothing in that case.
        mAuthnHelper.getTokenExp(CMCC_APPID, CMCC_APPKEY, "24", new TokenListener() {
            @Override
            public void onGetTokenComplete(JSONObject json) {
                if (json != null) {
                    try {
                        long getPrePhoneTimes = SharePersist.getInstance().getLong(context, "getPrePhoneTimes");
                        long phonetimes = SharePersist.getInstance().getLong(context, "phonetimes");
                        // With getPrePhoneTimes still 0 as stored above, the time elapsed since
                        // phonetimes is added; a start of 1000 and a callback at 3500 give
                        // "phonetimes": 2500. The else branch adds a value only when phonetimes
                        // reads 0 and getPrePhoneTimes does not.
                        if (getPrePhoneTimes == 0) {
                            json.put("phonetimes", System.currentTimeMillis() - phonetimes);
                        } else {
                            if (phonetimes == 0) {
                                json.put("getPrePhoneTimes", System.currentTimeMillis() - getPrePhoneTimes);
                            }
                        }

                        String token = json.toString();
                        Intent intent = new Intent();
                        intent.setAction("com.lanvezo.app.LoginThirdReciver");
                        intent.putExtra("login_type", "cmcc");
                        intent.putExtra("json", token);
                        intent.setPackage(context.getPackageName());
                        context.sendBroadcast(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public static void bindPhone(Context context) {
        JumpUtil.jumpByAttr(context, RouterPage.page_bindphone);
    }

}
