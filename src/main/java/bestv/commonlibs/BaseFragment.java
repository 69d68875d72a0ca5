/*
 * Gives fragments a fixed setup order in onCreateView: inflate the subclass layout without
 * attaching it, bind the annotated views to that root, then run initWidget and initData, so both
 * hooks can use bound views. onVisible is the one hook that onResume and the tab refresh both
 * call.
 */
package bestv.commonlibs;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

/**
 * Base of the current fragments: inflates getLayoutId(), binds its views, then initWidget and
 * initData; onVisible runs each time the fragment shows.
 */
public abstract class BaseFragment extends Fragment {
    protected View mRoot;
    protected BaseActivity mContext;

    protected abstract int getLayoutId();

    public abstract String getPageName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(getLayoutId(), container, false);
        ButterKnife.bind(this, mRoot);
        initWidget(mRoot);
        initData();
        return mRoot;
    }

    protected void initWidget(View root) {
    }

    protected void initData() {
    }

    @Override
    public void onResume() {
        super.onResume();
        onVisible();
    }

    protected void onVisible() {
    }

    /**
     * Called on a double tap of the current tab's button.
     */
    public void onFragemtRefrsh() {
        // A refresh does exactly what resuming does, so overriding onVisible covers both.
        onVisible();
    }
}
