// Stands in for the smacksdk control target: a user id and a display name.
package com.lanvezo.smacksdk.xmpp.model;

public class ControlTarget {
    public final String id;
    public final String name;

    public ControlTarget(String id, String name) {
        this.id = id;
        this.name = name;
    }
}
