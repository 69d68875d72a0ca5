// Stands in for the Sensors Analytics SDK's SensorsDataUtils; reads the application's manifest meta-data.
package com.sensorsdata.analytics.android.sdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class SensorsDataUtils {

    /** The meta-data value of key as a string; "" when absent or unreadable. */
    @SuppressWarnings("deprecation")
    public static String getApplicationMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData == null) {
                return "";
            }
            Object value = info.metaData.get(key);
            return value == null ? "" : String.valueOf(value);
        } catch (Exception e) {
            return "";
        }
    }
}
