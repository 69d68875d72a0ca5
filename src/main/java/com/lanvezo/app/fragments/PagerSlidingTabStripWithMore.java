/*
 * Horizontal bar that pairs a tab strip with a fixed-size image button at its right end; the strip
 * takes all remaining width. The constructor builds both children in code. Callers reach the strip
 * through getTab and control the button's image, visibility and click handler. The click handler
 * is attached only while the button is visible, so the button should be shown before
 * setMoreClickListener is called.
 */
package com.lanvezo.app.fragments;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.lanvezo.app.R;

public class PagerSlidingTabStripWithMore extends LinearLayout {
    private PagerSlidingTabStrip tabStrip;
    private ImageButton moreButton;
    private Context context;

    public PagerSlidingTabStripWithMore(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private void initViews() {
        setOrientation(LinearLayout.HORIZONTAL);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        tabStrip = new PagerSlidingTabStrip(context);
        // Zero width with weight 1 makes the strip fill whatever width the button leaves.
        tabStrip.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        addView(tabStrip);
        moreButton = new ImageButton(context);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Width, height and top margin all go through PagerSlidingTabStrip.dpToPx, with 30 for the
        // size and 2 for the margin.
        params.width = PagerSlidingTabStrip.dpToPx(context, 30);
        params.height = PagerSlidingTabStrip.dpToPx(context, 30);
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        params.topMargin = PagerSlidingTabStrip.dpToPx(context, 2);
        moreButton.setLayoutParams(params);
        // With the background removed, only the drawable shows, without the default button frame.
        moreButton.setBackgroundDrawable(null);
        // The button starts visible with this default image until setMoreResId or setShowMoreBtn
        // changes it.
        moreButton.setImageDrawable(getResources().getDrawable(R.drawable.bottombtn4));
        addView(moreButton);
    }

    public PagerSlidingTabStrip getTab() {
        return tabStrip;
    }

    public void setShowMoreBtn(boolean show) {
        moreButton.setVisibility(show ? VISIBLE : GONE);
    }

    public void setMoreResId(int resId) {
        // Ids of zero or below hide the button. A valid id shows it with that image, and an id
        // that fails to load hides it rather than throwing.
        if (resId > 0) {
            try {
                moreButton.setImageDrawable(getResources().getDrawable(resId));
                setShowMoreBtn(true);
            } catch (Exception e) {
                setShowMoreBtn(false);
            }
        } else {
            setShowMoreBtn(false);
        }
    }

    public void setMoreClickListener(OnClickListener onClickListener) {
        // A listener passed while the button is hidden is dropped, not kept for later.
        if (moreButton.getVisibility() == View.VISIBLE) {
            moreButton.setOnClickListener(onClickListener);
        }
    }
}
