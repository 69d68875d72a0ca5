package com.lanvezo.camera;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;

import java.io.IOException;

/**
 * Opens the back camera for scanning, upright for a portrait screen.
 */
public class CameraManager {
	private final Context context;
	private Camera camera;

	public CameraManager(Context context) {
		this.context = context;
	}

	/**
	 * Fails when there is no camera or the app may not use it.
	 */
	public void open(Activity activity) throws IOException {
		try {
			camera = Camera.open();
		} catch (RuntimeException e) {
			throw new IOException("camera not available", e);
		}
		if (camera == null) {
			throw new IOException("no camera");
		}
		camera.setDisplayOrientation(90);
	}

	public Camera getCamera() {
		return camera;
	}

	/**
	 * The preview's size in the camera's own (landscape) orientation.
	 */
	public Point getCameraResolution() {
		Camera.Size size = camera.getParameters().getPreviewSize();
		return new Point(size.width, size.height);
	}
}
