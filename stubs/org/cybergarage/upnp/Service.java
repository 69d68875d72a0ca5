// Stands in for CyberLink for Java's UPnP service of a device.
package org.cybergarage.upnp;

public class Service {
    private final Device device;

    Service(Device device) {
        this.device = device;
    }

    /**
     * Never null, where the library gives null for an action the service lacks.
     */
    public Action getAction(String name) {
        return new Action(device, name);
    }
}
