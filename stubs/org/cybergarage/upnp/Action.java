// Stands in for CyberLink for Java's UPnP action; posting it changes the stand-in renderer's state.
package org.cybergarage.upnp;

import java.util.HashMap;
import java.util.Map;

public class Action {
    private final Device device;
    private final String name;
    private final Map<String, String> arguments = new HashMap<>();

    Action(Device device, String name) {
        this.device = device;
        this.name = name;
    }

    public void setArgumentValue(String argName, String value) {
        arguments.put(argName, value);
    }

    /** Runs the action on the renderer; false for an action it does not know or a missing argument. */
    public boolean postControlAction() {
        switch (name) {
            case "SetAVTransportURI":
                if (arguments.get("CurrentURI") == null) {
                    return false;
                }
                device.transportURI = arguments.get("CurrentURI");
                device.transportState = "STOPPED";
                return true;
            case "Play":
                if (device.transportURI == null) {
                    return false;
                }
                device.transportState = "PLAYING";
                return true;
            case "Stop":
                device.transportState = "STOPPED";
                return true;
            case "Seek":
                device.position = arguments.get("Target");
                return device.position != null;
            case "SetVolume":
                device.volume = Integer.parseInt(arguments.get("DesiredVolume"));
                return true;
            default:
                return false;
        }
    }
}
