// Stands in for the smacksdk request about the TV boxes bound to this phone.
package com.lanvezo.smacksdk.xmpp.model;

public class BindRequest {
    /** Told whether binding (or unbinding) worked. */
    public RequestCallback callback;
    /** Handed the bound boxes. */
    public BindListener listener;
    /** The box to unbind. */
    public ControlTarget target;
}
