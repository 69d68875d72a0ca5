// Stands in for the app's XMPP TV-box link SDK (smacksdk): one connection, never connected.
package com.lanvezo.smacksdk.xmpp.core;

import com.lanvezo.smacksdk.xmpp.core.connection.StbConnection;

public class StbConnectionManager {
    private static final StbConnectionManager instance = new StbConnectionManager();
    private final StbConnection connection = new StbConnection();

    public static StbConnectionManager getInstance() {
        return instance;
    }

    public StbConnection getConnection() {
        return connection;
    }
}
