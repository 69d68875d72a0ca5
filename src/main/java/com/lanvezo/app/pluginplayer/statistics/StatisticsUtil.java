/*
 * Forwards a named sensor event and its JSON payload to a static onSensorEvent method, looked up
 * by reflection on a router class.
 */
package com.lanvezo.app.pluginplayer.statistics;

import org.json.JSONObject;

import java.lang.reflect.Method;

//通过反射调用主App中的 StatisticsRouter
public class StatisticsUtil {
    public static void onSensorEvent(String event_name, JSONObject jsonObject) {
        try {
            Class routerClass = Class.forName("com.lanvezo.app.router.StatisticsRouter");
            Method method = routerClass.getMethod("onSensorEvent", String.class, JSONObject.class);
            // The Class object is passed as the receiver, so this works only for a static method.
            // A missing class or method is caught and only printed.
            method.invoke(routerClass, event_name, jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
