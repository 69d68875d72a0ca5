/*
 * Holds this application's push message permission name as a constant.
 */
package com.lanvezo.app;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.china.mobile.nmg.tv.app.permission.JPUSH_MESSAGE";
    }
}
