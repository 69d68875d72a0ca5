// Stands in for the smacksdk request that asks a TV box for control of it.
package com.lanvezo.smacksdk.xmpp.model;

public class ControlUserRoleRequest {
    public ControlTarget target;
    public RequestCallback callback;
}
