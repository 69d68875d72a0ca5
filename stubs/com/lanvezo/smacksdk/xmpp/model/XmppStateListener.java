// Stands in for the smacksdk listener of the XMPP connection's state.
package com.lanvezo.smacksdk.xmpp.model;

public interface XmppStateListener {
    void onError(int errorCode, String errorMsg);

    void onConnected(String user);

    void onLogined();

    void onDisconnected();
}
