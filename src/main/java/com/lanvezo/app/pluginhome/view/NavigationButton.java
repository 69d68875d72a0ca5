/*
 * Builds a vertical button in code, with the icon above the label. Next to that it keeps the
 * fragment class the button stands for, a tag made from that class's name, and the fragment once a
 * caller creates it. The label's color follows the button's selected state.
 */
package com.lanvezo.app.pluginhome.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A bottom bar button: icon and label, and the tab fragment it shows.
 */
public class NavigationButton extends LinearLayout {
    private ImageView mIconView;
    private TextView mTitleView;
    private Fragment mFragment;
    private Class<?> mClx;
    private String mTag;

    public NavigationButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        mIconView = new ImageView(context);
        mTitleView = new TextView(context);
        mTitleView.setGravity(Gravity.CENTER);
        // The first state set that matches wins: a selected view takes the first color, and every
        // other view falls through to the empty set and takes the second.
        mTitleView.setTextColor(new ColorStateList(
                new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{0xFFE53935, 0xFF9E9E9E}));
        addView(mIconView);
        addView(mTitleView);
    }

    public void init(int resId, int strId, Class<?> clx) {
        mIconView.setImageResource(resId);
        mTitleView.setText(strId);
        mClx = clx;
        // The tag is the fragment class's full name, so two buttons for the same class share a
        // tag.
        mTag = clx.getName();
    }

    public Class<?> getClx() {
        return mClx;
    }

    public Fragment getFragment() {
        return mFragment;
    }

    /**
     * The button never creates its fragment; whoever creates it must store it here.
     */
    public void setFragment(Fragment fragment) {
        mFragment = fragment;
    }

    @Override
    public String getTag() {
        return mTag;
    }
}
