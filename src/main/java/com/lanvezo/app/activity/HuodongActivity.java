/*
 * Shows a campaign page in a WebView added inside a SwipeRefreshLayout. onCreate builds the
 * address from ACTIVITY_URL plus a channelID parameter, and prepareTopbar loads it through
 * ApiManager.toServer. prepareTopbar therefore depends on webView and activityUrl already being
 * set. Links starting with "http" stay in this view; others are decoded and split on "::", and an
 * "actdetail" link with a title and address opens WebPageActivity. The loading flag, the swipe
 * spinner and LoadingDialog are shown together when a page starts and cleared together by
 * finishLoading.
 */
package com.lanvezo.app.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.lanvezo.app.MainApplication;
import com.lanvezo.app.R;
import com.lanvezo.app.dialog.LoadingDialog;
import com.lanvezo.app.util.LogUtil;
import com.lanvezo.app.util.NetworkUtil;
import com.lanvezo.app.util.SharedData;
import com.lanvezo.app.util.ToastUtil;
import com.cloudwise.agent.app.mobile.delegate.CWWebView;
import com.cloudwise.agent.app.mobile.delegate.CWWebViewClient;
import bestv.plugin.commonlibs.net.ApiManager;

import java.net.URLDecoder;

/**
 * <p>Description:内嵌活动页面的webview</p>
 */

@SuppressLint("SetJavaScriptEnabled") 
public class HuodongActivity extends BaseActivity {
	Context context;
	WebView webView = null;
	private boolean loading = false;
	private SwipeRefreshLayout refreshLayout;
	
	String activityUrl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_huodong);
		
		context = this;
		
		initWebView();
		
		// A missing ACTIVITY_URL makes concat throw. The address then becomes empty and a toast
		// reports it.
		try {
			String au = SharedData.getInstance().get("ACTIVITY_URL");
			activityUrl = au.concat("?channelID=").concat("YOUR_CHANNEL_ID");
		}catch(Exception e) {
				activityUrl = "";
				ToastUtil.show(context, "活动页地址为空"); 
		}
	}
	
	@Override
	protected void prepareTopbar() {
		setTopbarLogoWithItem(R.string.huodong);
		setTopbarRightLayout(true, false, false, false);
		webView.loadUrl(ApiManager.toServer(activityUrl));
	}
	

	@Override 
	public void onResume(){
		// JavaScript is switched on here and off in onPause, alongside the WebView's own resume
		// and pause.
		webView.onResume();
		webView.getSettings().setJavaScriptEnabled(true);
		super.onResume();
	}
	
	
	@Override
	public void onPause(){
		// Indicators are cleared before loading stops, so no spinner or dialog stays up while
		// paused.
		finishLoading();
		webView.stopLoading();
		webView.onPause();
		webView.getSettings().setJavaScriptEnabled(false);
		super.onPause();
	}
	
	@Override
	protected void onDestroy(){
		if(webView!=null){
			
			webView.removeAllViews();
			webView.destroy();
		}
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back hides the loading indicators, then steps back through web history if possible.
		// Otherwise it is reported as unhandled. Other keys get the default handling.
		if((keyCode == KeyEvent.KEYCODE_BACK)){
			if(loading){
				finishLoading();
			}
			if(webView.canGoBack()){
				webView.goBack();
				return true;
			}
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Progress above 90 counts as done, so the indicators can close before onPageFinished arrives.
	 */
	class ProgressChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			if(newProgress>90)
				finishLoading();
		}
	}
	
	class MyWebViewClient extends CWWebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Both the swipe spinner and the loading dialog are shown, and finishLoading hides
			// both.
			loading = true;
			if (!refreshLayout.isRefreshing()) {
				refreshLayout.setRefreshing(true);
			}
			LoadingDialog.show(context);
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			finishLoading();
		}
		
		/**
		 * The toast text depends on whether the device is connected.
		 */
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			finishLoading();
			if(!NetworkUtil.isConnected(context)){
				ToastUtil.show(context, getResources().getString(R.string.initerror));
			}else{
				ToastUtil.show(context, "打开网页失败");
			}
		}
		
		/**
		 * Always returns true, so the WebView never follows a link by itself. Links starting with
		 * "http" are loaded into this view explicitly. For example, "actdetail::T::U" splits into
		 * three parts and opens WebPageActivity with title T and address U plus a channelID
		 * parameter. Other prefixes or part counts are ignored.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url){
			LogUtil.debug("HuodongActivity", "MyWebViewClient shouldOverrideUrlLoading load raw url:" + url);
			if(url.startsWith("http")){
				view.loadUrl(url);
			} else {
				Intent i = null;
				try {
					url = URLDecoder.decode(url,"UTF-8");
					String urls[] = url.split("::");
					
					if (urls!=null&&urls.length>=1) {
						if (urls[0].equals("actdetail") && urls.length == 3) {

							String title = "";
							if (urls.length > 1) {
								title = urls[1];						
							}
							url = "";
							String u = "";
							if (urls.length > 2) {
								u = urls[2] + "?channelID=" + "YOUR_CHANNEL_ID";
							}
							i = new Intent(HuodongActivity.this, WebPageActivity.class);
							i.putExtra("EXTRA_TITLE", title);
							i.putExtra("EXTRA_URL", u);
							i.putExtra("EXTRA_NEED_CACHE", false);
							startActivity(i);
						}
					}
				} catch (Exception e) {
					ToastUtil.show(context,"网页参数异常");
					LogUtil.debug("HuodongActivity", e.getMessage());
				}
			}
			return true;
		}
	}
	
	private void initWebView() {
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
	    
		// Built with the application context and added to the swipe container to fill it.
		webView = new CWWebView(MainApplication.getAppContext());
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		refreshLayout.addView(webView, lp);
		webView.setWebViewClient(new MyWebViewClient());
		webView.setWebChromeClient(new ProgressChromeClient());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setSupportMultipleWindows(false);
		
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setSupportZoom(false);
		webView.getSettings().setUseWideViewPort(false);
		webView.getSettings().setDomStorageEnabled(false);
		webView.getSettings().setAppCacheEnabled(false);
		// With no cache, each load fetches the page again.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		
		webView.requestFocus();
		
		// Long presses are consumed, so the WebView's own long-press handling does not run.
		webView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
			    return true;
			}
		});
		
		// Pulling down starts no reload; the spinner is cleared by finishLoading.
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
			}
	    });
		refreshLayout.setColorSchemeResources(R.color.sred, R.color.sred, R.color.sred, R.color.sred);
	}
	
	/**
	 * Called from the progress, finish, error, back-key and pause paths.
	 */
	private void finishLoading() {
		loading = false;
		refreshLayout.setRefreshing(false);
		LoadingDialog.dismiss();
	}

}
