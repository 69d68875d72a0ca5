/*
 * Touch interception is the pager's only change; paging by code, as the tab strip does, still
 * works in view touch mode.
 */
package com.lanvezo.app.fragments;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A pager that can leave touches to its pages (view touch mode), for pages that scroll
 * sideways themselves; the tabs then switch pages.
 */
public class ViewPagerCompat extends ViewPager {
	private boolean viewTouchMode = false;

	public ViewPagerCompat(Context context) {
		super(context);
	}

	public ViewPagerCompat(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setViewTouchMode(boolean viewTouchMode) {
		this.viewTouchMode = viewTouchMode;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// In view touch mode this never intercepts, so the pager never takes a gesture away from a
		// child that is handling it. Otherwise ViewPager decides as usual.
		return !viewTouchMode && super.onInterceptTouchEvent(event);
	}
}
