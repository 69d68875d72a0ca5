/*
 * Screen that fetches a list of categories from the network and shows one tab page per category.
 * onCreate calls loadCategories, which sets the loading flag, shows a loading dialog and runs a
 * TaskManager. The manager calls taskWorking to perform the CategoryRequest and taskComplete to
 * hand the raw result to ApiClient.handleResult with a CategoryCallback bound to this activity.
 * applyCategories clears the flag, fills the parallel titles and ids arrays, builds pages through
 * setupPages and switches between the content view and the network-error view. Key events other
 * than back reach the current page only when it is a GbFragment.
 */
package com.lanvezo.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;

import com.lanvezo.app.MainApplication;
import com.lanvezo.app.R;
import com.lanvezo.app.api.ApiClient;
import com.lanvezo.app.bean.TaskResult;
import com.lanvezo.app.dialog.LoadingDialog;
import com.lanvezo.app.fragments.FragmentViewPagerAdapter;
import com.lanvezo.app.fragments.PagerSlidingTabStrip;
import com.lanvezo.app.fragments.PagerSlidingTabStripWithMore;
import com.lanvezo.app.fragments.ViewPagerCompat;
import com.lanvezo.app.fragments.zhibofragment.ChannelOpenListener;
import com.lanvezo.app.fragments.zhibofragment.GbFragment;
import com.lanvezo.app.fragments.zhibofragment.ZbFragment;
import com.lanvezo.app.request.CategoryRequest;
import com.lanvezo.app.util.StringUtil;
import com.lanvezo.app.util.TaskListener;
import com.lanvezo.app.util.TaskManager;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.List;

