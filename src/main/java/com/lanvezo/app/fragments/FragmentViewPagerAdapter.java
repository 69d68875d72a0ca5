/*
 * Pager adapter that shows a fixed list of fragments as ViewPager pages. It adds each fragment to
 * the FragmentManager without a container, then inserts the fragment's view into the pager itself.
 * Because the pager, not the manager, places the views, page changes are forwarded by hand: the
 * old page's fragment gets onPause, the new one gets onResume, and the listener hears the new
 * index. The constructor registers the adapter as the pager's page-change listener. Titles come
 * from a parallel list.
 */
package com.lanvezo.app.fragments;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class FragmentViewPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
    private List<Fragment> fragments;
    private FragmentManager fragmentManager;
    private OnTabSelectedListener listener;
    /**
     * Index last passed to onPageSelected, starting at 0; onPageSelected reads it to pause the
     * page being left.
     */
    private int currentPosition = 0;
    private List<String> titles;

    public FragmentViewPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles, OnTabSelectedListener listener, ViewPager vp) {
        this.fragments = fragments;
        this.fragmentManager = fm;
        this.titles = titles;
        this.listener = listener;
        vp.setOnPageChangeListener(this);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are keyed by the fragment's view, which instantiateItem returns, so an identity
        // check matches them.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only the view is removed; the fragment stays added to the manager, so instantiateItem
        // later just reattaches the same view.
        container.removeView(fragments.get(position).getView());
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = fragments.get(position);

        if (!fragment.isAdded()) { // 如果fragment还没有added
            FragmentTransaction ft = fragmentManager.beginTransaction();
            // Added with no container id and its simple class name as tag, so the manager builds
            // the view but does not place it. Two fragments of the same class would share a tag.
            ft.add(fragment, fragment.getClass().getSimpleName());
            ft.commitAllowingStateLoss();
            /**
             * 在用FragmentTransaction.commit()方法提交FragmentTransaction对象后
             * 会在进程的主线程中，用异步的方式来执行。
             * 如果想要立即执行这个等待中的操作，就要调用这个方法（只能在主线程中调用）。
             * 要注意的是，所有的回调和相关的行为都会在这个调用中被执行完成，因此要仔细确认这个方法的调用位置。
             */
            fragmentManager.executePendingTransactions();
        }

        // Relies on the synchronous add above having created the view; the parent check avoids
        // adding a view that is already in the pager.
        if (fragment.getView().getParent() == null) {
            container.addView(fragment.getView()); // 为viewpager增加布局
        }
        // Reports an initial selection of 0 in two cases. With one page, it reports 0 directly.
        // With several pages, it reports 0 when page 1 is built while page 0 is current, as when
        // the pager first builds page 0's neighbour.
        if (fragments.size() == 1) {
            if (listener != null) {
                listener.onTabSelected(0);
            }
        } else if (position == 1 && currentPosition == 0) {
            if(listener != null) {
                listener.onTabSelected(0);
            }
        }
        return fragment.getView();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            if (position == 0 && currentPosition == 0){
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Calls the fragments' lifecycle methods directly to mark which page is visible; the new
        // page gets onResume only once it has been added.
        fragments.get(currentPosition).onPause(); // 调用切换前Fargment的onPause()
        if(fragments.get(position).isAdded()){
            fragments.get(position).onResume(); // 调用切换后Fargment的onResume()
        }
        currentPosition = position;
        if (listener != null) {
            listener.onTabSelected(currentPosition);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if(listener != null) {
        }
    }

    public interface OnTabSelectedListener {
        void onTabSelected(int position);
    }


    @Override
    public CharSequence getPageTitle(int position) {
        // Null or empty titles give "" for every page; otherwise the list needs an entry for each
        // position.
        if (titles != null && titles.size() > 0) {
            return titles.get(position);
        } else {
            return "";
        }
    }

}
