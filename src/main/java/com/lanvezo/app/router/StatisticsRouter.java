/*
 * Forwards analytics events to StatisticsTool, adapting the Umeng call from one json string to an
 * event id plus an attribute map.
 */
package com.lanvezo.app.router;

import bestv.commonlibs.util.ModelUtil;

import com.lanvezo.app.host.statistics.StatisticsTool;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONObject;

public class StatisticsRouter {
    public static void onEvent(String key, String value) {
        StatisticsTool.onEvent(key, value);
    }

    public static void onBestvEvent(String key) {
        StatisticsTool.onBestvEvent(key);
    }

    public static void onUmengEvent(String params) {
        try{
            Map<String, String> attributes;
            Type mapType = new TypeToken<Map<String, String>>(){}.getType();
            // params must be a flat json object of string values; {"event_id":"play","vid":"7"}
            // yields event id "play" and attributes {"vid":"7"}. Malformed input, or the null Gson
            // returns for empty input, throws below, and the event is dropped without notice.
            attributes = ModelUtil.gson.fromJson(params, mapType);

            String event_id = attributes.get("event_id");
            attributes.remove("event_id");
            StatisticsTool.onUmengEvent(event_id, attributes);
        }
        catch (Exception e) {

        }
    }

    public static void onSensorEvent(String event_id, JSONObject obj) {
        try{
            StatisticsTool.onSensorEvent(event_id, obj);
        }
        catch (Exception e) {
        }
    }
}
