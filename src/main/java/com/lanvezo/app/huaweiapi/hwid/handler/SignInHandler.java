/*
 * Hwid.signIn calls this exactly once per call, with a code and an account.
 */
package com.lanvezo.app.huaweiapi.hwid.handler;

import com.huawei.hms.support.api.hwid.SignInHuaweiId;

/**
 * The result of a Huawei ID sign-in: 0 and the signed-in account, or an error code and null.
 */
public interface SignInHandler {
    void onResult(int rtnCode, SignInHuaweiId signInResult);
}
