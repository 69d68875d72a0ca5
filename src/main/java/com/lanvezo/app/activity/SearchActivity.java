/*
 * Runs the search entry screen: an expandable list with two groups, history and hot searches, that
 * are kept expanded. A footer below the list holds an ad banner and a clear-history button. Each
 * onResume may start SearchTask for hot words, at most once per 10 seconds. handleSearchData then
 * refills hotList and passes the ad block to showAd, which displays only the first material.
 * Tapping a row, the search button or the keyboard's search action sets keyword, and goSearch
 * opens SearchResultActivity. When that returns RESULT_OK, history is reloaded from BestvDao.
 * onPause cancels a running load, and on this home page key events skip the default handling.
 */
package com.lanvezo.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.lanvezo.app.R;
import com.lanvezo.app.ad.AdMplus;
import com.lanvezo.app.ad.AdParser;
import com.lanvezo.app.ad.AdTracker;
import com.lanvezo.app.ad.Mtr;
import com.lanvezo.app.bean.TaskResult;
import com.lanvezo.app.database.BestvDao;
import com.lanvezo.app.util.ImageLoader;
import com.lanvezo.app.util.ScreenUtil;
import com.lanvezo.app.util.StringUtil;
import com.lanvezo.app.util.ToastUtil;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: SearchActivity.java
 * @Description: 搜索页面
 */
public class SearchActivity extends BaseActivity {

    Context context;

    private final String TAG = "SearchActivity";
    /**
     * The order sets the group positions: 0 is history and 1 is hot searches. initListeners
     * expands one group per entry.
     */
    private static String[] groupTitles = { "历史搜索", "热门搜索榜" };

    /**
     * 历史搜索
     */
    ArrayList<String> historyList;

    /**
     * 热门搜索
     */
    ArrayList<String> hotList;

    private ImageLoader imageLoader = null;
    /**
     * Time of the last hot-word request start, used by loadHotSearch to throttle requests to one
     * per 10 seconds.
     */
    private long lastLoadTime = 0;
    /**
     * Checked before a load starts and before history is reloaded in onActivityResult.
     */
    boolean loading = false;
    private AsyncTask<String, Void, String> loadTask = null;
    TaskResult hotSearchResult = null;

    /**
     * Never reassigned in this class. It hides the back button in initViews and changes key
     * handling in onKeyDown.
     */
    private boolean isHomePage = true;

    Button clearHistoryButton;
    EditText searchEdit;
    ImageView clearButton;

    private ImageView searchButton;
    private Button clearButtonHolder;

    private ExpandableListView searchList;

    private FrameLayout adLayout;
    private ImageView adImage;

    com.lanvezo.app.adapter.HistoryAdapter historyAdapter;

    String keyword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        context = this;


        initViews();

        initListeners();
        hotList = new ArrayList<String>();

