/*
 * Plays one TV channel's live stream and lets the user pick programs from a three-day schedule for
 * replay. onCreate reads the channel id from the intent, starts the DLNA manager, builds the
 * player views and three schedule pages, and then calls loadProgram. The URL string passed to
 * getContent is the key that taskWorking and taskComplete both match on; taskComplete hands the
 * detail JSON to handleDetailResponse. That method starts or switches the stream, labels the day
 * tabs and fills the visible list. One list adapter is shared by all three pages and moves to
 * whichever page is selected, while streamId, firstLoad and needsRefresh carry state between
 * loads, cell clicks and player errors.
 */
package com.lanvezo.app.activity;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;

import com.lanvezo.app.R;
import com.lanvezo.app.adapter.ProgramListAdapter;
import com.lanvezo.app.api.ApiClient;
import com.lanvezo.app.bean.TaskResult;
import com.lanvezo.app.dialog.LoadingDialog;
import com.lanvezo.app.common.VideoDetailOpener;
import com.lanvezo.app.request.FeedbackOptionRequest;
import com.lanvezo.app.request.FeedbackRequest;
import com.lanvezo.app.request.TvDetailRequest;
import com.lanvezo.app.stats.StatsAgent;
import com.lanvezo.app.util.LogUtil;
import com.lanvezo.app.util.StringUtil;
import com.lanvezo.app.util.TaskListener;
import com.lanvezo.app.util.ToastUtil;
import com.lanvezo.app.view.CustomListView;
import com.lanvezo.app.view.CustomListViewListener;
import com.lanvezo.dlna.manager.DlnaManager;
import com.lanvezo.player.BasePlayerActivity;
import com.lanvezo.player.PlayerStreamMode;
import com.lanvezo.player.StreamPlayerListener;
import com.lanvezo.smacksdk.xmpp.model.StbRequest;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.wlf.filedownloader.base.Log;

/**
 *直播视频播放界面
 */
