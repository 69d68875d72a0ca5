/*
 * Shows a category list fetched from the server and opens the chosen category in WebViewActivity.
 * onCreate registers itself as the async listener and calls getContent with the category-list URL;
 * taskWorking performs the request and taskComplete passes the result to NaviCategoryCallback.
 * Both key on the first URL they receive. Pull-to-refresh repeats the same fetch, and loading more
 * is turned off.
 */
package com.lanvezo.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.AbsListView;

import com.lanvezo.app.R;
import com.lanvezo.app.adapter.PopNaviAdapter;
import com.lanvezo.app.api.ApiClient;
import com.lanvezo.app.bean.Category;
import com.lanvezo.app.bean.TaskResult;
import com.lanvezo.app.dialog.LoadingDialog;
import com.lanvezo.app.request.CategoryListRequest;
import com.lanvezo.app.token.TokenUtil;
import com.lanvezo.app.util.TaskListener;
import com.lanvezo.app.view.CustomListView;
import com.lanvezo.app.view.CustomListViewListener;

import java.util.HashMap;
import java.util.Map;

public class NaviActivity extends BaseActivity implements
		PopNaviAdapter.OnCellClickListener, TaskListener, CustomListViewListener {
	private final String logTag = "NaviActivity";
	private Context context;
	private TaskResult taskResult = null;
	PopNaviAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_navi);
		context = this;
		CustomListView listView = (CustomListView) findViewById(R.id.listview1);
		listView.addFooterView(getLayoutInflater().inflate(R.layout.navi_footer,
				null));
		adapter = new PopNaviAdapter(this);
		adapter.setOnCellClickListener(this);
		listView.setAdapter(adapter);
		listView.setListener(this);
		setAsyncListener(this);
		LoadingDialog.show(context, false);
		getContent("https://api.example/video/category_list");
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is reported as not handled here, and every other key as handled.
			return false;
		}
		return true;
	}

	@Override
	public void cellClick(int position) {
		Category category = adapter.getCategory(position);
		// -1 means the category has no numeric nickname; such a category opens nothing unless its
		// cid marks it as a link.
		int nicknameValue = -1;
		try {
			nicknameValue = Integer.parseInt(category.getNickname());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A cid from -4 to -1 marks a link category and forces the web-link branch; for example,
		// cid "-2" opens the category's own URL.
		if (Integer.parseInt(category.getCid()) < 0
				&& Integer.parseInt(category.getCid()) > -5) {// 为相关链接栏目
			nicknameValue = 999999;
		}
		if (nicknameValue != -1) {
			if (nicknameValue == 999999) {// 跳转至webview
				Intent intent = new Intent(NaviActivity.this,
						WebViewActivity.class);
				intent.putExtra("naviurl", category.getUrl());
				intent.putExtra("naviname", category.getName());
				startActivity(intent);
			} else {// 跳转至系统栏目
				// Otherwise the page is built from the cid and the current token; for example, cid
				// "5" with nickname "3" opens category_go with cid=5.
				String baseURL = "https://api.example/video/category_go?cid="
						+ category.getCid() + "&token=" + TokenUtil.getToken();
				Intent intent = new Intent(NaviActivity.this,
						WebViewActivity.class);
				intent.putExtra("naviurl", baseURL);
				intent.putExtra("naviname", category.getName());
				startActivity(intent);
			}
			Map<String, String> map = new HashMap<String, String>();
			map.put("item_name", category.getName());
		}
	}

	@Override
	public String taskWorking(String[] urls) {
		String result = null;
		// Any other URL returns null without a request.
		if (urls[0].equals("https://api.example/video/category_list")) {
			CategoryListRequest request = new CategoryListRequest(context);
			taskResult = new TaskResult();
			// taskResult is kept in a field because taskComplete hands it to handleResult
			// afterwards.
			result = ApiClient.request(context, request, taskResult);
		}
		return result;

	}

	@Override
	public void taskComplete(String result, String[] urls) {
		LoadingDialog.dismiss();
		if (urls[0].equals("https://api.example/video/category_list")) {
			ApiClient.handleResult(context, result, taskResult, new NaviCategoryCallback(this));
		}
	}

	@Override
	public boolean onRefreshOrMore(AbsListView view, boolean isRefresh) {
		// Only a pull-to-refresh reloads; returning false and canLoadMore's false mean paging
		// never starts.
		if (isRefresh) {
			LoadingDialog.show(context, false);
			getContent("https://api.example/video/category_list");
		}
		return false;
	}

	@Override
	public boolean canLoadMore() {
		return false;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	protected void prepareTopbar() {
		setTopbarLogoWithItem(R.string.navi);
		setTopbarLogo(false);
		setTopbarTitle(R.string.navi);
		setTopbarRightLayout(true, false,false,false);
	}
}
