/*
 * Only a ProgressBar built with the context constructor; it adds no behavior of its own.
 */
package com.lanvezo.app.pluginhome.view.refresh;

import android.content.Context;
import android.widget.ProgressBar;

/**
 * The pull-to-refresh header: a spinning progress.
 */
public class BestvGifHeader2 extends ProgressBar {
    public BestvGifHeader2(Context context) {
        super(context);
    }
}
