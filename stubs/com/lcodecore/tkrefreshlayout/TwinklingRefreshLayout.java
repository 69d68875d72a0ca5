// Stands in for TwinklingRefreshLayout (com.lcodecore:tkrefreshlayout), a pull-to-refresh layout; a plain view for now.
package com.lcodecore.tkrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class TwinklingRefreshLayout extends RelativeLayout {

    /** Class name of the header every layout uses by default. */
    private static String defaultHeader;

    public TwinklingRefreshLayout(Context context) {
        super(context);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static void setDefaultHeader(String className) {
        defaultHeader = className;
    }

    public static String getDefaultHeader() {
        return defaultHeader;
    }
}
