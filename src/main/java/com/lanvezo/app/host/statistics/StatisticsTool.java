/*
 * Routes every event helper to SensorsDataAPI.track. onEvent wraps a single value under the key
 * value, onUmengEvent converts a string map to a JSONObject, and onBestvEvent sends no properties.
 */
package com.lanvezo.app.host.statistics;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.json.JSONObject;

import java.util.Collections;
import java.util.Map;

/**
 * The app's usage statistics: every event goes to the analytics SDK.
 */
public class StatisticsTool {
    private static boolean inited;

    public static void initStatistics() {
        inited = true;
    }

    public static void onEvent(String key, String value) {
        // Example: onEvent("play", "news") tracks the event play with the properties
        // {"value":"news"}.
        onUmengEvent(key, Collections.singletonMap("value", value));
    }

    public static void onBestvEvent(String key) {
        onSensorEvent(key, new JSONObject());
    }

    public static void onUmengEvent(String eventId, Map<String, String> map) {
        onSensorEvent(eventId, new JSONObject(map));
    }

    public static void onSensorEvent(String eventId, JSONObject properties) {
        SensorsDataAPI.sharedInstance().track(eventId, properties);
    }
}
