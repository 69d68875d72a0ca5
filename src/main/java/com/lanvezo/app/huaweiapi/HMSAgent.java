package com.lanvezo.app.huaweiapi;

import android.app.Application;

/**
 * Huawei mobile services, used on the Huawei channel only.
 */
public class HMSAgent {
    private static Application application;

    public static void init(Application app) {
        application = app;
    }
}
