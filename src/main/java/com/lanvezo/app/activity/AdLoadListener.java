/*
 * The constructor takes the start screen but keeps nothing.
 */
package com.lanvezo.app.activity;

/**
 * Held by the start screen; nothing there calls it.
 */
public class AdLoadListener {
	public AdLoadListener(MainActivity activity) {
	}
}
