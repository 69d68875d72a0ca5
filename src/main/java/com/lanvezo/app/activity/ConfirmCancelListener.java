/*
 * Cancel action of FavActivity's clear-all dialog; running it changes nothing.
 */
package com.lanvezo.app.activity;

/**
 * Keeps the favourites; the dialog closes.
 */
public class ConfirmCancelListener implements Runnable {
	private FavActivity activity;

	public ConfirmCancelListener(FavActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
	}
}
