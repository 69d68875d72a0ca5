// Stands in for Huawei HMS's Huawei ID sign-in service; signs in at once, with no page, as an account made from the app's package.
package com.huawei.hms.support.api.hwid;

import android.content.Context;

import java.util.UUID;

public class HuaweiIdSignIn {

    /** The account signed in on this device for the app; forceLogin would show the sign-in page. */
    public static SignInHuaweiId signIn(Context context, boolean forceLogin) {
        String uid = String.valueOf(Math.abs(context.getPackageName().hashCode()));
        return new SignInHuaweiId(uid, "hw_openid_" + uid, "华为用户" + uid.substring(uid.length() - 4),
                "hw_token_" + UUID.randomUUID(), 0);
    }
}
