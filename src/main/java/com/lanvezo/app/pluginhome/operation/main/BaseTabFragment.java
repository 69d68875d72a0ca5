/*
 * Provides a fragment base whose layout has a fixed top bar with four icon buttons and a
 * container, and each subclass supplies the view that fills the container. The icon clicks only
 * show a short toast with a fixed label.
 */
package com.lanvezo.app.pluginhome.operation.main;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import bestv.commonlibs.BaseFragment;
import bestv.commonlibs.util.ToastUtil;

import butterknife.BindView;
import butterknife.OnClick;

import com.lanvezo.app.R;

public abstract class BaseTabFragment extends BaseFragment {
    @BindView(R.id.image_logo)
    protected ImageView imageLogo;
    @BindView(R.id.logo_item_slash)
    protected View logoItemSlash;
    @BindView(R.id.textview_item)
    protected TextView textviewItem;
    @BindView(R.id.image_search)
    protected ImageView imageSearch;
    @BindView(R.id.image_history)
    protected ImageView imageHistory;
    @BindView(R.id.image_download)
    protected ImageView imageDownload;
    @BindView(R.id.image_more)
    protected ImageView imageMore;
    @BindView(R.id.top_bar)
    protected FrameLayout topBar;
    @BindView(R.id.parent)
    protected FrameLayout mParent;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_base_tab;
    }

    @Override
    protected void initData() {
        super.initData();
        // Subclasses build their content here. The view passed in is the fragment's root from the
        // base class. The returned view must not already have a parent, or addView throws.
        View child = getChildView(mRoot);
        // Clearing first keeps the container at one child if initData runs again.
        mParent.removeAllViews();
        mParent.addView(child);
    }

    public abstract View getChildView(View statusBar);

    /**
     * The binding class attaches this method to exactly these four icons, so their clicks never
     * reach the default branch.
     */
    @OnClick({R.id.image_search, R.id.image_history, R.id.image_download, R.id.image_more})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_search:
                ToastUtil.showToast("搜索");
                break;
            case R.id.image_history:
                ToastUtil.showToast("历史记录");
                break;
            case R.id.image_download:
                ToastUtil.showToast("下载");
                break;
            case R.id.image_more:
                ToastUtil.showToast("更多");
                break;
            default:
                break;
        }
    }

}