        // hotList and imageLoader are created after initListeners; nothing reads them until the
        // first data arrives.
        imageLoader = new ImageLoader(context);
    }

    @Override
    public void onResume() {
        // Runs on every resume, but loadHotSearch skips the request if a load is running or the
        // last one started under 10 seconds ago.
        loadHotSearch();
        super.onResume();
    }

    @Override
    public void onPause() {
        if (loadTask != null) {
            // cancel(true) is called again until the task reports it is cancelled. The reference
            // is then cleared so the next resume can start a new task.
            while (!loadTask.isCancelled())
                loadTask.cancel(true);
            loadTask = null;
        }
        super.onPause();
    }

    /**
     * 获取热搜词
     */
    private void loadHotSearch() {
        // For example, a load started 4 s ago gives 4000 < 10000, so nothing happens. The stamp is
        // set before the task runs, so a failed load also waits 10 s.
        if (!loading && (System.currentTimeMillis() - lastLoadTime) >= 10 * 1000) {
            lastLoadTime = System.currentTimeMillis();

            loadTask = new SearchTask(this);
            loadTask.execute();
        }

    }

    void handleSearchData(JsonNode jsonResult) {
        if (jsonResult != null) {
            // findValue takes the first "data" field anywhere in the tree. Only a non-empty array
            // replaces hotList; an empty or missing one keeps the old words.
            JsonNode datas = jsonResult.findValue("data");
            if (null != datas) {
                if (datas.isArray() && datas.size() > 0) {
                    hotList.clear();
                    for (int i = 0; i < datas.size(); i++) {
                        hotList.add(datas.get(i).asText());
                    }

                    // The adapter always receives both lists together, so history is refreshed
                    // along with the hot words.
                    historyAdapter.setData(historyList, hotList);
                }
            }

            // The ad block is parsed and passed to showAd whether or not hot words were present.
            AdMplus adm = AdParser.parse(jsonResult.findValue("ad_mplus"));
            showAd(adm);

        }
    }
    /**
     * @param adm
     * @Title: showAd
     * @Description: 显示广告banner
     */
    private void showAd(AdMplus adm) {
        // Hiding first means any rejected or unusable ad leaves the banner hidden.
        adLayout.setVisibility(View.GONE);
        if (adm != null) {
            List<Mtr> mtrs = adm.getMtrs();
            if (mtrs != null && mtrs.size() >= 1) {
                Mtr mtr = mtrs.get(0);
                // Only the first material is used, and it needs a non-empty url and a type.
                if (null != mtr && !StringUtil.isEmpty(mtr.getUrl()) && mtr.getType() != null) {
                    // 调整广告区域比例
                    int w = mtr.getW();
                    int h = mtr.getH();
                    if (w > 0 && h > 0) {
                        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                        int screenWidth = ScreenUtil.getScreenWidth(context);
                        // The height is scaled to the screen width, and the multiplication comes
                        // before the division to keep precision. For example, w=640, h=100 on a
                        // 1080-wide screen gives 108000 / 640, which is 168 after integer
                        // division.
                        int screenHeight = h * screenWidth / w;
                        params.width = screenWidth;
                        params.height = screenHeight;
                        adImage.setLayoutParams(params);
                    }
                    switch (mtr.getType()) {
                        case GIF:
                            // 加载GIF图片
                            imageLoader.display(mtr.getUrl(), adImage, true);
                            break;
                        case JPG:
                        case PNG:
                            // 加载普通图片
                            imageLoader.display(mtr.getUrl(), adImage, false);
                            break;
                        default:
                            // Any type other than GIF, JPG or PNG returns here, with the banner
                            // still hidden and no tracking sent.
                            return;
                    }
                    adLayout.setVisibility(View.VISIBLE);
                    // Monitoring URLs are sent only after the banner is made visible.
                    List<String> monitorUrl = AdParser.getMonitorUrls(adm);
                    if (monitorUrl != null && monitorUrl.size() > 0) {
                        new AdTracker(monitorUrl, null).start();
                    }
                    // The banner becomes clickable only when the ad has a non-empty cu value.
                    if (!StringUtil.isEmpty(adm.getCu())) {
                        adLayout.setOnClickListener(new AdClickListener(this, adm));
                    }

                }
            }
        }
    }



    /**
     * @Title: initListeners
     * @Description: 初始化监听器
     */
    private void initListeners() {

        // 背景按钮点击事件
        RelativeLayout rootLayout = (RelativeLayout) findViewById(R.id.root_layout);
        rootLayout.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Any touch on the root hides the keyboard. Returning false lets the touch go on
                // to the views beneath.
                manager.hideSoftInputFromWindow(getWindow().peekDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                return false;
            }
        });

        View footerView = getLayoutInflater().inflate(R.layout.search_foot, null);
        adLayout = (FrameLayout) footerView.findViewById(R.id.layout_ad);
        adImage = (ImageView) adLayout.findViewById(R.id.image_ad);
        clearHistoryButton = (Button) footerView.findViewById(R.id.search_clear_history);
        adLayout.setVisibility(View.GONE);

        // addFooterView comes before setAdapter, which older Android versions require for ListView
        // footers.
        searchList.addFooterView(footerView);
        historyAdapter = new com.lanvezo.app.adapter.HistoryAdapter(groupTitles, this);
        searchList.setAdapter(historyAdapter);
        // 设置展开图标不显示
        searchList.setGroupIndicator(null);
        for (int i = 0; i < groupTitles.length; i++) {
            searchList.expandGroup(i);
        }

        searchList.setOnChildClickListener(new OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView v, View convertView, int groupPosition, int childPosition, long id) {
                // Both groups hold strings, so the child is cast directly and used as the keyword.
                keyword = (String) historyAdapter.getChild(groupPosition, childPosition);
                goSearch();
                return true;
            }
        });
        // 历史搜索列表和热搜词列表点击事件
        searchList.setOnGroupClickListener(new OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes group clicks, so the groups stay expanded.
                return true;
            }
        });

        historyAdapter.setOnDeleteListener(new HistoryDeleteListener(this));

        clearButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                searchEdit.setText("");
            }
        });
        // 清空搜索历史
        clearHistoryButton.setOnClickListener(new ClearHistoryClickListener(this));
        // 搜索按钮点击事件
        searchButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The raw text is used. goSearch tests the trimmed length but sends the untrimmed
                // keyword.
                keyword = searchEdit.getText().toString();
                goSearch();
            }
        });

        // 输入框输入监听
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // The clear icon shows only when there is text. INVISIBLE keeps its space in the
                // layout.
                if (charSequence != null && charSequence.toString().length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {

                    clearButton.setVisibility(View.INVISIBLE);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        searchEdit.setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // 按下搜索键执行搜索函数
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    keyword = searchEdit.getText().toString();
                    goSearch();
                    return true;
                } else {
                    return false;
                }
            }
        });

        clearButtonHolder.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                SearchActivity.this.finish();
            }
        });

    }

    /**
     * @Title: initViews
     * @Description: 初始化view
     */
    private void initViews() {
        searchEdit = (EditText) findViewById(R.id.search_edit);
        searchButton = (ImageView) findViewById(R.id.search_btn);
        clearButtonHolder = (Button) findViewById(R.id.search_back_btn);
        if (isHomePage) {

            clearButtonHolder.setVisibility(View.GONE);
        } else {
            clearButtonHolder.setVisibility(View.VISIBLE);
        }

        clearButton = (ImageView) findViewById(R.id.search_edit_clear);
        searchList = (ExpandableListView) findViewById(R.id.search_list);

    }

    /**
     * @Title: goSearch
     * @Description: 跳转到搜索结果页
     */
    final void goSearch() {
        // For example, "  " trims to empty and shows a toast, while " tv " passes the check and is
        // sent as " tv ".
        if (keyword != null && keyword.trim().length() > 0) {
            Intent intent = new Intent(this, SearchResultActivity.class);
            intent.putExtra("keywords", keyword);
            startActivityForResult(intent, requestCode);
        } else {
            ToastUtil.show(context, "请输入搜索内容");
        }
    }

    /**
     * 请求码
     */
    private final int requestCode = 1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super.onActivityResult is not called here.
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    // 刷新数据
                    if (!loading) {
                        historyList = BestvDao.getInstance().getSearchHistoryData("4");
                        historyAdapter.setData(historyList, hotList);
                    }

                }
                break;
            default:
                break;
        }
    }

    // 屏蔽返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On the home page super is never called, so Activity's own key handling does not run.
        // BACK returns false and every other key returns true.
        if (isHomePage) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                return false;
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void prepareTopbar() {
    }
}
