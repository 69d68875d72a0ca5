/*
 * Shows paged search results for the keyword passed as the "keywords" extra and lets the user
 * search again from the same screen. search records the keyword in BestvDao history, shows a
 * loading dialog and asks BaseActivity.getContent to run the request. taskWorking builds a
 * SearchRequest from the keywords and page fields, and taskComplete dismisses the dialog and hands
 * the response to SearchResultCallback. showResults replaces the list for page 1 and appends for
 * later pages; canLoadMore compares page against totalPages from the last response. Leaving by
 * back sets RESULT_OK once any search has started, which makes SearchActivity reload its history.
 */
package com.lanvezo.app.activity;

import android.content.Context;
import android.content.Intent;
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
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.lanvezo.app.R;
import com.lanvezo.app.api.ApiClient;
import com.lanvezo.app.bean.SearchProgram;
import com.lanvezo.app.bean.TaskResult;
import com.lanvezo.app.database.BestvDao;
import com.lanvezo.app.dialog.LoadingDialog;
import com.lanvezo.app.request.SearchRequest;
import com.lanvezo.app.util.TaskListener;
import com.lanvezo.app.util.ToastUtil;
import com.lanvezo.app.view.CustomListView;
import com.lanvezo.app.view.CustomListViewListener;
import com.cloudwise.agent.app.mobile.events.MobileDispatcher;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.List;

public class SearchResultActivity extends BaseActivity implements OnClickListener, TaskListener, CustomListViewListener {

    private Button backButton;
    private ImageView searchButton;

    EditText searchEdit;

    ImageView clearButton;

    private CustomListView resultList;

    private com.lanvezo.app.adapter.SearchResultAdapter resultAdapter;

    Context context;

    ArrayList<SearchProgram> programs;
    String keywords;

    String savedKeyword;
    String pendingKeyword;

