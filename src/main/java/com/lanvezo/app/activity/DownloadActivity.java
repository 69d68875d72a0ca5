/*
 * Hosts the download cache screen: a view pager with two tabs, for finished downloads and
 * unfinished ones. Before building them, onCreate walks the downloader's file list under a loading
 * dialog. For each entry with a URL whose status is 5 or 8, it pauses the entry and passes it to
 * FileDownloader.delete. The activity also implements DownloadCallback, supplying a loading
 * dialog, the top bar's right-button text, activity launches and one confirm dialog at a time. On
 * each resume and pause it tells MainApplication whether this page is in front.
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
import com.lanvezo.app.dialog.ContextUtil;
import com.lanvezo.app.dialog.InputDialog;
import com.lanvezo.app.dialog.LoadingDialog;
import com.lanvezo.app.fragments.FragmentViewPagerAdapter;
import com.lanvezo.app.fragments.PagerSlidingTabStrip;
import com.lanvezo.app.fragments.PagerSlidingTabStripWithMore;
import com.lanvezo.app.fragments.ViewPagerCompat;
import com.lanvezo.app.fragments.download.DownloadCallback;
import com.lanvezo.app.fragments.download.DownloadedFragment;
import com.lanvezo.app.fragments.download.Downloading2Fragment;
import com.lanvezo.app.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.wlf.filedownloader.DownloadFileInfo;
import org.wlf.filedownloader.FileDownloader;

/**
 * 缓存页面
 * 
 * 
 */
public class DownloadActivity extends BaseActivity 
		implements FragmentViewPagerAdapter.OnTabSelectedListener, DownloadCallback 
{
	private Context context;
	
	private View contentView;
	private PagerSlidingTabStripWithMore tabsWithMore;
	private PagerSlidingTabStrip tabs;
	private ViewPagerCompat viewPager;
	private FragmentViewPagerAdapter pagerAdapter;
	private InputDialog dialog;
	
	/**
	 * Indexed like titles, so position 0 is the finished page and 1 the unfinished one.
	 */
	List<Fragment> fragments = new ArrayList<Fragment>();
	private List<String> titles = new ArrayList<String>();
	
	/**
	 * Updated from onTabSelected; starts on the first tab.
	 */
	int currentPage = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_download);
		this.context = this;
		
		findViews();
		
		List<DownloadFileInfo> downloads = FileDownloader.getDownloadFiles();
		if (downloads != null && downloads.size() > 0) {
			LoadingDialog.show(context, false);
			for (int i=0; i<downloads.size(); i++) {
				DownloadFileInfo file = downloads.get(i);
				// pause and delete are keyed by URL, so entries without one are passed over.
				if (StringUtil.isEmpty(file.getUrl())) {
					continue;
				}
				if (file.getStatus() == 5
						|| file.getStatus() == 8) {
					FileDownloader.pause(file.getUrl());
					FileDownloader.delete(file.getUrl(), false, null);
				}
			}
			LoadingDialog.dismiss();
		}
		
		setupPages();
	}
	
	private void findViews() {
		contentView =  findViewById(R.id.contentView);
		tabsWithMore = (PagerSlidingTabStripWithMore) contentView.findViewById(R.id.tabs_with_more);
		viewPager = (ViewPagerCompat) contentView.findViewById(R.id.view_pager);
		
		tabs = tabsWithMore.getTab();
		tabsWithMore.setShowMoreBtn(false);
	}
	
	private void setupPages() {
		titles.add("已完成");
		titles.add("未完成");
		fragments.add(new DownloadedFragment());
		fragments.add(new Downloading2Fragment());
		// The adapter gets this activity as its tab-selected listener and is also set as the
		// strip's page-change listener below.
		pagerAdapter = new FragmentViewPagerAdapter(
				getSupportFragmentManager(), fragments, titles, this, viewPager);
		viewPager.setAdapter(pagerAdapter);
		tabs.setViewPager(viewPager);
		
		tabs.setOnPageChangeListener(pagerAdapter);
		tabs.setShouldExpand(true);
	}

	@Override
	public void onTabSelected(int position) {
		currentPage = position;
	}

	@Override
	public void onResume() {
		// Marks the download page as in front for MainApplication; onPause clears it.
		MainApplication.setInDownloadPage(true);
		super.onResume();
	}
	
	@Override
	public void onPause() {
		MainApplication.setInDownloadPage(false);
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Back finishes and returns false; every other key keeps its usual handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void showLoading(boolean show) {
		if (show) {
			LoadingDialog.show(context);
		} else {
			LoadingDialog.dismiss();
		}
	}

	@Override
	public void setRightButtonText(String text) {
		if (btn_right != null) {
			btn_right.setText(text);
		}
	}

	@Override
	public void launchActivity(Intent intent, Class<?> cls) {
		// A null intent is ignored; setClass makes cls the target component.
		if (intent != null) {
			intent.setClass(this, cls);
			startActivity(intent);
		}
	}

	@Override
	public void showConfirmDialog(String title, View contentView, String position,
			View.OnClickListener onPosition, String negative,
			View.OnClickListener onNegative, boolean cancelable) {
		// Nothing is shown over an invalid context, nor while the stored dialog is still showing.
		if (!ContextUtil.isValid(context) || (dialog != null && dialog.isShowing())) {
			return;
		}
		
		// Each call builds a new dialog and keeps it, so the showing check above and
		// dismissConfirmDialog act on the latest one.
		dialog = new InputDialog(this);
		dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
		dialog.setTitleText(title);
		dialog.setCancelable(cancelable);
		dialog.setPositiveButton(position, onPosition);
		dialog.setCancelButton(negative, onNegative);
		dialog.setCustomView(contentView);
		
		dialog.show();
	}

	@Override
	public void dismissConfirmDialog() {
		// Dismisses only with a valid context and while the stored dialog is showing.
		if (ContextUtil.isValid(context)) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}

	@Override
	protected void prepareTopbar() {
		setTopbarLeftbtn(getResources().getDrawable(R.drawable.topbar_back), "缓存", new DownloadBackListener(this));
		// The right button starts as "编辑"; setRightButtonText can change its text later.
		setTopbarRightbtn(null, "编辑", new DownloadEditListener(this));
	}

}
