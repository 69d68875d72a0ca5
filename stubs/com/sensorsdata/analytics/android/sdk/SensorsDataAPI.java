// Stands in for the Sensors Analytics SDK's SensorsDataAPI; keeps what it is given in memory, sends nothing.
package com.sensorsdata.analytics.android.sdk;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SensorsDataAPI {

    public enum DebugMode { DEBUG_OFF, DEBUG_ONLY, DEBUG_AND_TRACK }

    public enum AutoTrackEventType { APP_START, APP_END, APP_VIEW_SCREEN, APP_CLICK }

    /** One tracked event: its name and properties. */
    public static class Event {
        public final String name;
        public final JSONObject properties;

        Event(String name, JSONObject properties) {
            this.name = name;
            this.properties = properties;
        }
    }

    private static SensorsDataAPI instance;

    public final String serverUrl;
    public final DebugMode debugMode;
    public boolean logEnabled;
    public final JSONObject superProperties = new JSONObject();
    public final JSONObject profile = new JSONObject();
    public final List<AutoTrackEventType> autoTrackTypes = new ArrayList<>();
    public final List<Event> events = new ArrayList<>();

    private SensorsDataAPI(String serverUrl, DebugMode debugMode) {
        this.serverUrl = serverUrl;
        this.debugMode = debugMode;
    }

    public static synchronized SensorsDataAPI sharedInstance(Context context, String serverUrl, DebugMode debugMode) {
        if (instance == null) {
            instance = new SensorsDataAPI(serverUrl, debugMode);
        }
        return instance;
    }

    /** The instance made by the three-argument call; null before it. */
    public static synchronized SensorsDataAPI sharedInstance() {
        return instance;
    }

    /**
     * Only keeps the flag; the Sensors Analytics SDK turns its log output on or off with it.
     */
    public synchronized void enableLog(boolean enable) {
        logEnabled = enable;
    }

    public synchronized void registerSuperProperties(JSONObject properties) {
        merge(superProperties, properties);
    }

    public synchronized void enableAutoTrack(List<AutoTrackEventType> types) {
        if (types != null) {
            for (AutoTrackEventType type : types) {
                if (!autoTrackTypes.contains(type)) {
                    autoTrackTypes.add(type);
                }
            }
        }
    }

    /**
     * Every call adds an event here, where the SDK tracks the installation once per install and
     * drops later calls.
     */
    public synchronized void trackInstallation(String eventName, JSONObject properties) {
        JSONObject props = new JSONObject();
        merge(props, superProperties);
        merge(props, properties);
        events.add(new Event(eventName, props));
    }

    /** An event, kept with the super properties like the installation. */
    public synchronized void track(String eventName, JSONObject properties) {
        trackInstallation(eventName, properties);
    }

    public synchronized void profileSet(JSONObject properties) {
        merge(profile, properties);
    }

    private static void merge(JSONObject into, JSONObject from) {
        if (from == null) {
            return;
        }
        for (Iterator<String> keys = from.keys(); keys.hasNext(); ) {
            String key = keys.next();
            try {
                into.put(key, from.opt(key));
            } catch (JSONException e) {
                // A bad value is left out.
            }
        }
    }
}
