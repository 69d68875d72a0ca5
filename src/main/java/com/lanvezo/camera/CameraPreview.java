package com.lanvezo.camera;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Shows the camera's picture and hands its frames to the preview callback, focusing as it goes.
 * The preview starts once the surface is there.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
	private final Camera camera;
	private final Camera.PreviewCallback previewCallback;
	private final Camera.AutoFocusCallback autoFocusCallback;

	public CameraPreview(Context context, Camera camera, Camera.PreviewCallback previewCallback,
			Camera.AutoFocusCallback autoFocusCallback) {
		super(context);
		this.camera = camera;
		this.previewCallback = previewCallback;
		this.autoFocusCallback = autoFocusCallback;
		getHolder().addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			camera.setPreviewDisplay(holder);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		camera.stopPreview();
		try {
			camera.setPreviewDisplay(holder);
		} catch (IOException e) {
			e.printStackTrace();
		}
		camera.setPreviewCallback(previewCallback);
		camera.startPreview();
		camera.autoFocus(autoFocusCallback);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
}