public class ZhiboActivity extends BaseActivity implements FragmentViewPagerAdapter.OnTabSelectedListener, ChannelOpenListener, TaskListener {
    /**
     * Created anew for each load and released in taskComplete.
     */
    private TaskManager taskManager;
    /**
     * This screen's guard against a second category request. It is cleared only in applyCategories.
     */
    boolean loading = false;
    Context context;
    private View contentView;
    private View netErrorView;
    private FragmentViewPagerAdapter pagerAdapter;
    private final String tag = "ZhiboActivity";
    /**
     * titles and ids are parallel arrays sized to the response; slots after the last valid item
     * are left null and 0.
     */
    private String[] titles = null;
    private int[] ids = null;
    /**
     * Index of the selected tab, updated by onTabSelected and read by onKeyDown to pick the
     * fragment that receives keys.
     */
    private int currentPage = 0;
    private List<Fragment> fragments = new ArrayList();
    private List<String> titleList = new ArrayList();
    private PagerSlidingTabStripWithMore tabsWithMore;
    private PagerSlidingTabStrip tabStrip;
    /**
     * Created in taskWorking and passed to handleResult in taskComplete, so the two calls share
     * it.
     */
    private TaskResult taskResult = null;
    private ViewPagerCompat viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhibo);
        this.context = this;
        this.netErrorView = findViewById(R.id.common_net_cannot_use);
        this.contentView = findViewById(R.id.contentView);
        this.viewPager = (ViewPagerCompat) this.contentView.findViewById(R.id.view_pager);
        this.tabsWithMore = (PagerSlidingTabStripWithMore) this.contentView.findViewById(R.id.tabs_with_more);
        this.tabStrip = this.tabsWithMore.getTab();
        this.tabsWithMore.setShowMoreBtn(false);
        this.netErrorView.setOnClickListener(new RetryClickListener(this));
        loadCategories();
    }

    final void loadCategories() {
        // Repeated calls while a request is outstanding do nothing, because the flag is set before
        // the task starts.
        if (!loading) {
            loading = true;
            showLoading(true);
            taskManager = new TaskManager(this);
            taskManager.execute("https://api.service.example/video/tv_category");
        }
    }

    private void setupPages() {
        // Stops at the first title that StringUtil.isEmpty reports as empty.
        for (int i = 0; i < this.titles.length; i++) {
            if (StringUtil.isEmpty(this.titles[i])) {
                break;
            } else if (this.titles[i].equals("广播")) {
                this.fragments.add(GbFragment.newInstance(this.titles[i], this.ids[i]));
                this.titleList.add(this.titles[i]);
            } else {
                this.fragments.add(ZbFragment.newInstance(this.titles[i], this.ids[i]));
                this.titleList.add(this.titles[i]);
            }
        }
        // The adapter receives this activity as its tab listener, and it is also set as the
        // strip's page-change listener.
        this.pagerAdapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), this.fragments, this.titleList, this, this.viewPager);
        this.viewPager.setViewTouchMode(true);
        this.viewPager.setAdapter(this.pagerAdapter);
        this.tabStrip.setViewPager(this.viewPager);
        this.tabStrip.setOnPageChangeListener(this.pagerAdapter);
        this.tabStrip.setShouldExpand(true);
    }

    @Override
    public void onTabSelected(int position) {
        this.currentPage = position;
    }

    @Override
    public void onResume() {
        // Marks the application active only while this screen is in the foreground.
        MainApplication.setActive(true);
        super.onResume();
    }

    @Override
    public void onPause() {
        MainApplication.setActive(false);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // back key goes to the default handling, which closes the screen
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        // An out-of-range currentPage, such as before any pages exist, throws inside get and
        // leaves fragment null.
        Fragment fragment = null;
        try {
            fragment = this.fragments.get(this.currentPage);
        } catch (Exception e) {
        }
        // Non-back keys are consumed without effect unless the current page is a GbFragment; in
        // that case the static GbFragment.onVolumeKey receives them before default handling.
        if (fragment == null || !(fragment instanceof GbFragment)) {
            return true;
        }
        GbFragment.onVolumeKey(keyCode, event);
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public String taskWorking(String[] links) {
        // Only the category link is handled; any other link yields null.
        if (!links[0].equals("https://api.service.example/video/tv_category")) {
            return null;
        }
        CategoryRequest request = new CategoryRequest(this.context);
        this.taskResult = new TaskResult();
        return ApiClient.execute(this.context, request, this.taskResult);
    }

    @Override
    public void taskComplete(String result, String[] links) {
        if (taskManager != null) {
            taskManager.release();
        }
        if (links[0].equals("https://api.service.example/video/tv_category")) {
            ApiClient.handleResult(this.context, result, this.taskResult, new CategoryCallback(this));
        }
    }

    final void applyCategories(JsonNode dataNode) {
        // The flag and dialog are reset first, so a later loadCategories can run whatever the
        // outcome.
        loading = false;
        showLoading(false);
        if (dataNode == null) {
            this.netErrorView.setVisibility(View.VISIBLE);
            this.contentView.setVisibility(View.GONE);
        } else {
            try {
                // Arrays are sized to the full node count even if fewer items prove valid.
                int n = dataNode.size();
                this.ids = new int[n];
                this.titles = new String[n];
                int count = 0;
                for (int i = 0; i < n; i++) {
                    JsonNode nameNode = dataNode.get(i).findValue("name");
                    JsonNode idNode = dataNode.get(i).findValue("id");
                    // Parsing stops at the first item with a missing or empty name or an id below
                    // 1, and asInt(-1) makes a missing or non-numeric id count as -1. For example,
                    // with 4 items whose third lacks an id, count ends at 2 and titles holds two
                    // names followed by two nulls.
                    if (nameNode == null || StringUtil.isEmpty(nameNode.asText()) || idNode == null || idNode.asInt(-1) < 1) {
                        break;
                    }
                    this.ids[count] = idNode.asInt();
                    this.titles[count] = nameNode.asText();
                    count++;
                }
                setupPages();
                this.netErrorView.setVisibility(View.GONE);
                this.contentView.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                this.netErrorView.setVisibility(View.VISIBLE);
                this.contentView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showLoading(boolean show) {
        if (show) {
            LoadingDialog.show(this.context);
        } else {
            LoadingDialog.dismiss();
        }
    }

    @Override
    public void openDetail(int id, String title) {
        Intent intent = new Intent(this, ZhiboDetailActivity.class);
        // The id is passed as a string extra named tid, alongside the title.
        intent.putExtra("tid", String.valueOf(id));
        intent.putExtra("title", title);
        startActivity(intent);
    }

    @Override
    protected void prepareTopbar() {
        // Fills the BaseActivity top bar with the zhibo string resource as logo item and title,
        // and shows only the first right-side element.
        setTopbarLogoWithItem(R.string.zhibo);
        setTopbarLogo(false);
        setTopbarTitle(R.string.zhibo);
        setTopbarRightLayout(true, false, false, false);
    }
}
