// Stands in for the smacksdk XMPP connection to the TV box: keeps the request and listeners and
// reports that it is not connected.
package com.lanvezo.smacksdk.xmpp.core.connection;

import com.lanvezo.smacksdk.xmpp.model.ConnectionRequest;
import com.lanvezo.smacksdk.xmpp.model.XmppStateListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class StbConnection {
    public static final int ERROR_NOT_CONNECTED = -1;

    private final List<XmppStateListener> listeners = new CopyOnWriteArrayList<>();
    private ConnectionRequest request;

    public void initiate(ConnectionRequest request) {
        this.request = request;
        if (request.callback != null) {
            request.callback.initiationFailed(ERROR_NOT_CONNECTED, "not connected");
        }
    }

    public void addConnectionListener(XmppStateListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }
}