    /**
     * 当前页码
     */
    int page = 1;
    /**
     * 总页数
     */
    private int totalPages;
    /**
     * Set once a search passes the keyword check; goBack uses it to decide whether to set
     * RESULT_OK.
     */
    private boolean hasSearched = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);

        context = this;

        bindViews();

        initListeners();

        page = 1;
        keywords = getIntent().getStringExtra("keywords");
        searchEdit.setText("");
        searchEdit.setText(keywords);

        // An empty or missing extra leaves the list empty, with no request and no toast.
        if (keywords != null && keywords.trim().length() > 0) {
            search(keywords, page);
        }

    }


    private void bindViews() {
        searchEdit = (EditText) findViewById(R.id.search_edit);
        backButton = (Button) findViewById(R.id.search_back_btn);
        backButton.setVisibility(View.VISIBLE);
        searchButton = (ImageView) findViewById(R.id.search_btn);
        clearButton = (ImageView) findViewById(R.id.search_edit_clear);
        resultList = (CustomListView) findViewById(R.id.search_result_list);
    }

    private void initListeners() {

        // Registers this activity to receive the taskWorking and taskComplete calls for
        // getContent.
        super.setAsyncListener(this);

        // 背景按钮点击事件
        RelativeLayout rootLayout = (RelativeLayout) findViewById(R.id.root_layout);
        rootLayout.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                manager.hideSoftInputFromWindow(getWindow().peekDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                return false;
            }
        });

        programs = new ArrayList<SearchProgram>();

        resultAdapter = new com.lanvezo.app.adapter.SearchResultAdapter(this);
        resultList.setAdapter(resultAdapter);
        resultList.setListener(this);

        // 打开影片详情
        resultList.setOnItemClickListener(new ResultItemClickListener(this));

        // 执行搜索
        searchButton.setOnClickListener(this);

        backButton.setOnClickListener(this);

        clearButton.setOnClickListener(this);

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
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

                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    keywords = searchEdit.getText().toString();
                    page = 1;
                    search(keywords, page);
                    return true;
                } else {
                    return false;
                }

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        // Back goes through goBack so the result code is set before finishing; other keys keep
        // their usual handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        List<Object> list = new ArrayList<>();
        list.add(v);
        // The clicked view and the method signature are passed to MobileDispatcher.monitorListener
        // before the click is handled.
        MobileDispatcher.monitorListener(list, "com/lanvezo/app/activity/SearchResultActivity", "onClick",
                "onClick(Landroid/view/View;)V");
        switch (v.getId()) {
            case R.id.search_back_btn:
                // 返回上级
                goBack();
                break;
            case R.id.search_btn:
                // 执行搜索
                keywords = searchEdit.getText().toString();
                page = 1;
                search(keywords, page);
                break;
            case R.id.search_edit_clear:
                searchEdit.setText("");
                break;
            default:
                break;
        }

    }

    private void goBack() {
        // RESULT_OK is set only after a search, so SearchActivity reloads history only when one
        // may have been added.
        if (hasSearched) {
            setResult(RESULT_OK);
        }
        finish();
    }

    /**
     * Both parameters shadow fields and are not read. The check uses this.keywords, and the
     * request uses the page field.
     */
    final void search(String keywords, int page) {
        if (this.keywords != null && this.keywords.trim().length() > 0) {
            LoadingDialog.show(this, false);
            // 更新搜索历史
            BestvDao.getInstance().replaceSearchHistoryData(this.keywords, "" + System.currentTimeMillis());
            hasSearched = true;
            // 执行任务
            super.getContent("https://search-api.example/search/index/search");
        } else {
            ToastUtil.show(context, "请输入搜索内容");
            LoadingDialog.dismiss();
        }
    }


    @Override
    public String taskWorking(String[] params) {
        String result = null;
        // Any other key returns null without making a request.
        if (params[0].equals("https://search-api.example/search/index/search")) {
            SearchRequest searchRequest = new SearchRequest(context);
            searchRequest.setParams(keywords, page);
            // A fresh TaskResult for each request; taskComplete passes this field on to
            // ApiClient.parse.
            taskResult = new TaskResult();

            result = ApiClient.request(context, searchRequest, taskResult);
        }
        return result;
    }

    private TaskResult taskResult = null;

    @Override
    public void taskComplete(String jsonData, String[] params) {
        LoadingDialog.dismiss();
        if (params[0].equals("https://search-api.example/search/index/search")) {
            // 更新搜索历史
            BestvDao.getInstance().replaceSearchHistoryData(this.keywords, String.valueOf(System.currentTimeMillis()));
            ApiClient.parse(context, jsonData, taskResult, new SearchResultCallback(this));
        }
    }
    /**
     * 加载数据
     *
     * @param jsonResult
     */
    final void showResults(JsonNode jsonResult) {
        // Page 1 clears the list and ends the refresh; later pages append and end the load-more.
        if (page == 1) {
            programs.clear();
            parsePrograms(jsonResult);
            resultList.doneRefresh();
        } else {
            parsePrograms(jsonResult);
            resultList.doneMore();
        }
        // The adapter always receives the whole accumulated list, not just the new page.
        resultAdapter.setItems(programs);

    }

    @Override
    public boolean onRefreshOrMore(AbsListView view, boolean isInertia) {
        // isInertia true restarts at page 1; false moves to the next page. For example, on page 2
        // of 5 a load-more requests page 3.
        if (isInertia) {
            page = 1;
            search(keywords, page);
        } else {
            page++;
            search(keywords, page);
        }
        return false;
    }

    @Override
    public void onScroll(AbsListView absListView, int i, int i2, int i3) {
    }

    @Override
    public boolean canLoadMore() {

        // For example, on page 3 of 3 this returns false, so no further pages are requested.
        return page < totalPages;
    }

    /**
     * 解析影片
     *
     * @param jsonResult
     */
    private void parsePrograms(JsonNode jsonResult) {
        try {

            // totalPages is read first. If "dataMap" is missing, the exception is caught, nothing
            // is added and totalPages keeps its old value.
            totalPages = jsonResult.findValue("dataMap").get("totalPages").asInt();

            JsonNode programList = jsonResult.findValue("dataMap").findValue("result");
            // The null check sits in the loop condition, so a missing "result" adds nothing.
            for (int i = 0; programList != null && i < programList.size(); i++) {
                SearchProgram program;
                // A missing field throws here and is caught below. Items already added from this
                // page stay, and the rest of the page is dropped.
                String vid = programList.get(i).findValue("id").asText();
                String title = programList.get(i).findValue("title").asText();
                String actors = programList.get(i).findValue("actors").asText();
                String tags = programList.get(i).findValue("tags").asText();
                String smallImg = programList.get(i).findValue("small_image1").asText();
                String seriesSum = programList.get(i).findValue("epTotal").asText();
                String fee = programList.get(i).findValue("attr").asText();
                String ratio = programList.get(i).findValue("length").asText();

                // The constructor takes vid last, after the display fields.
                program = new SearchProgram(title, actors, tags, smallImg, seriesSum, fee, ratio, vid);
                programs.add(program);


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开详情页
     *
     * @param vid
     */
    final void openDetail(String vid, String title, String image) {
        // FilmDetailActivity receives the extras "vid", "image" and "name".
        Intent intent = new Intent(this, FilmDetailActivity.class);
        intent.putExtra("vid", vid);
        intent.putExtra("image", image);
        intent.putExtra("name", title);
        startActivity(intent);

    }

    @Override
    protected void prepareTopbar() {
    }
}
