/*
 * Hosts a web page chosen from intent extras and bridges it to native screens. onCreate picks the
 * address (the "url" extra, replaced by PUSH_URL, then by naviurl), seeds the saved cookie and
 * loads the page. MyWebViewClient turns non-http links of the form "action::arg::..." into native
 * playback or detail screens. ChromeClient swaps in full-screen video views and shows JavaScript
 * dialogs natively. Network work uses the inherited async hook: taskWorking runs the request keyed
 * by taskID[0], and taskComplete handles the result, either a play URL or the category list for
 * the navigation popup.
 */
package com.lanvezo.app.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.lanvezo.app.MainApplication;
import com.lanvezo.app.R;
import com.lanvezo.app.bean.TaskResult;
import com.lanvezo.app.dialog.DialogUtil;
import com.lanvezo.app.dialog.LoadingDialog;
import com.lanvezo.app.common.VideoDetailOpener;
import com.lanvezo.app.adapter.PopNaviAdapter;
import com.lanvezo.app.request.CategoryListRequest;
import com.lanvezo.app.api.ApiClient;
import com.lanvezo.app.token.TokenUtil;
import com.lanvezo.app.util.DisplayUtil;
import com.lanvezo.app.util.HttpUtil;
import com.lanvezo.app.util.LogUtil;
import com.lanvezo.app.util.SharedData;
import com.lanvezo.app.util.StringUtil;
import com.lanvezo.app.util.TaskListener;
import com.cloudwise.agent.app.mobile.delegate.CWWebViewClient;
import com.cloudwise.agent.app.mobile.delegate.CWWebViewUtil;
import bestv.plugin.commonlibs.net.ApiManager;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.net.URLDecoder;

public class WebViewActivity extends VodActivity implements TaskListener {

    private final String TAG = "WebViewActivity";
    Context mContext;
    WebView _webView;
    PopNaviAdapter popNaviAdaper;
    View.OnClickListener onCategoryListener;
    private Drawable leftDrawable;
    private String title;
    private RelativeLayout rootWebView;
    private FrameLayout _videoView;
    /**
     * Shared by taskWorking and taskComplete for the category request: taskWorking replaces and
     * fills it, and taskComplete passes the same instance to ApiClient.handleResponse.
     */
    private TaskResult taskResult = new TaskResult();
    /**
     * The address finally chosen in onCreate, after the push and navigation overrides.
     */
    private String _url;
    private String _push_url;
    private boolean islandport;
    private String mPageName = "WebViewActivity";
    int _title;
    /**
     * Non-null exactly while a full-screen view from the page is attached to _videoView;
     * onShowCustomView and onHideCustomView both test it.
     */
    private View xCustomView;
    /**
     * Callback paired with xCustomView, told when the full-screen view is dropped.
     */
    private WebChromeClient.CustomViewCallback xCustomViewCallback;
    private View.OnClickListener onBackListener;

    /**
     * The listeners are built here so the topbar calls in onCreate already have them.
     */
    public WebViewActivity() {
        onBackListener = new BackClickListener(this);
        onCategoryListener = new CategoryClickListener(this);
    }

    @Override
    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        try {
            // The flag is read through reflection, so a platform without an accessible
            // FLAG_NEEDS_MENU_KEY only logs the exception instead of failing.
            getWindow().addFlags(
                    WindowManager.LayoutParams.class.getField(
                            "FLAG_NEEDS_MENU_KEY").getInt(null));
        } catch (Exception e) {
            LogUtil.i(TAG, "Could not access FLAG_NEEDS_MENU_KEY in addLegacyOverflowButton() and exception:" + e);
        }

        // Registers this activity to receive taskWorking and taskComplete for tasks started
        // through the inherited helpers.
        super.setAsyncListener(this);
        mContext = this;
        leftDrawable = getResources().getDrawable(R.drawable.topbar_back);

        // _push_url 是接收到的跳转地址
        _title = getIntent().getIntExtra("title", 0);
        _push_url = getIntent().getStringExtra("PUSH_URL");
        // Both reads use the key "title": getIntExtra returns 0 when the extra holds a String, so
        // a string title always takes the else branch and is shown as topbar text.
        if (_title != 0 && (_push_url == null || _push_url.length() <= 0)) {
            setTopbarLeftbtn(R.drawable.topbar_back, _title, onBackListener);
        } else {// 进入webview显示标题
            String name = getIntent().getStringExtra("name");
            if (name == null) {
                getResources().getString(R.string.back);
            }
            title = getIntent().getStringExtra("title");

            setTopbarLeftbtn(leftDrawable, null, onBackListener);
            setTopbarTitle(title);
        }

