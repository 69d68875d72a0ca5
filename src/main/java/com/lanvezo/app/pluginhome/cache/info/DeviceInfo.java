package com.lanvezo.app.pluginhome.cache.info;

import android.text.TextUtils;

import java.util.UUID;

public class DeviceInfo {
    /**
     * An id made on the first call and kept, so the device stays the same one for the server.
     */
    public static String getDeviceId() {
        String id = InfoUtils.getString("device_id");
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            InfoUtils.putString("device_id", id);
        }
        return id;
    }
}