@TargetApi(Build.VERSION_CODES.KITKAT)
public class ZhiboDetailActivity extends BasePlayerActivity implements ProgramListAdapter.OnCellClickListener, TaskListener, CustomListViewListener {
    /**
     * Index of the page whose list view holds listAdapter, from 0 to 2; initPages starts it at 2.
     */
    int currentPage = 0;
    ViewPager viewPager;
    /**
     * Set when the player reports an error, so that a tap on the big play view refetches the
     * detail instead of resuming. Cleared whenever a detail response arrives.
     */
    boolean needsRefresh = false;
    /**
     * Started in onCreate and released in onDestroy; the DLNA button opens its device list with
     * the current streamId and stream mode.
     */
    DlnaManager dlnaManager;
    private final String TAG = "ZhiboDetailActivity";
    private FinishReceiver finishReceiver;
    private View rootView;
    private ProgramListAdapter listAdapter;
    /**
     * Channel id sent with both the detail request and the feedback request; set by loadProgram.
     */
    private int programId;
    private String programName;
    /**
     * While true, the next successful detail response calls videoView.init; after that it calls
     * videoView.next. A click on the live row clears it so the reload switches the stream without
     * re-initialising the player.
     */
    private boolean firstLoad = true;
    /**
     * Read from "itemcode" in the detail response (defaulting to an empty string) and sent in
     * getStbRequest.
     */
    private String itemCode;
    // 播放内容的类型: 直播为 2, 回看为 3。
    // 从直播进入详情页的时候, 为 2。切换到按天点播时，为 3。
    private String itemType = "2";
    private final int optionOne = 1;
    private final int optionTwo = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhibo_detail);
        context = this;
        int itemId = 0;
        boolean jpush = false;
        // A missing or non-numeric "tid" extra makes parseInt throw, and the catch leaves itemId
        // at 0.
        try {
            String tid = getIntent().getStringExtra("tid");
            itemId = Integer.parseInt(tid);
            jpush = getIntent().getBooleanExtra("jpush", false);
        } catch (Exception e) {
            itemId = 0;
        }
        // An id of 0 is treated the same as a missing one: a message dialog is shown and setup
        // stops before the player, DLNA and receiver exist.
        if (itemId == 0) {
            showMessageDialog();
            return;
        }

        // The DLNA manager's handler is given to the player base through setHandler.
        dlnaManager = DlnaManager.getInstance(this);
        dlnaManager.start();
        setHandler(dlnaManager.getHandler());

        // Order matters here. initViews looks up viewPager and the tab buttons and hands
        // rootView to initPlayerViews, initPlayerControls then wires the player views, and
        // initPages needs viewPager to already be set.
        initViews();
        initPlayerControls();
        initPages();

        // The mode starts as LIVE; getStbRequest derives itemType from it.
        setStreamMode(PlayerStreamMode.LIVE);

        uiHandler.sendEmptyMessage(102);

        // With the "jpush" extra, loading waits for VideoDetailOpener's onReady callback. itemId
        // is reassigned in the try/catch, so the anonymous class needs the final copy.
        if (jpush) {
            final int programIdToLoad = itemId;
            VideoDetailOpener.open(this, new VideoDetailOpener.Callback() {
                @Override
                public void onReady() {
                    loadProgram(programIdToLoad);
                }
            });
        } else {
            loadProgram(itemId);
        }
        // streamId and the stream mode are read at click time, so the device list always gets
        // whatever stream was loaded last.
        dlnaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlnaManager.showDeviceList(ZhiboDetailActivity.this, null, streamId, getStreamMode());
            }
        });
    }

    /**
     * 初始化界面
     *
     * @param programId 电视频道id
     */
    private void loadProgram(int programId) {
        // Resets firstLoad so the coming response initialises the player, and registers this
        // activity as the async listener before the first getContent.
        this.programId = programId;
        firstLoad = true;
        setAsyncListener(this);
        StatsAgent.onTvDetail(context, String.valueOf(this.programId));
        loadDetail();
        // Hides the not-permitted view until the response decides again whether a stream exists.
        super.setNotPermitVisible(false);
        // Called on every load; registerPushReceiver replaces any receiver left from an earlier
        // load.
        registerPushReceiver();
    }

    /**
     * The VIP button opens LoginActivity with request code 1; onActivityResult refetches the
     * detail when that returns RESULT_OK.
     */
    private void loadDetail() {
        vipButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 跳转到VIP登录界面
                Intent vipIntent = new Intent(ZhiboDetailActivity.this,
                        LoginActivity.class);
                startActivityForResult(vipIntent, 1);
            }
        });
        LoadingDialog.show(context, false);
        // This exact string must match the comparisons in taskWorking and taskComplete, or no
        // request is built and nothing is parsed.
        getContent("https://api.example/video/tv_detail?app=android");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request codes 1 and 2 both refetch the detail on RESULT_OK. firstLoad is left unchanged,
        // so a player that is already running switches streams through next.
        switch (requestCode) {
            case 1:
                if (RESULT_OK == resultCode) {
                    // 加载详情
                    LoadingDialog.show(context, false);
                    getContent("https://api.example/video/tv_detail?app=android");
                }
                break;
            case 2:
                if (RESULT_OK == resultCode) {
                    // 加载详情
                    LoadingDialog.show(context, false);
                    getContent("https://api.example/video/tv_detail?app=android");
                }
                break;

            default:
                break;

        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * The three inflated schedule pages, in tab order; each one has its own list view.
     */
    private List<View> pageViews;
    private Button tabButton1;
    private Button tabButton2;
    private Button tabButton3;
    private View tabView;
    private CustomListView listView;
    private View contentView;

    /**
     * Finds the tab strip, pager and buttons inside contentView, then hands rootView to the player
     * base.
     */
    private void initViews() {
        rootView = findViewById(R.id.zhibo_detail_root_layout);
        contentView = rootView.findViewById(R.id.content_v);
        tabView = contentView.findViewById(R.id.tabview);
        viewPager = (ViewPager) contentView.findViewById(R.id.viewPager);
        tabButton1 = (Button) tabView.findViewById(R.id.tabbtn1);
        tabButton2 = (Button) tabView.findViewById(R.id.tabbtn2);
        tabButton3 = (Button) tabView.findViewById(R.id.tabbtn3);
        // The tabs stay hidden until a response carries at least three days.
        tabView.setVisibility(View.GONE);
        tabButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(0);
            }
        });
        tabButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
            }
        });
        tabButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(2);
            }
        });
        super.initPlayerViews(rootView);
        // contentView becomes the activity's content after the player views are taken from
        // rootView. The error button lookup below runs against this new content.
        setContentView(contentView);
        Button reloadButton = (Button) findViewById(R.id.btn_error);
        // Retry goes through VideoDetailOpener again and then loadProgram with the stored channel
        // id, which also resets firstLoad.
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoadingDialog.show(context, false);
                VideoDetailOpener.open(ZhiboDetailActivity.this, new VideoDetailOpener.Callback() {
                    @Override
                    public void onReady() {
                        loadProgram(programId);
                    }
                });
            }
        });
    }

    /**
     * Clears all three buttons and then selects one; an index outside 0 to 2 leaves none selected.
     */
    private void selectTab(int index) {
        tabButton1.setSelected(false);
        tabButton2.setSelected(false);
        tabButton3.setSelected(false);
        switch (index) {
            case 0:
                tabButton1.setSelected(true);
                break;
            case 1:
                tabButton2.setSelected(true);
                break;
            case 2:
                tabButton3.setSelected(true);
                break;

            default:
                break;
        }
    }

    /**
     * All three pages inflate the same layout, so they differ only in the data the shared adapter
     * puts into them.
     */
    private void initPages() {
        pageViews = new ArrayList<View>();
        View page1, page2, page3;
        LayoutInflater layoutInflater = getLayoutInflater();
        page1 = layoutInflater.inflate(R.layout.zb_detail_page, null);
        pageViews.add(page1);
        page2 = layoutInflater.inflate(R.layout.zb_detail_page, null);
        pageViews.add(page2);
        page3 = layoutInflater.inflate(R.layout.zb_detail_page, null);
        pageViews.add(page3);
        MyPagerAdapter adapter = new MyPagerAdapter(pageViews);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        // Page 2, the third tab, is shown first. It is the page whose list holds the live entry
        // (see onCellClick and scrollToPlaying).
        currentPage = 2;
        // currentPage is already 2 when setCurrentItem(2) runs. If the listener fires for that
        // page, its currentPage != position guard skips the rebind.
        viewPager.setCurrentItem(currentPage);
        // Binds the adapter to page 2's list; MyOnPageChangeListener moves it when another page is
        // selected.
        listView = (CustomListView) pageViews.get(currentPage).findViewById(
                R.id.listview);
        listAdapter = new ProgramListAdapter(ZhiboDetailActivity.this);
        listAdapter.setOnCellClickListener(ZhiboDetailActivity.this);
        listView.setAdapter(listAdapter);
        selectTab(currentPage);
    }

    /**
     * Serves the fixed list of page views. Each view is its own key object, so isViewFromObject
     * compares identity. saveState returns null and restoreState does nothing, so no pager state
     * survives recreation.
     */
    public class MyPagerAdapter extends PagerAdapter {
        public List<View> pages = null;

        public MyPagerAdapter(List<View> views) {
            pages = views;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(pages.get(position));
        }

        @Override
        public void finishUpdate(View container) {

        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(pages.get(position), 0);
            return pages.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void restoreState(Parcelable parcelable, ClassLoader arg1) {

        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View container) {

        }
    }

    /**
     * On a real page change, moves the shared adapter to the new page's list view and fills it
     * from tvsNode for that day. Example: a swipe from page 2 to page 1 sets currentPage to 1,
     * shows tvsNode.get(1)'s "list", and selects tab 1.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            LogUtil.debug("MyOnPageChangeListener", "" + position);
            if (currentPage != position) {
                currentPage = position;
                listView = (CustomListView) pageViews.get(position).findViewById(
                        R.id.listview);
                listView.setAdapter(listAdapter);
                // Before a response with three or more days arrives, a swipe only moves the
                // adapter: the list, scroll position and tab highlight are not updated.
                if (null != tvsNode && tvsNode.size() >= 3) {
                    JsonNode node = tvsNode.get(currentPage);
                    listAdapter.setData(node.findValue("list"), currentPage, pageViews.get(currentPage));
                    scrollToPlaying();

                    selectTab(currentPage);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

    }

    @Override
    public boolean onRefreshOrMore(AbsListView view, boolean direction) {
        // A true direction refetches the detail. Returning false, together with canLoadMore
        // returning false, means the list never pages.
        if (direction) {
            LoadingDialog.show(context, false);
            getContent("https://api.example/video/tv_detail?app=android");
        }
        return false;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
    }

    @Override
    public boolean canLoadMore() {
        return false;
    }

    /**
     * A new TaskResult is created for each request in taskWorking and is read back by
     * ApiClient.parse in taskComplete.
     */
    private TaskResult taskResult = null;

    @Override
    public String taskWorking(String... params) {
        String data = null;
        if (params[0].equals("https://api.example/video/tv_detail?app=android")) {
            TvDetailRequest request = new TvDetailRequest(
                    context);
            request.setTvId(String.valueOf(programId));
            taskResult = new TaskResult();
            data = ApiClient.request(context, request, taskResult);
        } else if (params[0].equals("https://api.example/feedback/options")) {
            FeedbackOptionRequest request = new FeedbackOptionRequest(
                    context);
            taskResult = new TaskResult();
            data = ApiClient.request(context, request, taskResult);
        } else if (params[0].equals("https://api.example/feedback")) {
            FeedbackRequest request = new FeedbackRequest(
                    context);
            request.setParams(null, params[1]);
            request.setVideoInfo(String.valueOf(programId), "直播", streamId);

            taskResult = new TaskResult();
            data = ApiClient
                    .request(context, request, taskResult);
        }
        return data;
    }

    /**
     * The "tvs" array from the latest detail, one entry per day with "day" and "list". Nothing
     * reads it unless it has at least three entries.
     */
    private JsonNode tvsNode = null;

    @Override
    public void taskComplete(String data, String... params) {
        if (params[0].equals("https://api.example/video/tv_detail?app=android")) {
            LoadingDialog.dismiss();
            needsRefresh = false;
            listView.doneRefresh();
            Log.e(TAG, "sss TV_DETAIL_URL data=" + data);
            ApiClient.parse(context, data, taskResult,
                    new ApiClient.DataListener() {
                        @Override
                        public void onFinished(JsonNode rootNode) {
                            handleDetailResponse(rootNode);
                        }

                    });
        } else if (params[0].equals("https://api.example/feedback/options")) {
            LoadingDialog.dismiss();
            ApiClient
                    .parse(context, data, taskResult,
                            new ApiClient.DataListener() {

                                @Override
                                public void onFinished(JsonNode rootNode) {
                                    Log.e(TAG, "sss finishFeedbackOptionsTask rootNode=" + rootNode);
                                }

                            });
        } else if (params[0].equals("https://api.example/feedback")) {
            LoadingDialog.dismiss();
            ApiClient
                    .parse(context, data, taskResult,
                            new ApiClient.DataListener() {

                                @Override
                                public void onFinished(JsonNode rootNode) {
                                    Log.e(TAG, "sss finishUploadFeedbackTask rootNode=" + rootNode);
                                    // A toast appears only when the feedback response's "code" is
                                    // 0.
                                    if (rootNode.findValue("code").asInt() == 0) {
                                        ToastUtil.show(ZhiboDetailActivity.this, "上传成功");
                                    }
                                }

                            });
        }
    }

    /**
     * Works in three stages: check the status, start or switch the stream, then fill the schedule.
     * The return inside the first finally ends the method on failure. Example:
     * {"code":0,"data":{...}} with no "error" sets code to 0 and data. asText on the missing
     * "error" then throws, so only the hint changes, and the method still goes on.
     */
    private void handleDetailResponse(JsonNode rootNode) {
        int code = -1;
        Log.e(TAG, "sss finishTvDetailTask rootNode=" + rootNode);
        JsonNode data = null;
        String hint = null;
        try {
            data = rootNode.findValue("data");
            // If "code" is missing, the exception leaves code at -1, which selects the failure
            // path.
            code = rootNode.findValue("code").asInt();
            hint = rootNode.findValue("error").asText("接口错误");
        } catch (Exception e) {
            hint = "接口错误,解析异常";
        } finally {
            // On failure the tabs show N/A, the list is cleared, and the VIP hint is shown with
            // the code and hint.
            if (code != 0 || data == null) {
                tabButton1.setText("N/A");
                tabButton2.setText("N/A");
                tabButton3.setText("N/A");
                listAdapter.setData(null, 0, null);
                showVipHint(true, code, hint);
                StatsAgent.onTvDetailError(code);
                return;
            }
            super.showVipHint(false, code);
        }
        try {
            // streamId becomes null when "playurl" is absent; name and itemcode fall back to empty
            // strings.
            streamId = data.findValue("playurl") == null ? null : data
                    .findValue("playurl").asText();
            programName = data.findValue("name") == null ? ""
                    : data.findValue("name").asText();
            itemCode = data.findValue("itemcode") == null ? ""
                    : data.findValue("itemcode").asText();
            programNameText.setText(programName);
        } catch (Exception e) {
            e.printStackTrace();
            // Any parse error clears streamId, so the finally below shows the not-permitted view.
            streamId = null;
        } finally {
            if (!StringUtil.isEmpty(streamId)) {
                super.setNotPermitVisible(false);
                setStreamMode(PlayerStreamMode.LIVE);
                // Both branches reset playState and isPendingResume before loading. Only the first
                // load calls init; every later load reuses the player through next.
                if (firstLoad) {
                    playState = 0;
                    isPendingResume = false;
                    videoView.init(ZhiboDetailActivity.this, streamId, null, null, null, null, true);
                    firstLoad = false;
                } else {
                    playState = 0;
                    isPendingResume = false;
                    videoView.next(streamId, null, null, null, null, true);
                }
                bigPlayView.setVisibility(View.GONE);
                progressView.setVisibility(View.VISIBLE);
            } else {
                super.setNotPermitVisible(true);
            }
        }
        try {
            tvsNode = data.findValue("tvs");
            // With fewer than three days, or a non-array value, the tabs and lists stay as they
            // were. Errors here are printed and never rethrown.
            if (null != tvsNode && tvsNode.isArray() && tvsNode.size() >= 3) {
                tabButton1.setText(tvsNode.get(0).get("day").asText());
                tabButton2.setText(tvsNode.get(1).get("day").asText());
                tabButton3.setText(tvsNode.get(2).get("day").asText());
                tabView.setVisibility(View.VISIBLE);
                // Uses currentPage, so a reload keeps the day the user is viewing.
                JsonNode node = tvsNode.get(currentPage);
                listAdapter.setData(node.findValue("list"), currentPage, pageViews.get(currentPage));
                scrollToPlaying();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public StbRequest getStbRequest() {
        Log.e(TAG, "sss getFilmData itemCode=" + itemCode);
        // itemType follows the current mode: "3" for REPLAY and "2" otherwise.
        if (getStreamMode() == PlayerStreamMode.REPLAY) {
            itemType = "3";
        } else {
            itemType = "2";
        }
        return new StbRequest(itemCode, itemType, programName, 0, 1);
    }

    private void scrollToPlaying() {
        // Row [0][0] and page [0][1] describe the playing entry; when both are at least 0, the
        // list scrolls there only if that page is showing. Example: playing {5, 1} while page 2 is
        // shown causes no scroll.
        int[][] pos = listAdapter.getPlayingPosition();
        if (pos[0][0] >= 0 && pos[0][1] >= 0) {
            if (pos[0][1] == currentPage) {
                listView.setSelection(pos[0][0]);
            }
        } else {
            listAdapter.getLiveIndex();
            JsonNode curNode = listAdapter.getCurrentList();
            // With no playing entry, only the last page scrolls, to the first row whose "isNow" is
            // 1.
            if (currentPage == 2 && null != curNode) {
                for (int i = 0; i < curNode.size(); i++) {
                    int isNow = curNode.get(i).get("isNow").asInt();
                    if (1 == isNow) {
                        listView.setSelection(i);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Seconds since the epoch, set in onResume and read in onPause.
     */
    private long lastResumeTime = 0L;

    @Override
    public void onResume() {
        super.onResume();
        lastResumeTime = System.currentTimeMillis() / 1000;

    }

    @Override
    public void onPause() {
        // The range check keeps the elapsed seconds within int range before the cast.
        if (((System.currentTimeMillis() / 1000) - lastResumeTime <= Integer.MAX_VALUE)
                && ((System.currentTimeMillis() / 1000) - lastResumeTime >= Integer.MIN_VALUE)) {
            int duration = (int) (System.currentTimeMillis() / 1000 - lastResumeTime);
        }
        Map<String, String> data = new HashMap<String, String>();
        data.put("channgel_name", TextUtils.isEmpty(programName) ? "" : programName);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Both can be null when onCreate returned early for a bad id, so each is checked before
        // release.
        if (finishReceiver != null) {
            unregisterReceiver(finishReceiver);
        }
        if (dlnaManager != null) {
            dlnaManager.release();
        }
        super.onDestroy();

    }

    private void initPlayerControls() {

        // The base listeners are set up first; the handlers below then override the play, next and
        // big-play views.
        super.setupListeners();
        videoView.setPlayerEventListner(new StreamPlayerListener() {
            @Override
            public void onError(int error) {
                // Keeps the listener's own error handling and then marks the detail for refetch on
                // the next big-play tap.
                super.onError(error);
                needsRefresh = true;
            }
        });

        playPauseButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                videoView.start();
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                uiHandler.sendEmptyMessage(0);
            }
        });
        bigPlayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After a player error the tap reloads the detail; otherwise it acts like the play
                // button.
                if (needsRefresh) {
                    refreshDetail();
                } else {
                    playPauseButton.callOnClick();
                }
            }
        });
        updatePlayButton();
    }

    /**
     * Does nothing unless a player error set needsRefresh. It shows progress and refetches, and
     * taskComplete clears the flag.
     */
    final void refreshDetail() {
        if (needsRefresh) {
            bigPlayView.setVisibility(View.GONE);
            progressView.setVisibility(View.VISIBLE);
            getContent("https://api.example/video/tv_detail?app=android");
        }
    }

    @Override
    public void onCellClick(int cellpos, int indexPos) {
        if (videoView != null) {
            LogUtil.debug(TAG, "sss cellClick cellpos:" + cellpos + " indexPos:" + indexPos);
            int[][] pos = listAdapter.getPlayingPosition();
            if (null != pos && pos[0][0] == cellpos && pos[0][1] == indexPos) {
                ToastUtil.show(context, "正在播放当前节目");
                return;
            }
            // The live row goes back through the detail request instead of a cell URL.
            // handleDetailResponse then sets LIVE mode and calls next, because firstLoad was
            // cleared.
            if (indexPos == 2 && cellpos == listAdapter.getLiveIndex()) {
                firstLoad = false;
                listAdapter.setPlayingPosition(cellpos, indexPos);
                getContent("https://api.example/video/tv_detail?app=android");
                vipLayout.setVisibility(View.VISIBLE);
                return;
            }
            setStreamMode(PlayerStreamMode.REPLAY);
            JsonNode programNode = listAdapter.getProgram(cellpos);
            LogUtil.debug(TAG, "sss cellClick programNode=" + programNode);
            String url = programNode.findValue("playurl") == null ? null : programNode
                    .findValue("playurl").asText();
            LogUtil.debug(TAG, "sss cellClick url=" + url);
            // The VIP layout is hidden for replays. An empty URL shows the not-permitted view and
            // leaves the playing position unchanged.
            vipLayout.setVisibility(View.GONE);
            if (!StringUtil.isEmpty(url)) {
                super.setNotPermitVisible(false);
                streamId = url;
                progressView.setVisibility(View.VISIBLE);
                listAdapter.setPlayingPosition(cellpos, indexPos);
                // The current stream is stopped and the play state reset before next loads the
                // replay URL.
                videoView.stop();
                playState = 0;
                isPendingResume = false;
                videoView.next(streamId, null, null, null, null, true);
            } else {
                super.setNotPermitVisible(true);
            }
        }


    }

    /**
     * Closes this screen whenever the registered broadcast arrives.
     */
    class FinishReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    }

    private void registerPushReceiver() {
        // A reload registers again, so the earlier receiver goes first.
        if (finishReceiver != null) {
            unregisterReceiver(finishReceiver);
        }
        finishReceiver = new FinishReceiver();
        IntentFilter filter = new IntentFilter();
        // Only this action is listened for.
        filter.addAction("PushZhiboDetailBroadcastAction");
        registerReceiver(finishReceiver, filter);
    }

    /**
     * Forwards each selected position to the viewPager of the activity held in its field, with
     * smooth scrolling.
     */
    public class TabViewChangeListener implements ViewPager.OnPageChangeListener {
        ZhiboDetailActivity activity;

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            LogUtil.debug("TabViewChangeListener", "" + position);
            activity.viewPager.setCurrentItem(position, true);
        }
    }
}
