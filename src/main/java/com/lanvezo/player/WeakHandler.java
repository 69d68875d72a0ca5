/*
 * Posts work to the main thread while holding its owner only weakly, so code run by the handler
 * must check getOwner() for null before using the owner.
 */
package com.lanvezo.player;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

/**
 * A main-thread handler that holds its owner weakly, so a late message does not keep a closed
 * screen alive; getOwner() is null once the owner is gone.
 */
public class WeakHandler<T> extends Handler {
	private final WeakReference<T> owner;

	public WeakHandler(T owner) {
		// Bound to the main looper whatever thread constructs the handler.
		super(Looper.getMainLooper());
		this.owner = new WeakReference<T>(owner);
	}

	public T getOwner() {
		return owner.get();
	}
}
