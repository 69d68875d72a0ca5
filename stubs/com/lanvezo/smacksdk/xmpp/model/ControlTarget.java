// Stands in for the smacksdk control target: a user id and a display name.
package com.lanvezo.smacksdk.xmpp.model;

public class ControlTarget {
    public final String id;
    public final String name;
    /** When a TV box was bound, epoch milliseconds; 0 for other targets. */
    public long bindTime;

    public ControlTarget(String id) {
        this(id, null);
    }

    public ControlTarget(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public long getBindTime() {
        return bindTime;
    }
}
