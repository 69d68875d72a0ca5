/*
 * Shows a web page whose address is read from InfoUtils under the discover key. The address goes
 * through ApiManager.toServer before loading, with JavaScript on. A refresh reloads whatever page
 * the view currently holds.
 */
package com.lanvezo.app.pluginhome.operation.discover;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import bestv.commonlibs.BaseFragment;
import bestv.plugin.commonlibs.net.ApiManager;

import com.lanvezo.app.R;
import com.lanvezo.app.pluginhome.cache.info.InfoUtils;

/**
 * The discover tab: the activity page that app init named.
 */
public class DiscoverTabFragment extends BaseFragment {
    private WebView mWebView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_discover;
    }

    @Override
    protected void initWidget(View root) {
        mWebView = (WebView) root.findViewById(R.id.discover_webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this view instead of handing links to
        // another app.
        mWebView.setWebViewClient(new WebViewClient());
        String url = InfoUtils.getString("discover");
        // With no stored address the view stays blank, and a later refresh reloads nothing.
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(ApiManager.toServer(url));
        }
    }

    @Override
    public void onFragemtRefrsh() {
        // This relies on initWidget having run; before that, mWebView is still null.
        mWebView.reload();
    }

    @Override
    public String getPageName() {
        return "";
    }
}
