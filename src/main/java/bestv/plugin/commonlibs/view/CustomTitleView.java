/*
 * Builds its three children in code, from left to right, with the title stretched by weight
 * between the back icon and the right button. Callers set it up after inflation: setActivity makes
 * the back icon finish the activity, setTopBarMar pads for the status bar, and getRightButton
 * exposes the hidden button so it can be shown and configured.
 */
package bestv.plugin.commonlibs.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bestv.commonlibs.util.UiUtil;

/**
 * A screen's title bar: a back button, the title and an optional right button.
 */
public class CustomTitleView extends LinearLayout {
    private final ImageView mLeftView;
    private final TextView mTitleView;
    private final Button mRightButton;

    public CustomTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mLeftView = new ImageView(context);
        mLeftView.setImageResource(android.R.drawable.ic_media_previous);
        mTitleView = new TextView(context);
        // The float overload reads the size in sp.
        mTitleView.setTextSize(18);
        mTitleView.setGravity(Gravity.CENTER);
        mRightButton = new Button(context);
        mRightButton.setVisibility(GONE);
        addView(mLeftView);
        // Width 0 with weight 1 gives the title all the space the two side views leave.
        addView(mTitleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(mRightButton);
    }

    public void setTitle(String title) {
        mTitleView.setText(title);
    }

    /**
     * Keeps the bar below the status bar.
     */
    public void setTopBarMar() {
        // Replaces the top padding rather than adding to it, so repeated calls do not stack.
        setPadding(getPaddingLeft(), UiUtil.getStatusBarHeight(getContext()), getPaddingRight(), getPaddingBottom());
    }

    /**
     * The back button closes this activity.
     */
    public void setActivity(final Activity activity) {
        mLeftView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }

    public View getLeftView() {
        return mLeftView;
    }

    public Button getRightButton() {
        return mRightButton;
    }
}
