// Stands in for CyberLink for Java's UPnP control point: its search always finds one media
// renderer on the network, the stand-in TV of Device.
package org.cybergarage.upnp;

public class ControlPoint {
    /** The one renderer on the stand-in network. */
    public static final Device RENDERER = new Device("客厅电视");

    private final DeviceList devices = new DeviceList();
    private boolean started;

    public boolean start() {
        started = true;
        search();
        return true;
    }

    public boolean stop() {
        started = false;
        devices.clear();
        return true;
    }

    public void search() {
        if (started && !devices.contains(RENDERER)) {
            devices.add(RENDERER);
        }
    }

    public DeviceList getDeviceList() {
        DeviceList list = new DeviceList();
        list.addAll(devices);
        return list;
    }
}
