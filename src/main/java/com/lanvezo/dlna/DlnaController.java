package com.lanvezo.dlna;

import com.lanvezo.app.util.LogUtil;

import org.cybergarage.upnp.Action;
import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.Service;

/**
 * Drives a renderer through its UPnP AVTransport and RenderingControl actions. Each call is a
 * network request, so it runs off the main thread.
 */
public class DlnaController implements DlnaCaster {
	private static final String AV_TRANSPORT = "urn:schemas-upnp-org:service:AVTransport:1";
	private static final String RENDERING_CONTROL = "urn:schemas-upnp-org:service:RenderingControl:1";

	@Override
	public boolean play(Device device, String url) {
		Action setUri = action(device, AV_TRANSPORT, "SetAVTransportURI");
		if (setUri == null) {
			return false;
		}
		setUri.setArgumentValue("CurrentURI", url);
		setUri.setArgumentValue("CurrentURIMetaData", "");
		if (!setUri.postControlAction()) {
			return false;
		}
		Action play = action(device, AV_TRANSPORT, "Play");
		play.setArgumentValue("Speed", "1");
		return play.postControlAction();
	}

	@Override
	public boolean stop(Device device) {
		Action stop = action(device, AV_TRANSPORT, "Stop");
		return stop != null && stop.postControlAction();
	}

	@Override
	public boolean seek(Device device, long positionMs) {
		Action seek = action(device, AV_TRANSPORT, "Seek");
		if (seek == null) {
			return false;
		}
		long seconds = positionMs / 1000;
		seek.setArgumentValue("Unit", "REL_TIME");
		seek.setArgumentValue("Target", String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
		return seek.postControlAction();
	}

	@Override
	public boolean setVolume(Device device, int percent) {
		Action volume = action(device, RENDERING_CONTROL, "SetVolume");
		if (volume == null) {
			return false;
		}
		volume.setArgumentValue("Channel", "Master");
		volume.setArgumentValue("DesiredVolume", String.valueOf(percent));
		return volume.postControlAction();
	}

	private Action action(Device device, String serviceType, String name) {
		Service service = device.getService(serviceType);
		if (service == null) {
			LogUtil.debug("DlnaController", device.getFriendlyName() + " has no " + serviceType);
			return null;
		}
		Action action = service.getAction(name);
		action.setArgumentValue("InstanceID", "0");
		return action;
	}
}
