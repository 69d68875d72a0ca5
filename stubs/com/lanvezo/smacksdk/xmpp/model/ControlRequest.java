// Stands in for the smacksdk control message sent to a target (a TV box, or the user's own id).
package com.lanvezo.smacksdk.xmpp.model;

public class ControlRequest {
    public ControlTarget target;
    public RequestCallback callback;
    /** What the TV box is to play; null for other messages. */
    public StbRequest stbRequest;
}
