// Stands in for the 47deg SwipeListView library (com.fortysevendeg.swipelistview), which no registry serves.
package com.fortysevendeg.swipelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * A list whose rows keep their buttons in view (no swiping): a tap on a row is a click on its
 * front view.
 */
public class SwipeListView extends ListView {
    private SwipeListViewListener swipeListViewListener;

    public SwipeListView(Context context) {
        this(context, null);
    }

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Rows never swipe here, so only onClickFrontView is ever called; the library's swipes
        // also call onOpened, onClosed and its other callbacks.
        super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (swipeListViewListener != null) {
                    swipeListViewListener.onClickFrontView(position - getHeaderViewsCount());
                }
            }
        });
    }

    public void setSwipeListViewListener(SwipeListViewListener listener) {
        this.swipeListViewListener = listener;
    }

    /** Closes the row's back view; rows here never open. */
    public void closeAnimate(int position) {
    }
}