        String url = "";
        // The "url" extra is used only without an int title; e.g. a title resource with no
        // PUSH_URL and no naviurl leaves url as "".
        if (_title == 0) {
            url = getIntent().getStringExtra("url");
        }

        // A non-empty push address overrides the "url" extra.
        if (_push_url != null && _push_url.length() > 0) {
            url = _push_url;
        }

        // 如果有导航标志会传递进来
        String naviurl = getIntent().getStringExtra("naviurl");
        String naviName = getIntent().getStringExtra("naviname");
        // A navigation address overrides both earlier choices and adds a category button that
        // opens the dropdown.
        if (!StringUtil.isEmpty(naviurl)) {
            // 有导航数据时使用导航地址
            url = naviurl;
            setTopbarLeftbtn(R.drawable.topbar_back, 0, onBackListener);
            setTopbarCategory(naviName, onCategoryListener);
        }

        rootWebView = (RelativeLayout) findViewById(R.id.root_webview);
        _videoView = (FrameLayout) findViewById(R.id.video_view);
        _webView = (WebView) findViewById(R.id.web_view);

        // Registers a JavaScript interface through CWWebViewUtil under this name string, before
        // any page is loaded.
        CWWebViewUtil.addJavascriptInterface(_webView, "com/lanvezo/app/activity/WebViewActivity");

        // Web database and app cache both live in the shared cache directory.
        _webView.getSettings().setDatabasePath(DisplayUtil.getCacheDirectory().toString());
        _webView.getSettings().setAppCachePath(DisplayUtil.getCacheDirectory().toString());
        _webView.getSettings().setJavaScriptEnabled(true);
        _webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        _webView.getSettings().setSupportMultipleWindows(false);
        _webView.getSettings().setLoadWithOverviewMode(true);
        _webView.getSettings().setDomStorageEnabled(true);
        _webView.getSettings().setAppCacheEnabled(true);
        _webView.getSettings().setSupportZoom(false);

        _webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        // setMixedContentMode exists only from API 21, so older devices keep their default.
        if (Build.VERSION.SDK_INT >= 21) {
            _webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        _webView.requestFocus();
        _webView.setWebViewClient(new MyWebViewClient());
        _webView.setWebChromeClient(new ChromeClient());
        _webView.setDownloadListener(new FileDownloadListener());

        // Session cookies are cleared, then the stored cookie is set for the chosen address before
        // loading, so the first request already carries it.
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        LogUtil.i(TAG, "SharedData get cookies, present:" + (SharedData.getInstance().getCookie() != null));
        cookieManager.setCookie(url, SharedData.getInstance().getCookie());
        CookieSyncManager.getInstance().sync();

        _url = url;

        // Without a title resource the page name comes from the address heuristics in getPageName;
        // otherwise it is the resource string.
        if (_title == 0)
            mPageName = getPageName(url);
        else
            mPageName = getResources().getString(_title);

        LogUtil.i(TAG, "mPageName" + mPageName);

        // Dismissed later by onProgressChanged at 90%, onPageFinished or onReceivedError,
        // whichever comes first.
        LoadingDialog.show(mContext);
        _webView.loadUrl(ApiManager.toServer(url));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The WebView gets the activity's resume and pause so page activity stops and restarts
        // with it.
        _webView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        _webView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The container is emptied before the WebView is destroyed.
        if (rootWebView != null) {
            rootWebView.removeAllViews();
            rootWebView = null;
        }
        if (_webView != null) {
            _webView.removeAllViews();
            _webView.destroy();
        }
    }

    //WebView下拉导航
    final void showPopupWindow(View pView) {

        // Builds the navigation dropdown under pView. The list starts empty and is filled when the
        // category task finishes in taskComplete.
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.navi_popwindow, null);

