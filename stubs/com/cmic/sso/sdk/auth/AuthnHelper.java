// Stands in for the China Mobile SSO SDK's AuthnHelper (one-tap login); answers at once with a success code and a token made from the app id.
package com.cmic.sso.sdk.auth;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class AuthnHelper {
    private static final AuthnHelper instance = new AuthnHelper();

    public static AuthnHelper getInstance(Context context) {
        return instance;
    }

    /** Hands the listener {resultCode "103000" (success), authType, token}. */
    public void getTokenExp(String appId, String appKey, String authType, TokenListener listener) {
        JSONObject json = new JSONObject();
        try {
            json.put("resultCode", "103000");
            json.put("authType", authType);
            json.put("token", "cmcc_" + appId + "_" + UUID.randomUUID());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        // Called before getTokenExp returns and appKey is never read; the real SDK calls back only
        // after its server answers.
        listener.onGetTokenComplete(json);
    }
}
