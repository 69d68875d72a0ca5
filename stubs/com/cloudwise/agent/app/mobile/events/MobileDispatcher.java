// Stands in for the Cloudwise mobile APM agent's lifecycle hooks (bytecode instrumentation); it records nothing.
package com.cloudwise.agent.app.mobile.events;

import java.util.List;

public class MobileDispatcher {
    public static void enterActivityLifeCycleMethod(Object activity) {
    }

    public static void insertActivityLifeCycleMethod(Object activity, boolean ended, String method) {
    }

    public static void monitorListener(List<Object> args, String cls, String method, String desc) {
    }
}
