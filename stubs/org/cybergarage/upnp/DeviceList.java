// Stands in for CyberLink for Java's list of UPnP devices.
package org.cybergarage.upnp;

import java.util.Vector;

public class DeviceList extends Vector<Device> {
}
