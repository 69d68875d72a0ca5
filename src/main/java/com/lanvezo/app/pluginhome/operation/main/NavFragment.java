/*
 * Runs a bottom bar of four buttons that swaps tab fragments inside a container whose fragment
 * manager the caller supplies. setup must run after the views are bound: it stores the manager and
 * container id, removes the other fragments already in that manager, and selects the first button.
 * A click records its tab number in currentTabId; doSelect then moves the selected state. For tab
 * 2 it starts the mini live library; for the others it detaches and attaches fragments through
 * doTabChanged. A double tap on any button asks the current tab's fragment to refresh.
 */
package com.lanvezo.app.pluginhome.operation.main;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import bestv.commonlibs.BaseFragment;

import butterknife.BindView;
import butterknife.OnClick;

import com.lanvezo.app.R;
import com.lanvezo.app.pluginhome.operation.discover.DiscoverTabFragment;
import com.lanvezo.app.pluginhome.operation.home.HomeTabFragment;
import com.lanvezo.app.pluginhome.operation.live.LiveTabFragment;
import com.lanvezo.app.pluginhome.operation.personcenter.MeTabFragment;
import com.lanvezo.app.pluginhome.view.NavigationButton;
import com.lanvezo.sh.live.mini.library.out.BesTVLiveMiniStart;
import com.lanvezo.sh.live.mini.library.out.IInitResultListener;

import java.util.List;

public class NavFragment extends BaseFragment implements View.OnClickListener {
    @BindView(R.id.nav_item_01)
    NavigationButton mNavitem1;
    @BindView(R.id.nav_item_02)
    NavigationButton mNavitem2;
    @BindView(R.id.nav_item_03)
    NavigationButton mNavitem3;
    @BindView(R.id.nav_item_04)
    NavigationButton mNavitem4;
    /**
     * These three are set only by setup, and doTabChanged uses them, so setup must run before any
     * selection that reaches doTabChanged.
     */
    private int mContainerId;
    private Context mContext;
    private FragmentManager mFragmentManager;
    /**
     * Holds tab number 1 to 4 from the last click, or 0 before any click. doSelect reads it to
     * detect the live tab, so onClick sets it before calling doSelect.
     */
    private int currentTabId;
    private NavigationButton mCurrentNavButton;

