/*
 * Run by the init error dialog's button; it does nothing but finish the start screen.
 */
package com.lanvezo.app.activity;

/**
 * The init error dialog's button: the start screen closes.
 */
public class InitErrorDialogListener implements Runnable {
	private final MainActivity activity;

	public InitErrorDialogListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.finish();
	}
}
