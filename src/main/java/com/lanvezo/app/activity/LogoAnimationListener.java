/*
 * Each step's end starts the next step from that step's target. Once a target is within 0.05 of 1,
 * the listener asks for the init config instead.
 */
package com.lanvezo.app.activity;

import android.view.animation.Animation;

/**
 * Bounces the start screen's logo down to its size, each step a third as long, then asks for
 * the init config.
 */
public class LogoAnimationListener implements Animation.AnimationListener {
	private final MainActivity activity;
	private final float to;
	private final float from;
	private final int duration;

	public LogoAnimationListener(MainActivity activity, float to, float from, int duration) {
		this.activity = activity;
		this.to = to;
		this.from = from;
		this.duration = duration;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (Math.abs(1 - to) < 0.05f) {
			activity.fetchInitData();
		} else {
			// A step that grew goes next to three quarters of its target, and one that shrank goes
			// to 1.1 times it. For example, 2.0, then 1.5, then 1.65, with durations 900, 300, 100
			// (integer division).
			activity.startLogoAnimation(to, from < to ? to * 3 / 4 : to * 1.1f, duration / 3);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
