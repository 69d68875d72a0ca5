/*
 * Shows a web page in a WebView, built from a JSON jump model passed in the launching intent, and
 * turns special links on that page into native jumps. The page is the model's url, or, when that
 * is empty, a category URL built from its pid and the current token. Every load goes through
 * doLoadUrl, which puts the latest token into the URL, maps it through ApiManager.toServer and
 * sends the application's WebView headers. MyWebViewClient catches links that do not start with
 * "http", URL-decodes them and splits them on "::" into an action and its fields; a "vrdetail"
 * action keeps its pid in vrData until the write-settings permission screen returns. The back key
 * walks the WebView history and reloads token-bearing entries with a fresh token.
 */
package com.lanvezo.app.pluginhome.operation.column;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebBackForwardList;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import bestv.commonlibs.model.CommonJumpModel;
import bestv.commonlibs.router.JumpUtil;
import bestv.commonlibs.util.AndroidTool;
import bestv.commonlibs.util.LogUtil;
import bestv.commonlibs.util.ModelUtil;
import bestv.commonlibs.util.PageUtil;
import bestv.commonlibs.util.StringTool;
import bestv.commonlibs.util.ToastUtil;
import bestv.commonlibs.util.UiUtil;
import bestv.plugin.commonlibs.net.ApiManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanvezo.app.MainApplication;
import com.lanvezo.app.R;
import com.lanvezo.app.pluginhome.BaseActivity;
import com.lanvezo.app.pluginhome.net.url.UrlLive;
import com.lanvezo.app.token.TokenUtil;

import java.net.URLDecoder;

/**
 * 处理html返回的非网络链接url
 * 处理webview返回时回到了其他点播页的情况
 */