        PopupWindow popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT, true);

        popupWindow.setTouchable(true);

        popupWindow.setTouchInterceptor(new PopupTouchInterceptor(this));

        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.back));

        popupWindow.showAsDropDown(pView);

        ListView lv = (ListView) contentView.findViewById(R.id.listview1);

        popNaviAdaper = new PopNaviAdapter(this);
        popNaviAdaper.setNaviItemListener(new NaviItemListener(this, popupWindow));
        lv.setAdapter(popNaviAdaper);
        LoadingDialog.show(mContext);
        // This key must match the string checked in taskWorking and taskComplete exactly, or the
        // task produces no request.
        getCacheRefresh("https://b2b-api.example/video/category_list");
    }

    /**
     * Hands download addresses to any app that can view them with ACTION_VIEW; when none exists,
     * the download is only logged.
     */
    private class FileDownloadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                    long contentLength) {
            LogUtil.d(TAG, "onDownloadStart url=" + url);
            LogUtil.d(TAG, "onDownloadStart userAgent=" + userAgent);
            LogUtil.d(TAG, "onDownloadStart contentDisposition=" + contentDisposition);
            LogUtil.d(TAG, "onDownloadStart mimetype=" + mimetype);
            LogUtil.d(TAG, "onDownloadStart contentLength=" + contentLength);

            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                LogUtil.d(TAG, "onDownloadStart no app views " + url);
            }
        }
    }

    class ChromeClient extends WebChromeClient {
        private View xprogressvideo;
        private Bitmap xdefaltvideo;

        // 播放网络视频时全屏会被调用的方法
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // Entering full screen hides the topbar, forces landscape and hides the page.
            showTopbar(false);
            WebViewActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            _webView.setVisibility(View.GONE);
            // 如果一个视图已经存在，那么立刻终止
            if (xCustomView != null) {
                callback.onCustomViewHidden();
                return;
            }
            _videoView.addView(view);
            xCustomView = view;
            xCustomViewCallback = callback;
            _videoView.setVisibility(View.VISIBLE);
        }

        // 视频播放退出全屏会被调用的
        @Override
        public void onHideCustomView() {
            // Returns early when nothing is shown, which also keeps xCustomViewCallback from being
            // used while null.
            if (xCustomView == null) {
                return;
            }
            showTopbar(true);
            // Portrait is restored and the custom view removed before the callback is told and the
            // page is shown again.
            WebViewActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            xCustomView.setVisibility(View.GONE);
            _videoView.removeView(xCustomView);
            xCustomView = null;
            _videoView.setVisibility(View.GONE);
            xCustomViewCallback.onCustomViewHidden();
            _webView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            LogUtil.d(TAG, "onProgressChanged load progress is:" + newProgress);
            // Closes the dialog once progress reaches 90 rather than waiting for 100; later calls
            // only repeat the dismissal.
            if (newProgress >= 90) {
                LoadingDialog.dismiss();
            }
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            LogUtil.i(TAG, "onJsAlert message is:" + message);
            if (message.equals("注册成功")) {
            }

            // On the login message, the cookies the page now holds for url are stored in
            // SharedData, which later instances of this activity set before loading.
            if (message.equals("登录成功")) {
                CookieSyncManager.createInstance(WebViewActivity.this);
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.setAcceptCookie(true);
                String cookieString = cookieManager.getCookie(url);
                SharedData.getInstance().setCookie(cookieString);
                LogUtil.i(TAG, "onJsAlert get cookie, present:" + (cookieString != null));
                DialogUtil.showDialog(mContext, message, null, R.string.ok,
                        new AlertOkListener(this, result), 0, null, true);
            } else {
                DialogUtil.showDialog(mContext, message, null, R.string.ok,
                        new AlertDismissListener(this, result), 0, null, true);
            }
            // Returning true tells the WebView the dialog is handled here, so the page's script
            // waits until the listener answers result.
            return true;
        }

        /** Display a confirmation dialog with OK and Cancel options. */
        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            LogUtil.i(TAG, "onJsConfirm message is:" + message);

            // The OK and Cancel listeners each hold result, so either button answers the page's
            // confirm call.
            DialogUtil.showDialog(mContext, message, null, R.string.ok, new JsConfirmOkListener(this, result),
                    R.string.cancel, new JsConfirmCancelListener(this, result), true);
            return true;
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            LogUtil.i(TAG, "onJsPrompt message is:" + message);
            // Prompts only get logged and then take the default handling.
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }
    }

    class MyWebViewClient extends CWWebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtil.i(TAG, "MyWebViewClient shouldOverrideUrlLoading load raw url:" + url);
            // http and https links load in this same WebView; anything else is treated as an
            // encoded app command.
            if (url.startsWith("http")) {
                view.loadUrl(url);
            } else {
                try {
                    url = URLDecoder.decode(url, "UTF-8");
                    LogUtil.i(TAG, "MyWebViewClient shouldOverrideUrlLoading load utf8 url:" + url);

                    // E.g. "playvideo::12::3::1::News" splits into action "playvideo" and four
                    // arguments for playVideo; too few parts throw an index exception, which the
                    // catch below logs.
                    String[] urlx = url.split("::");
                    if (urlx == null)
                        return true;

                    String action = urlx[0];
                    if (action.equalsIgnoreCase("playvideo")) {
                        playVideo(urlx[1], urlx[2], urlx[3], urlx[4]);
                    }
                    else if (action.equalsIgnoreCase("playlive")) {
                        playLive(urlx[1], urlx[2], urlx[3], urlx[4], urlx[5]);
                    }
                    else if (action.equalsIgnoreCase("replay")) {
                        replay(urlx[1], urlx[2], urlx[3], urlx[4], urlx[5], urlx[6], urlx[7]);
                    }
                    else if (action.equalsIgnoreCase("videodetail")) {
                        // The whole split array goes to the callback, which reads its own fields
                        // from it.
                        VideoDetailOpener.open(WebViewActivity.this, new VideoDetailCallback(this, urlx));
                    }
                    // vrdetail::vid
                    else if (action.equalsIgnoreCase("vrdetail")) {
                        // vrdetail opens FilmDetailActivity with only the vid and flag 2.
                        Intent intent = new Intent(WebViewActivity.this, FilmDetailActivity.class);
                        intent.putExtra("vid", urlx[1]);
                        intent.putExtra("flag", 2);

                        startActivity(intent);
                    }
                } catch (Exception e) {
                    LogUtil.i(TAG, "MyWebViewClient load url catch exception:" + e.getMessage());
                } finally {
                    // The loading dialog is dismissed on every path, including exceptions.
                    LoadingDialog.dismiss();
                }
            }
            // Always true, so the WebView never loads a link itself; http links were already
            // loaded explicitly above.
            return true;
        }

        /**
         * Opens FilmDetailActivity with the id, name, image and attr extras.
         */
        final void startFilmDetailActivity(String vid, String vtitle, String vimage, String attr) {
            Intent in = new Intent(WebViewActivity.this, FilmDetailActivity.class);
            in.putExtra("vid", vid);
            in.putExtra("name", vtitle);
            in.putExtra("image", vimage);
            in.putExtra("attr", attr);
            startActivity(in);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Every page start, including in-page navigation, shows the loading dialog again.
            LoadingDialog.show(mContext);
        }

        // 结束加载网页时隐藏进程
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            LoadingDialog.dismiss();
            parseCurrentUrl();
        }

        // 此方法只会在请求出错时调用
        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                                    String failingUrl) {
            LoadingDialog.dismiss();
        }

        // 处理电影列表的时播放请求
        private void playVideo(String id, String category_id, String episode_num, String category_name) {
            LogUtil.i(TAG, "MyWebViewClient playVideo params " + id + ", " + category_id + ", " + episode_num
                    + ", " + category_name);
            // Shows a non-cancelable dialog, then starts the "/url.php" task. taskWorking and
            // taskComplete read the remaining arguments by position, so their order must match
            // those indexes.
            LoadingDialog.show(mContext, false);
            getContent("/url.php", id, category_id, episode_num, category_name);
        }

        // 处理直播请求
        private void playLive(String m3u8, String name, String type, String category_name, String playTime) {
            // String.replace changes every "index." to "live."; e.g. ".../index.m3u8?a=1" becomes
            // ".../live.m3u8?a=1", then "&_cp=1&_fk=" plus playTime is appended.
            m3u8 = m3u8.replace("index.", "live.");
            playVedio(m3u8 + "&_cp=1&_fk=" + playTime, name);
        }

        // 处理点播请求
        private void replay(String m3u8url, String title, String imagUrl, String categoryItemId, String startTime,
                            String endTime, String extra) {
            // The appended parameters start with "&", so m3u8url must already contain a query
            // string.
            m3u8url += "&starttime=" + startTime + "&endtime=" + endTime + "&_cp=1&_fk=" + categoryItemId;
            playVedio(m3u8url, title);
        }
    }

    private void parseCurrentUrl() {
        if (_webView != null)
            _webView.getUrl();
    }

    /**
     * Checks run in order and the first match wins: naviname, then a push address, then an empty
     * url, then substrings such as "login.jsp" for the login label.
     */
    private String getPageName(String url) {
        LogUtil.i(TAG, "getPageName umen page url:" + url);

        String pagename = "UnknowPage";
        if (getIntent().getStringExtra("naviname") != null) {
            pagename = getIntent().getStringExtra("naviname");
        } else if (_push_url != null && _push_url.length() > 0 || (url != null && url.equals(_push_url))) {
            pagename = "推送页";
        } else if (StringUtil.isEmpty(url)) {
            pagename = "UnknowPage";
        } else {
            if (url.contains("register.jsp")) {
                pagename = "注册";
            } else if (url.contains("login.jsp")) {
                pagename = "登录";
            } else if (url.contains("ocj") || url.contains("oshishang")) {
                pagename = "东方购物";
            } else if (url.contains("ajmide")) {
                pagename = "阿基米德";
            } else if (url.contains("yicai")) {
                pagename = "第一财经";
            } else if (url.contains("kankanews")) {
                pagename = "看看新闻";
            }
        }
        return pagename;
    }

    /**
     * Web history comes first. Only when there is none does the activity finish, after either
     * counting a launch from a push address (count below 2) or opening ContactActivity when flag
     * is 1.
     */
    private boolean onBack() {
        if (_webView.canGoBack())
            _webView.goBack();
        else {
            int count = MainApplication.getInstance().getLaunchCount();
            if (!StringUtil.isEmpty(_push_url) && count < 2) {
                MainApplication.getInstance().incrementLaunchCount();
            } else {
                int flag = getIntent().getIntExtra("flag", 0);
                if (flag == 1) {
                    Intent intent = new Intent(this, ContactActivity.class);
                    startActivity(intent);
                }
            }

            onFinish();
        }
        // Always true, so the back key is consumed and the default finish never runs.
        return true;
    }

    /**
     * The loading dialog is dismissed first so it is not left open while the activity finishes.
     */
    final void onFinish() {
        LoadingDialog.dismiss();
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only landscape and portrait update islandport; other orientations leave it unchanged.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            islandport = false;// 当前为横屏
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            islandport = true;// 当前为竖屏
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        // The back key is routed to onBack; all other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return onBack();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_items, menu);
        return true;
    }

    /**
     * 请求的执行即在这个方法中进行
     *
     * @param taskID 为唯一标识一个Task请求的任务id
     */
    @Override
    public String taskWorking(String[] taskID) {
        // Picks the request by taskID[0]; an unknown key returns null.
        String result = null;
        if (taskID[0].equals("/url.php")) {
            // The item id and episode number are URI-encoded, playTime is left empty and the
            // current token is appended.
            String uri = "https://wechat.example/ProgramDetail/PlayURLforApp?view=json&categoryItemId="
                    + Uri.encode(taskID[1]) + "&episodeNumber=" + Uri.encode(taskID[3]) + "&playTime=&token=" + TokenUtil.getToken();
            result = HttpUtil.get(uri, null);
        } else if (taskID[0].equals("https://b2b-api.example/video/category_list")) {
            CategoryListRequest request = new CategoryListRequest(mContext);
            // A fresh TaskResult per request, so state from an earlier request is not carried into
            // this one.
            taskResult = new TaskResult();
            result = ApiClient.request(mContext, request, taskResult);
        }

        return result;
    }

    /**
     * 任务执行完成后回调
     *
     * @param result 任务执行完成的结果
     * @param taskID 为唯一标识一个Task请求的任务id
     */
    @Override
    public void taskComplete(String result, String[] taskID) {
        // The dialog is dismissed for every task before its result is checked.
        LoadingDialog.dismiss();

        if (taskID[0].equals("/url.php")) {
            // An invalid response is dropped without any message.
            if (HttpUtil.isValidResponse(result)) {
                try {
                    ObjectMapper mapper = new ObjectMapper();
                    JsonNode root = mapper.readTree(result);
                    // findValue searches the whole tree, so e.g. {"resultSet":[{"playUrl":"u"}]}
                    // plays "u" with taskID[2] as the title; an empty or absent resultSet plays
                    // nothing.
                    JsonNode info = root.findValue("resultSet");
                    if (info != null && 0 < info.size()) {
                        JsonNode node = info.get(0);
                        node = node.findValue("playUrl");
                        String url = node.asText();
                        playVedio(url, taskID[2]);
                    }
                } catch (JsonProcessingException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else if (taskID[0].equals("https://b2b-api.example/video/category_list")) {

            // handleResponse gets the taskResult filled in taskWorking, and CategoryLoadCallback
            // receives the parsed categories.
            ApiClient.handleResponse(mContext, result, taskResult, new CategoryLoadCallback(this));

        }
    }

    /**
     * Left empty because the topbar is set up in onCreate instead.
     */
    @Override
    protected void prepareTopbar() {
    }
}
