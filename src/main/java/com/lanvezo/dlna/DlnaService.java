package com.lanvezo.dlna;

import com.lanvezo.dlna.manager.DlnaManager;

import org.cybergarage.upnp.ControlPoint;

/**
 * Searches the network for renderers with a UPnP control point and hands what it finds to
 * DlnaManager: at once, then every few seconds while its state is 0 (searching).
 */
public class DlnaService extends Thread {
	private static final long SEARCH_INTERVAL_MS = 5000;

	private final ControlPoint controlPoint;
	private volatile int searchState = 0;
	private volatile boolean running = true;

	public DlnaService(ControlPoint controlPoint) {
		super("DlnaService");
		setDaemon(true);
		this.controlPoint = controlPoint;
	}

	/**
	 * 0 searches, any other value pauses the search.
	 */
	public void setState(int state) {
		searchState = state;
	}

	public synchronized void wake() {
		notifyAll();
	}

	public synchronized void shutdown() {
		running = false;
		notifyAll();
	}

	@Override
	public void run() {
		controlPoint.start();
		synchronized (this) {
			while (running) {
				if (searchState == 0) {
					controlPoint.search();
					DlnaManager.getInstance().setDevices(controlPoint.getDeviceList());
				}
				try {
					wait(SEARCH_INTERVAL_MS);
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}
}
