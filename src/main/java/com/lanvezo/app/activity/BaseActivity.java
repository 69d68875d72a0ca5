/*
 * Base for the app's screens: it sets a title-less RGBA_8888 window and registers each instance
 * with MainApplication from onCreate to onDestroy. It also marks the app visible between onResume
 * and onPause, and builds the top bar by calling the subclass's prepareTopbar on every onStart.
 * The setTopbar helpers look views up in the layout the subclass set, so they only work after
 * setContentView. Network calls go through one TaskManager that exists only after
 * setAsyncListener; until then getContent and the cache methods do nothing, and onDestroy cancels
 * its work.
 */
package com.lanvezo.app.activity;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvezo.app.MainApplication;
import com.lanvezo.app.R;
import com.lanvezo.app.util.TaskListener;
import com.lanvezo.app.util.TaskManager;
import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

public abstract class BaseActivity extends FragmentActivity {

	private TaskManager _taskManager;
	protected ImageView image_logo;
	protected ImageView image_left_second_logo;
	protected Button btn_left;
	protected Button btn_right;
	protected TextView textview_item;
	protected LinearLayout linearlayout_left_logo;
	protected View logo_item_slash;
	protected RelativeLayout relativelayout_category;
	protected TextView textview_category_name;
	protected TextView textview_center;
	protected ImageView imageview_center;
	protected ImageView image_search;
	protected ImageView image_scan;
	protected LinearLayout linearlayout_right;
	protected ImageView image_history;
	protected ImageView image_download;
	protected ImageView image_more;
	Context mContext;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 无title样式
		MobileDispatcher.enterActivityLifeCycleMethod(this);
		// A window feature must be requested before any content is added, so this runs ahead of
		// super.onCreate and of the subclass's setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		super.onCreate(savedInstanceState);
		mContext = this;
		MainApplication.getInstance().addActivity(this);
		MobileDispatcher.insertActivityLifeCycleMethod(this, false, "onCreate");
	}
	
	@Override
	protected void onStart() {
		MobileDispatcher.enterActivityLifeCycleMethod(this);
		// Runs on every start, after the subclass's onCreate has set its layout, so the top bar
		// views it looks up exist; the listeners are set again each time.
		prepareTopbar();
		super.onStart();
		MobileDispatcher.insertActivityLifeCycleMethod(this, false, "onStart");
	}

	/**
	 * 准备TopBar
	 */
	abstract protected void prepareTopbar();

	@Override
	protected void onDestroy() {
		MainApplication.getInstance().removeActivity(this);
		// 取消异步请求
		cancelTask();
		super.onDestroy();
	}
	
	/**
	 * Inflates the more menu into a focusable popup sized to its content; any exception yields
	 * null instead of failing the caller.
	 */
	private PopupWindow buildMorePopupWindow() {
		PopupWindow popupWindow = null;
		try {
			LayoutInflater mLayoutInflater = LayoutInflater.from(mContext);
			// A throwaway LinearLayout parent lets the XML layout params be resolved without
			// attaching the view anywhere.
			View contentView = mLayoutInflater.inflate(R.layout.top_bar_more_popwindow, new LinearLayout(mContext), false);
			// Measuring with no limits gives the content its own size before the popup is built.
			contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
			popupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
			popupWindow.setTouchable(true);
			popupWindow.setTouchInterceptor(new PopupTouchInterceptor(this));
			// On older Android releases a PopupWindow needs a background before an outside touch
			// or the back key can dismiss it.
			popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.topbar_pop_bg)); 

			View layout_scan = contentView.findViewById(R.id.relativelayout_scan);
			layout_scan.setOnClickListener(new PopupScanClickListener(this,popupWindow));
		} catch( Exception e) {
			popupWindow = null;
		}
		return popupWindow;
	}

	/**
	 * History and download each become visible with a click listener only when their flag is true;
	 * the scan, search and more icons all end up hidden here.
	 */
	protected void setTopbarRightLayout(boolean searchVisible,
			boolean historyVisible, boolean loadingVisible,boolean scanVisible) {
		View topBar = findViewById(R.id.top_bar);
		final PopupWindow moreWindow = buildMorePopupWindow();
		linearlayout_right = (LinearLayout) findViewById(R.id.linearlayout_right);
		image_search = (ImageView) findViewById(R.id.image_search);
		image_history = (ImageView) findViewById(R.id.image_history);
		image_download = (ImageView) findViewById(R.id.image_download);
		image_more = (ImageView) findViewById(R.id.image_more);
		image_scan = (ImageView) findViewById(R.id.image_scan);
		
		image_scan.setOnClickListener(new TopbarScanClickListener(this));
		image_scan.setVisibility(View.GONE);
		image_more.setVisibility(View.GONE);
		// 历史纪录
		if (historyVisible) {
			image_history.setVisibility(View.VISIBLE);
			image_history.setOnClickListener(new TopbarHistoryClickListener(this));
		} else {
			image_history.setVisibility(View.GONE);
		}
		
		//隐藏搜索图标
		image_search.setVisibility(View.GONE);
		//下载图标
		if (loadingVisible) {
			image_download.setVisibility(View.VISIBLE);
			image_download.setOnClickListener(new TopbarDownloadClickListener(this));
		} else {
			image_download.setVisibility(View.GONE);
		}
		//无历史记录和下载时隐藏
		if (historyVisible || loadingVisible) {
			linearlayout_right.setVisibility(View.VISIBLE);
		} else {
			linearlayout_right.setVisibility(View.GONE);
		}

	}

	/**
	 * 显示或隐藏TopBar
	 */
	protected void showTopbar(boolean showTopbarWithLogo) {
		// Layouts without a top bar are tolerated by doing nothing.
		View topBar = findViewById(R.id.top_bar);
		if (topBar != null) {
			if (showTopbarWithLogo) {
				topBar.setVisibility(View.VISIBLE);
			} else {
				topBar.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 设置TopBar中的标题
	 */
	protected void setTopbarTitle(String title) {
		textview_center = (TextView) findViewById(R.id.textview_center);
		textview_center.setText(title);
		// Null or empty text hides the title view so it takes no space.
		if (!TextUtils.isEmpty(title)) {
			textview_center.setVisibility(View.VISIBLE);
		} else {
			textview_center.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置TopBar中间的Logo是否显示
	 */
	protected void setTopbarCenterLogo(boolean showlogo) {
		imageview_center = (ImageView) findViewById(R.id.image_center);
		if (showlogo) {
			imageview_center.setVisibility(View.VISIBLE);
		} else {
			imageview_center.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 设置TopBar中的标题
	 */
	protected void setTopbarTitle(int title) {
		// Resource ids are positive, so 0 means no title; such a call leaves the title view as it
		// was rather than hiding it.
		if (title >= 1) {
			textview_center = (TextView) findViewById(R.id.textview_center);
			textview_center.setText(title);
			textview_center.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * 设置TopBar中的Logo
	 */
	protected void setTopbarLogo() {
		setTopbarLogo(true);
	}

	/**
	 * 设置TopBar中的Logo
	 */
	protected void setTopbarLogo(boolean showLogo) {
		View topBar = findViewById(R.id.top_bar);
		linearlayout_left_logo = (LinearLayout) topBar.findViewById(R.id.linearlayout_left_logo);
		image_logo = (ImageView) topBar.findViewById(R.id.image_logo);
		image_left_second_logo = (ImageView) topBar.findViewById(R.id.image_left_item);
		if (showLogo) {
			linearlayout_left_logo.setVisibility(View.VISIBLE);
		} else {
			linearlayout_left_logo.setVisibility(View.GONE);
		}
		image_logo.setVisibility(View.VISIBLE);
		image_left_second_logo.setVisibility(View.VISIBLE);
	}
	
	protected void setTopbarLogoWithItem(int resId)
	{
		// A resId of 0 or less becomes null, which hides the item text but keeps the slash.
		setTopbarLogoWithItem(resId > 0 ? getResources().getString(resId) : null);
	}

	/**
	 * The slash is always shown and the text only when non-empty; the logo is then switched on
	 * through setTopbarLogo().
	 */
	protected void setTopbarLogoWithItem(String item) {
		logo_item_slash = findViewById(R.id.logo_item_slash);
		textview_item = (TextView) findViewById(R.id.textview_item);
		textview_item.setText(item);
		logo_item_slash.setVisibility(View.VISIBLE);
		textview_item.setVisibility(View.VISIBLE);
		if (TextUtils.isEmpty(item))
			textview_item.setVisibility(View.GONE);
		setTopbarLogo();
	}

	protected void setTopbarCategory(String name, OnClickListener onClickListener) {
		relativelayout_category = (RelativeLayout) findViewById(R.id.relativelayout_category);
		// Layouts without a category area skip this silently.
		if (relativelayout_category != null) {
			textview_category_name = (TextView) relativelayout_category.findViewById(R.id.textview_category_name);
			if (textview_category_name != null) {
				textview_category_name.setText(name);
			}
			relativelayout_category.setOnClickListener(onClickListener);
			relativelayout_category.setVisibility(View.VISIBLE);
		}
	}

	protected void setTopbarLeftbtn(int drawableresId, int titleId,
			OnClickListener onClickListener) {
		// Ids of 0 or less stand for no text or no icon, so passing a drawable id with titleId 0
		// gives an icon-only button.
		String text = titleId > 0 ? getResources().getString(titleId) : null;
		Drawable drawable = drawableresId > 0 ? getResources().getDrawable(drawableresId) : null;
		setTopbarLeftbtn(drawable, text, onClickListener);
	}

	protected void setTopbarLeftbtn(Drawable drawable, String title,
			OnClickListener onClickListener) {
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setText(title);
		// The icon goes on the left of the text.
		btn_left.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null,
				null);
		btn_left.setOnClickListener(onClickListener);
		btn_left.setVisibility(View.VISIBLE);
	}

	protected void setTopbarRightbtn(int drawableresId, int titleId,
			OnClickListener onClickListener) {
		String text = titleId > 0 ? getResources().getString(titleId) : null;
		Drawable drawable = drawableresId > 0 ? getResources().getDrawable(drawableresId) : null;
		setTopbarRightbtn(drawable, text, onClickListener);
	}

	protected void setTopbarRightbtn(Drawable drawable, String title,
			OnClickListener onClickListener) {
		btn_right = (Button) findViewById(R.id.btn_right);
		btn_right.setText(title);
		// Here the icon goes on the right of the text.
		btn_right.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable,
				null);
		btn_right.setOnClickListener(onClickListener);
		btn_right.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Back always finishes this screen and reports the key as handled; any other key returns
		// false without reaching super.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			finish();
			handled = true;
		}
		return handled;
	}

	@Override
    public void onResume() {
		// MainApplication is told whether a screen is in the foreground; when one screen opens
		// another, the old one's onPause clears the flag before the new one's onResume sets it
		// again.
		MainApplication.setActivityVisible(true);
		super.onResume();
    }
	
	@Override
    public void onPause() {
		MainApplication.setActivityVisible(false);
		super.onPause();
    }
	
    /**
	 * 设置异步请求结果监听器
	 */
	public void setAsyncListener(TaskListener listener) {
		// Only the first listener is used: later calls keep the existing TaskManager and ignore
		// the new listener.
		if (_taskManager == null) {
			_taskManager = new TaskManager(listener);
		}
	}

	/**
	 * 取消异步请求
	 */
	public void cancelTask() {
		if (_taskManager != null) {
			_taskManager.cancel();
		}
	}

	/**
	 * 请求服务
	 */
	public void getContent(String... params) {
		// Like the cache methods below, this does nothing until setAsyncListener has created the
		// TaskManager.
		if (_taskManager != null) {
			_taskManager.getContent(params);
		}
	}

	/**
	 * 请求服务，获取缓存
	 */
	public void getCache(String... params) {
		if (_taskManager != null) {
			_taskManager.getCache(params);
		}
	}

	/**
	 * 请求服务，获取缓存并刷新
	 */
	public void getCacheRefresh(String... params) {
		if (_taskManager != null) {
			_taskManager.getCacheRefresh(params);
		}
	}

	/**
	 * 请求服务，更新缓存
	 */
	public void updateCache(String... params) {
		if (_taskManager != null) {
			_taskManager.updateCache(params);
		}
	}
	
	/**
	 * 请求服务，更新缓存并刷新
	 */
	public void updateCacheRefresh(String... params) {
		if (_taskManager != null) {
			_taskManager.updateCacheRefresh(params);
		}
	}
	
	@Override
	public void onStop(){
		MobileDispatcher.enterActivityLifeCycleMethod(this);
		super.onStop();
		MobileDispatcher.insertActivityLifeCycleMethod(this, false, "onStop");
	}
}