    @Override
    protected void initWidget(View root) {
        super.initWidget(root);
        root.setBackgroundDrawable(new LayerDrawable(new Drawable[]{new ColorDrawable(getResources().getColor(R.color.black))}));
        // Each init links a button to an icon, a label and the fragment class that doTabChanged
        // later reads through getClx to create the tab's fragment.
        mNavitem1.init(R.drawable.tab_b1_select, R.string.homepage, HomeTabFragment.class);
        mNavitem2.init(R.drawable.tab_b2_select, R.string.zhibo, LiveTabFragment.class);
        mNavitem3.init(R.drawable.tab_b3_select, R.string.huodong, DiscoverTabFragment.class);
        mNavitem4.init(R.drawable.tab_b4_select, R.string.me, MeTabFragment.class);
        // Touches also feed the shared gesture detector. Returning its result lets the button's
        // normal click handling run whenever the detector reports the event as not handled.
        mNavitem1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });
        mNavitem2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });
        mNavitem3.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });
        mNavitem4.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });
    }

    GestureDetector gestureDetector = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return super.onSingleTapConfirmed(e);
        }

        /**
         * 双击事件的处理
         */
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // A double tap refreshes the current button's fragment, whichever of the four buttons
            // was tapped, and only when that fragment extends BaseFragment.
            Fragment fragemnt = mCurrentNavButton.getFragment();
            if (fragemnt instanceof BaseFragment) {
                ((BaseFragment) fragemnt).onFragemtRefrsh();
            }
            return super.onDoubleTap(e);
        }


        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return super.onDoubleTapEvent(e);
        }
    });

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_nav;
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    @OnClick({R.id.nav_item_01, R.id.nav_item_02, R.id.nav_item_03, R.id.nav_item_04})
    public void onClick(View v) {
        Log.e("sss", "sss onClick v.getId=" + v.getId());
        // Clicks from any other view leave currentTabId unchanged.
        switch (v.getId()) {
            case R.id.nav_item_01:
                currentTabId = 1;
                break;
            case R.id.nav_item_02:
                currentTabId = 2;
                break;
            case R.id.nav_item_03:
                currentTabId = 3;
                break;
            case R.id.nav_item_04:
                currentTabId = 4;
                break;
            default:
                break;
        }
        if (v instanceof NavigationButton) {
            doSelect((NavigationButton) v);
        }
    }

    public void setup(Context context, FragmentManager fragmentManager, int containerId) {
        mContext = context;
        mFragmentManager = fragmentManager;
        mContainerId = containerId;
        // Fragments left in the manager, such as ones restored after the activity is re-created,
        // are removed before the first tab is added so they do not stack under it.
        clearOldFragment();
        // On a first setup currentTabId is still 0, so doSelect takes the fragment path and shows
        // the first tab.
        doSelect(mNavitem1);
    }

    private void clearOldFragment() {
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        List<Fragment> oldFragmets = mFragmentManager.getFragments();
        // When there is nothing to remove, the begun transaction is dropped without a commit.
        if (fragmentTransaction == null || oldFragmets == null || oldFragmets.size() == 0) {
            return;
        }
        boolean haveRemove = false;
        for (Fragment fragment : oldFragmets) {
            // Skipping this fragment keeps the navigation bar itself if it lives in the same
            // manager.
            if (fragment != this && fragment != null) {
                fragmentTransaction.remove(fragment);
                haveRemove = true;
            }
        }
        if (haveRemove) {
            // commitNow applies the removals at once, so the following doSelect starts from an
            // emptied manager.
            fragmentTransaction.commitNow();
        }

    }

    /**
     * Reselecting the current button does nothing. Selection state moves before any fragment work,
     * and the new button becomes current, except the live tab's: its screen opens on top.
     */
    private void doSelect(NavigationButton newNavButton) {
        NavigationButton oldNavButton = null;
        if (null != mCurrentNavButton) {
            oldNavButton = mCurrentNavButton;
            if (oldNavButton == newNavButton) {
                return;
            }
            oldNavButton.setSelected(false);
        }
        newNavButton.setSelected(true);
        Log.e("sss", "sss doSelect currentTabId=" + currentTabId);
        // The live tab opens the mini live app instead of switching fragments
        if (currentTabId == 2) {
            // The library is initialized on every selection of this tab. The live screen opens
            // only from the success callback; a failure is only logged.
            BesTVLiveMiniStart.getInstance().miniInit(getActivity().getApplicationContext(), new IInitResultListener() {
                @Override
                public void onSuccess() {
                    Log.e("sss", "sss BesTVLiveMiniStart onSuccess");
                    BesTVLiveMiniStart.getInstance().goToBesTVLiveApp(getActivity(), "13800000000");
                }

                @Override
                public void onFailed(String message) {
                    Log.e("sss", "sss BesTVLiveMiniStart onFailed=" + message);
                }
            });
            // No fragment changes, so the button that was current stays current.
            newNavButton.setSelected(false);
            oldNavButton.setSelected(true);
            return;
        } else {
            doTabChanged(oldNavButton, newNavButton);
        }
        mCurrentNavButton = newNavButton;
    }

    private void doTabChanged(NavigationButton oldNavButton, NavigationButton newNavButton) {
        // One transaction carries both the detach and the attach or add, so the swap is applied
        // together when the commit runs.
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        if (null != oldNavButton) {
            if (null != oldNavButton.getFragment()) {
                // detach keeps the fragment instance in the manager but tears down its view, so a
                // later visit re-attaches the same instance with its state.
                ft.detach(oldNavButton.getFragment());
            }
        }
        if (null != newNavButton) {
            if (null == newNavButton.getFragment()) {
                // On the first visit to a tab, Fragment.instantiate creates the class by name
                // through its public no-argument constructor. The button keeps the instance so
                // later visits attach it instead of creating another.
                Fragment fragment = Fragment.instantiate(mContext,
                        newNavButton.getClx().getName(), null);
                ft.add(mContainerId, fragment, newNavButton.getTag());
                newNavButton.setFragment(fragment);
            } else {
                ft.attach(newNavButton.getFragment());
            }
        }
        // commit only schedules the transaction, so the fragment changes appear after this method
        // returns.
        ft.commit();
    }

    public void select(int position) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public String getPageName() {
        return "";
    }
}
