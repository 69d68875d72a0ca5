// Stands in for the China Mobile SSO SDK's TokenListener (the one-tap login result callback).
package com.cmic.sso.sdk.auth;

import org.json.JSONObject;

public interface TokenListener {
    void onGetTokenComplete(JSONObject json);
}
