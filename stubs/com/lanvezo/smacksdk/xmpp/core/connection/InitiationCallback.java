// Stands in for the smacksdk callback of a connection's start.
package com.lanvezo.smacksdk.xmpp.core.connection;

public interface InitiationCallback {
    void canceled();

    void initiationFailed(int errorCode, String errorMsg);

    void initialized();
}
