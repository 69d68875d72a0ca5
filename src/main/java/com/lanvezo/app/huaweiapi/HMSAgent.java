/*
 * Keeps the Application passed to init() in a static field, and Hwid.signIn reads that field to
 * decide whether to call the Huawei sign-in API at all.
 */
package com.lanvezo.app.huaweiapi;

import android.app.Application;

import com.huawei.hms.support.api.hwid.HuaweiIdSignIn;
import com.lanvezo.app.huaweiapi.hwid.handler.SignInHandler;

/**
 * Huawei mobile services, used on the Huawei channel only.
 */
public class HMSAgent {
    private static Application application;

    public static void init(Application app) {
        application = app;
    }

    /**
     * Huawei ID sign-in.
     */
    public static class Hwid {
        /**
         * Hands the handler 0 and the signed-in account; -1 and null when the agent was never
         * initialised (any channel but Huawei's).
         */
        public static void signIn(boolean forceLogin, SignInHandler handler) {
            if (application == null) {
                handler.onResult(-1, null);
                return;
            }
            // The sign-in call runs on the caller's thread, and its return value reaches the
            // handler before signIn returns.
            handler.onResult(0, HuaweiIdSignIn.signIn(application, forceLogin));
        }
    }
}
