/*
 * Shows one page in a WebView under its own title bar. Both the back control and the system back
 * step through the page's history before leaving the screen.
 */
package com.lanvezo.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import bestv.plugin.commonlibs.net.ApiManager;

import com.lanvezo.app.R;

/**
 * Shows one web page: EXTRA_URL with EXTRA_TITLE on top; EXTRA_NEED_CACHE false loads it fresh.
 */
public class WebPageActivity extends Activity {
	public static final String EXTRA_URL = "EXTRA_URL";
	public static final String EXTRA_TITLE = "EXTRA_TITLE";
	public static final String EXTRA_NEED_CACHE = "EXTRA_NEED_CACHE";

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_page);
		((TextView) findViewById(R.id.web_page_title)).setText(getIntent().getStringExtra(EXTRA_TITLE));
		// The back control goes through onBackPressed, so it behaves exactly like the system back.
		findViewById(R.id.web_page_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		webView = (WebView) findViewById(R.id.web_page_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// Caching stays at its default unless the extra is present and false.
		if (!getIntent().getBooleanExtra(EXTRA_NEED_CACHE, true)) {
			webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		}
		// A plain WebViewClient keeps link taps inside this WebView instead of handing them to
		// another app.
		webView.setWebViewClient(new WebViewClient());
		String url = getIntent().getStringExtra(EXTRA_URL);
		// With no URL extra nothing is loaded. A given URL is first passed through
		// ApiManager.toServer.
		if (url != null) {
			webView.loadUrl(ApiManager.toServer(url));
		}
	}

	@Override
	public void onBackPressed() {
		// Goes back one page while there is one, and only then leaves the screen.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
