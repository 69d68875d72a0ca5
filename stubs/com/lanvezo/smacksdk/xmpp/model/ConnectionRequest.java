// Stands in for the smacksdk request to connect (and register) a control target.
package com.lanvezo.smacksdk.xmpp.model;

import com.lanvezo.smacksdk.xmpp.core.connection.InitiationCallback;

public class ConnectionRequest {
    public ControlTarget target;
    public boolean register;
    public InitiationCallback callback;
}
