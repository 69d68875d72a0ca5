/*
 * Inflates the home layout into the parent held by BaseTabFragment and keeps its tab label and its
 * start_2019_year view. It also registers itself with MainApplication so other code can reach it.
 * changeViewByTabId writes the given id into that label.
 */
package com.lanvezo.app.pluginhome.operation.home;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lanvezo.app.MainApplication;
import com.lanvezo.app.R;
import com.lanvezo.app.pluginhome.operation.main.BaseTabFragment;

/**
 * The home tab under the shared top bar; a push or link can switch it to a column by id.
 */
public class HomeTabFragment extends BaseTabFragment {
    public View start2019YearView;
    private TextView mTabText;

    @Override
    public View getChildView(View statusBar) {
        View child = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_home, mParent, false);
        mTabText = (TextView) child.findViewById(R.id.home_tab_text);
        start2019YearView = child.findViewById(R.id.start_2019_year);
        // Registration happens on every inflation, so MainApplication always holds the latest
        // instance.
        MainApplication.getInstance().setHomeTabFragment(this);
        return child;
    }

    public void changeViewByTabId(String tabId) {
        // A call made before getChildView finds no label and does nothing.
        if (mTabText != null) {
            mTabText.setText(tabId);
        }
    }

    @Override
    public String getPageName() {
        return "";
    }
}