public class ColumnViewActivity extends BaseActivity {
    private final String TAG = ColumnViewActivity.class.getSimpleName();
    @BindView(R.id.image_left)
    ImageView imageLeft;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.iv_right)
    ImageView ivRight;
    @BindView(R.id.button_right)
    Button buttonRight;
    @BindView(R.id.top_bar)
    FrameLayout topBar;
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_NAME = "name";
    @BindView(R.id.webview)
    WebView mWebview;
    private Context mContext;
    /**
     * Holds the URL chosen in onCreate; doLoadUrl declares a local of the same name, so the token
     * rewrite there never changes this field.
     */
    private String finalUrl;
    private View.OnClickListener onBackListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onFinish();
        }
    };
    /**
     * Links the startActivityForResult call in requestWriteSettings to its check in
     * onActivityResult.
     */
    private static final int REQUEST_CODE_WRITE_SETTINGS = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_column_view);
        ButterKnife.bind(this);
        // Pads the top bar down by the status bar height so its contents are not drawn under the
        // status bar.
        topBar.setPadding(0, UiUtil.getStatusBarHeight(this), 0, 0);
        mContext = this;
        finalUrl = null;
        // The left image closes the page at once, skipping the history walk that the back key does
        // in onBack.
        imageLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The result is used straight away, so the intent must carry a "json" extra that parses
        // into a CommonJumpModel.
        CommonJumpModel model = ModelUtil.getModel(getIntent().getStringExtra("json"), CommonJumpModel.class);
        String urlStr = model.url;
        String name = model.name;
        String pid = model.pid;
        // An explicit url wins; the pid-based URL is built only when it is empty, e.g. pid "42"
        // gives VIDEO_CATEGORY_GO_URL + "42&token=" + the current token.
        if (!StringTool.isEmpty(urlStr)) {
            finalUrl = urlStr;
        }
        if (!TextUtils.isEmpty(name)) {
            title.setText(name);
        }
        // INVISIBLE hides the right button but keeps its space in the top bar layout.
        buttonRight.setVisibility(View.INVISIBLE);
        if (StringTool.isEmpty(finalUrl)) {
            finalUrl = UrlLive.VIDEO_CATEGORY_GO_URL + pid + "&token=" + TokenUtil.getToken();
            if (StringTool.isEmpty(finalUrl)) {
                ToastUtil.showToast(mContext, "链接地址为空");
                onFinish();
                return;
            }
        }

        // The client and settings must be in place before the first request, so initWebview runs
        // before loadUrl.
        initWebview();
        loadUrl(finalUrl);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebview() {
        AndroidTool.disableAccessibility();
        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Installs the client that intercepts non-http links and cancels on SSL errors.
        mWebview.setWebViewClient(new MyWebViewClient());

        mWebview.getSettings().setJavaScriptEnabled(true);
        mWebview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // With multiple-window support off, pages that script-open a window load into this same
        // view instead of asking for a new one.
        mWebview.getSettings().setSupportMultipleWindows(false);
        mWebview.getSettings().setLoadWithOverviewMode(true);
        mWebview.getSettings().setSupportZoom(false);
        mWebview.getSettings().setUseWideViewPort(true);
        mWebview.getSettings().setSavePassword(false);

        // The page gets no DOM storage, and with LOAD_NO_CACHE every load goes to the network
        // rather than the cache.
        mWebview.getSettings().setDomStorageEnabled(false);
        mWebview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        mWebview.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // A download is handed to whichever app handles ACTION_VIEW for its URL; if none
                // exists, the exception is only logged and nothing is downloaded.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                    PageUtil.doPageAnimStartActivity(ColumnViewActivity.this);
                } catch (ActivityNotFoundException e) {
                    LogUtil.e(TAG, "onDownloadStart no app views " + url);
                }
            }
        });

        // Mixed-content modes exist only from Lollipop on; NEVER_ALLOW blocks http resources on
        // https pages there, while older versions keep their default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        mWebview.requestFocus();
        // Returning true consumes the long press, so the WebView's own long-press handling never
        // runs.
        mWebview.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Passes the activity's resume and pause on to the WebView so the page is paused and
        // resumed along with the screen.
        mWebview.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mWebview.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the load, drops child views and destroys the WebView; nothing may call it after
        // this.
        if (mWebview != null) {
            mWebview.stopLoading();
            mWebview.removeAllViews();
            mWebview.destroy();
        }
    }

    private void loadUrl(String url) {
        // All loads, from onCreate and from onBack, pass through doLoadUrl.
        doLoadUrl(url);
    }

    private void doLoadUrl(String url) {
        if (mWebview == null) {
            return;
        }
        if (StringTool.isEmpty(url)) {
            return;
        }
        // clearHistory keeps only the current entry and is posted 500 ms later so it runs after
        // this load has begun; since onBack also loads through here, reloading a token entry
        // clears the remaining history.
        mWebview.postDelayed(new Runnable() {
            @Override
            public void run() {
                mWebview.clearHistory();
            }
        }, 500);
        // The URL is rewritten with the token current at this moment before the server mapping, so
        // a reload never reuses an older token.
        String finalUrl = AndroidTool.rebuildWebviewUrl(url, TokenUtil.getToken());
        mWebview.loadUrl(ApiManager.toServer(finalUrl), MainApplication.getInstance().getWebviewHeaders());
    }

    /**
     * Every branch sets the result to true, so the back key is always consumed here: it navigates
     * inside the page, or it closes the activity once there is no history.
     */
    private boolean onBack() {
        boolean resultBool = false;
        if (mWebview.canGoBack()) {
            WebBackForwardList mWebBackForwardList = mWebview.copyBackForwardList();
            int currenIndex = mWebBackForwardList.getCurrentIndex();
            if (currenIndex > 0) {
                // When the previous entry's URL passes isWebviewUrlContainToken, it is rebuilt
                // with the current token and loaded as a new navigation instead of popped with
                // goBack.
                String curUrl = mWebBackForwardList.getItemAtIndex(currenIndex - 1).getUrl();
                if (AndroidTool.isWebviewUrlContainToken(curUrl)) {
                    loadUrl(AndroidTool.rebuildWebviewUrl(curUrl, TokenUtil.getToken()));
                    resultBool = true;
                } else {
                    mWebview.goBack();
                    resultBool = true;
                }
            } else {
                // At index 0 there is no previous item to inspect, so plain goBack is used.
                mWebview.goBack();
                resultBool = true;
            }
        } else {
            onFinish();
            resultBool = true;
        }
        return resultBool;
    }

    /**
     * Shared exit used by the back key and by the empty-URL path in onCreate.
     */
    private void onFinish() {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is handled here; the value returned by onBack tells the system that
        // the event was consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return onBack();
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 想打开vr 直播就要先申请设置权限
     */
    private String vrData;

    /**
     * From API 23 on, changing system settings needs a grant the user gives on a settings screen;
     * without it, the screen for this package is opened and the jump waits for onActivityResult,
     * which reads the pid from vrData.
     */
    private void requestWriteSettings(String pid) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.System.canWrite(getApplicationContext())) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, REQUEST_CODE_WRITE_SETTINGS);
            } else {
                jumpAttr(pid);
            }
        } else {
            jumpAttr(pid);
        }
    }
    /**
     * 根据pid打开vr直播
     */
    private void jumpAttr(String pid) {
        CommonJumpModel model = new CommonJumpModel();
        model.attr = "13";
        model.pid =pid;
        JumpUtil.jumpByAttr(ColumnViewActivity.this, model);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is ignored and canWrite is checked again; the pid comes from vrData,
        // because the returned intent does not carry it.
        if (requestCode == REQUEST_CODE_WRITE_SETTINGS) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.System.canWrite(getApplicationContext())) {
                    ToastUtil.showToast("未获取权限,无法播放");
                } else {
                    jumpAttr(vrData);
                }
            }
        }
    }

    /**
     * 以attr 29跳转播放
     * @param cid  id
     */
    private void startPortraitDetailActivity(String cid,String title,String imageUrl,String flag) {
        CommonJumpModel model = new CommonJumpModel();
        model.pid = cid;
        model.attr = "29";
        model.name = title;
        model.imgUrl = imageUrl;
        if (TextUtils.isEmpty(model.attr) || "0".equals(model.attr.trim())) {
            model.attr = "1";
        }
        JumpUtil.jumpByAttr(this, model);
    }

    class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap icon) {

        }

        @Override
        public void onPageFinished(WebView view, String url) {

        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        }


        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling on every SSL error means a page with certificate problems never loads.
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Starts at true so that any non-http URL, known action or not, is consumed and the
            // WebView never tries to load a custom scheme itself.
            boolean result = true;
            LogUtil.e(TAG, "MyWebViewClient shouldOverrideUrlLoading load raw url:" + url);
            // The prefix also matches "https"; returning false lets the WebView load such links in
            // place.
            if (url.startsWith("http")) {
                return false;
            }
            try {
                // Decoding comes before the split so that encoded separators become "::"; a
                // malformed escape throws and is caught below, and the link is still consumed.
                String utf8Url = URLDecoder.decode(url, "UTF-8");
                LogUtil.e(TAG, "MyWebViewClient shouldOverrideUrlLoading load utf8 url:" + utf8Url);

                String[] data = utf8Url.split("::");

                if (null == data) {
                    return true;
                }
                String action = data[0];
                // Action names match without regard to case; a "vrdetail" link with no second
                // field throws, and the catch below logs it.
                if (action.equalsIgnoreCase("videodetail")) {
                    startFilmDetailActivity(data);
                    result = true;
                }else if (action.equalsIgnoreCase("vrdetail")) {
                    // The pid is saved before the permission request because onActivityResult
                    // needs it after the settings screen returns.
                    vrData = data[1];
                    requestWriteSettings(data[1]);
                    result = true;
                }
            } catch (Exception e) {
                LogUtil.e(TAG, "MyWebViewClient load url catch exception:" + e.getMessage());
                result = true;
            }
            return result;
        }

        private void startFilmDetailActivity(String[] data) {
            try {
                /**
                 * 原始的String 0videodetail 1pid 2影片名 3海报 4attr 5为1时改用attr 29
                 */
                CommonJumpModel model = new CommonJumpModel();
                // Fields follow the order in the comment above; a link with fewer than five fields
                // throws on the index, is logged, and no jump happens.
                model.pid = data[1];
                model.attr = data[4];
                model.name = data[2];
                model.imgUrl = data[3];
                // An empty attr or "0" falls back to "1".
                if (TextUtils.isEmpty(model.attr) || "0".equals(model.attr.trim())) {
                    model.attr = "1";
                }
                //截取第5个字符串
                if(data.length==6){
                    String verticalFlag=data[5];
                    if(verticalFlag.equals("1")){
                        model.attr="29";
                    }

                }
                //跳转
                JumpUtil.jumpByAttr(ColumnViewActivity.this, model);
            }catch (Exception e){
                LogUtil.e(TAG, "startFilmDetailActivity catch exception:" + e.getMessage());
            }

        }
    }

    @Override
    public String getPageName() {
        // Fixed page name returned to BaseActivity through getPageName.
        return "H5_openbnt";
    }
}
