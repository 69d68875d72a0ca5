// Stands in for the smacksdk listener that gets the TV boxes bound to this phone.
package com.lanvezo.smacksdk.xmpp.model;

import java.util.List;

public interface BindListener {
    void onBindList(List<ControlTarget> boxes);
}
