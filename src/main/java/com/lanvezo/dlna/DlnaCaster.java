package com.lanvezo.dlna;

import org.cybergarage.upnp.Device;

/**
 * Plays a stream on a DLNA renderer and controls it.
 */
public interface DlnaCaster {
	boolean play(Device device, String url);

	boolean stop(Device device);

	boolean seek(Device device, long positionMs);

	boolean setVolume(Device device, int percent);
}
