/*
 * Supplies only its layout and an empty page name; BaseFragment does the rest.
 */
package com.lanvezo.app.pluginhome.operation.live;

import bestv.commonlibs.BaseFragment;

import com.lanvezo.app.R;

/**
 * The live tab's page; the bottom bar opens the live mini app instead.
 */
public class LiveTabFragment extends BaseFragment {
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_live;
    }

    @Override
    public String getPageName() {
        return "";
    }
}
