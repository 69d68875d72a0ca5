// Stands in for TwinklingRefreshLayout (com.lcodecore:tkrefreshlayout), a pull-to-refresh layout: a plain
// RelativeLayout that shows its children and draws no refresh header.
package com.lcodecore.tkrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class TwinklingRefreshLayout extends RelativeLayout {

    public TwinklingRefreshLayout(Context context) {
        super(context);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The header every layout uses by default; the stand-in draws none. */
    public static void setDefaultHeader(String className) {
    }
}
