// Stands in for CyberLink for Java's UPnP device; the stand-in device is a media renderer that
// keeps what its AVTransport and RenderingControl actions hand it.
package org.cybergarage.upnp;

public class Device {
    private final String friendlyName;

    // The renderer's state, as its actions left it.
    public volatile String transportURI;
    public volatile String transportState = "NO_MEDIA_PRESENT";
    public volatile String position;
    public volatile int volume = 50;

    public Device(String friendlyName) {
        this.friendlyName = friendlyName;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    /** The renderer's AVTransport or RenderingControl service; null for another type. */
    public Service getService(String serviceType) {
        if (serviceType.startsWith("urn:schemas-upnp-org:service:AVTransport")
                || serviceType.startsWith("urn:schemas-upnp-org:service:RenderingControl")) {
            return new Service(this);
        }
        return null;
    }
}
