// Stands in for the smacksdk request that logs this phone's user in to the TV-box link.
package com.lanvezo.smacksdk.xmpp.model;

public class LoginRequest {
    public ControlTarget target;
    public boolean login;
    public boolean autoReconnect;
    public RequestCallback callback;
}
