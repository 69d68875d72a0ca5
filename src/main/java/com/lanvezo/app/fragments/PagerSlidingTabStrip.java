/*
 * Tabs are built from the pager's adapter titles, one TextView each. The strip takes over the
 * pager's page listener: on each page change it moves currentPosition, recolours the tabs and
 * redraws the marker, then forwards the event to delegateListener. So any listener meant for page
 * events must be set here, not on the pager. The adapter must be on the pager before setViewPager
 * or notifyDataSetChanged runs, or the strip stays empty.
 */
package com.lanvezo.app.fragments;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs, one per page of a pager, with a line under the current one. Tapping a tab shows
 * its page; the pager's page changes go on to the listener set here.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
	private static final int SELECTED_COLOR = 0xFFE63A2E;
	private final LinearLayout tabsContainer;
	private final Paint indicatorPaint = new Paint();
	private ViewPager pager;
	/**
	 * Receives every pager event after the strip has handled it; may be null.
	 */
	private ViewPager.OnPageChangeListener delegateListener;
	private boolean shouldExpand = false;
	/**
	 * Index of the selected tab, kept in step with the pager; onDraw and updateTabColors read it.
	 */
	private int currentPosition = 0;
	/**
	 * When set, the marker is this drawable instead of the 2dp line.
	 */
	private android.graphics.drawable.Drawable arrow;

	public PagerSlidingTabStrip(Context context) {
		super(context);
		// Fill the viewport so that expanded tabs can share the full width when they would
		// otherwise be narrower.
		setFillViewport(true);
		// View groups skip onDraw by default, and the marker is drawn there.
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);
		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		indicatorPaint.setColor(SELECTED_COLOR);
	}

	public static int dpToPx(Context context, int dp) {
		// Example: 12dp on a screen of density 2 gives 24px; the fraction is cut off.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		// Replaces any listener already on the pager.
		pager.setOnPageChangeListener(new PageListener());
		notifyDataSetChanged();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.delegateListener = listener;
	}

	/**
	 * The strip draws no dividers between tabs.
	 */
	public void setDividerColorResource(int resId) {
	}

	/**
	 * Marks the current tab with the drawable, centred under it, in place of the line.
	 */
	public void setIndicatorArrow(int resId) {
		arrow = getResources().getDrawable(resId);
		invalidate();
	}

	public void setShouldExpand(boolean shouldExpand) {
		this.shouldExpand = shouldExpand;
		notifyDataSetChanged();
	}

	public void notifyDataSetChanged() {
		// Rebuilds every tab each time, so repeated calls never duplicate tabs; with no pager or
		// adapter the strip is left empty.
		tabsContainer.removeAllViews();
		if (pager == null || pager.getAdapter() == null) {
			return;
		}
		int padding = dpToPx(getContext(), 12);
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(pager.getAdapter().getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(padding, 0, padding, 0);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(position);
				}
			});
			// Expanded tabs get zero width and equal weight, so they split the strip evenly;
			// otherwise each is as wide as its title plus padding.
			LinearLayout.LayoutParams params = shouldExpand
					? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
					: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			tabsContainer.addView(tab, params);
		}
		currentPosition = pager.getCurrentItem();
		updateTabColors();
	}

	private void updateTabColors() {
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			((TextView) tabsContainer.getChildAt(i)).setTextColor(i == currentPosition ? SELECTED_COLOR : Color.DKGRAY);
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// With no tabs, getChildAt gives null and nothing is drawn.
		View tab = tabsContainer.getChildAt(currentPosition);
		if (tab != null && arrow != null) {
			// Centres the drawable under the tab. Example: tab from 100 to 300 and a 40px arrow
			// give left (400 - 40) / 2 = 180.
			int left = (tab.getLeft() + tab.getRight() - arrow.getIntrinsicWidth()) / 2;
			arrow.setBounds(left, getHeight() - arrow.getIntrinsicHeight(), left + arrow.getIntrinsicWidth(), getHeight());
			arrow.draw(canvas);
		} else if (tab != null) {
			int height = getHeight();
			// A 2dp bar along the bottom edge spanning the tab's width.
			canvas.drawRect(tab.getLeft(), height - dpToPx(getContext(), 2), tab.getRight(), height, indicatorPaint);
		}
	}

	private class PageListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			if (delegateListener != null) {
				delegateListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageSelected(int position) {
			// The strip updates before forwarding, so the delegate already sees the new tab
			// highlighted.
			currentPosition = position;
			updateTabColors();
			if (delegateListener != null) {
				delegateListener.onPageSelected(position);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (delegateListener != null) {
				delegateListener.onPageScrollStateChanged(state);
			}
		}
	}
}
