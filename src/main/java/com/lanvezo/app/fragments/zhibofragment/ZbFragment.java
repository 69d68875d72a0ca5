/*
 * Loads a tab's TV program list with a ZbLoadTask and shows each entry in a CustomListView with a
 * footer. A load starts when the view is made, when the tab becomes visible, and on
 * pull-to-refresh. The task is cancelled when the tab is hidden. onListLoaded ends the refresh,
 * maps the response's "list" array into TvContent items and tells ZbAdapter to redraw.
 */
package com.lanvezo.app.fragments.zhibofragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvezo.app.R;
import com.lanvezo.app.bean.TaskResult;
import com.lanvezo.app.bean.TvContent;
import com.lanvezo.app.util.ImageLoader;
import com.lanvezo.app.util.LogUtil;
import com.lanvezo.app.util.StringUtil;
import com.lanvezo.app.util.ToastUtil;
import com.lanvezo.app.view.CustomListView;
import com.lanvezo.app.view.CustomListViewListener;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class ZbFragment extends Fragment implements CustomListViewListener{
	Context appContext;
	CustomListView listView;
	
	private ZbAdapter adapter;
	AsyncTask<String, Object, String> loadTask;
	List<TvContent> items = null; 
	/**
	 * Static, so one flag is shared by every ZbFragment. onListLoaded clears it, and the
	 * visibility and refresh paths skip loading while it is set.
	 */
	static boolean loading = false;
	/**
	 * setUserVisibleHint can be called before onCreateView; this flag keeps it from loading before
	 * listView and items exist.
	 */
	private boolean viewCreated = false;
	TaskResult lastResult = null;
	private String tabName;
	int tabId;
	
	ChannelOpenListener activityListener;
	
	public static final Fragment newInstance(String tabName, int tabId){
		Fragment fragment = new ZbFragment();
		Bundle bundle = new Bundle();
		bundle.putString("tab", tabName);
		bundle.putInt("tabId", tabId);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override
	public void onAttach(Activity activity) {
		if(activity != null){
			appContext = activity.getApplicationContext();
		}
		try{
			activityListener = (ChannelOpenListener)activity;
		}catch(Exception e){
			LogUtil.debug("ZbFragment", "onAttach catch exception:" + e.getMessage());
		}
		super.onAttach(activity);
	}

	@SuppressLint("InflateParams") 
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_zb, container, false);
		listView = (CustomListView)view.findViewById(R.id.listview_zb);
		tabName = this.getArguments().getString("tab");
		tabId = this.getArguments().getInt("tabId");
		
		View footer = inflater.inflate(R.layout.common_listview_footer, null);
		listView.addFooterView(footer);
		items = new ArrayList<TvContent>();
		
		adapter = new ZbAdapter();
		listView.setListener(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ZbItemClickListener(this));
		
		loadIfNeeded();
		viewCreated = true;
		return view;
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		LogUtil.debug("ZbFragment", "onDetach " + tabName);
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if(isVisibleToUser){
			LogUtil.debug("ZbFragment", "tabId " + tabId + " visible");
			if(loading == false && viewCreated){
				loadIfNeeded();
			}
		}else{
			LogUtil.debug("ZbFragment", "tabId " + tabId + " not visible");
			if(loadTask != null){
				// cancel(true) may interrupt the task's thread. Once the task has ended its status
				// is FINISHED, so the next loadIfNeeded builds a fresh one.
				loadTask.cancel(true);
			}
		}
	}
	
	private void initLoadTask(){
		loadTask = new ZbLoadTask(this);
	}
	
	/**
	 * An AsyncTask can run only once, and execute on a task that is not PENDING throws. A new task
	 * is made when loadTask is null or has finished, so each later call loads again.
	 */
	private void loadIfNeeded(){
		if(loadTask == null || loadTask.getStatus() == AsyncTask.Status.FINISHED){
			initLoadTask();
		}
		// A RUNNING task is left alone, so a refresh during a load does not start a second one.
		if(loadTask.getStatus() != AsyncTask.Status.RUNNING){
			if(loadTask != null && loadTask.getStatus() == AsyncTask.Status.PENDING){
				loadTask.execute();
			}
		}
	}

	/**
	 * A null response only ends the refresh and hides the loading indicator. findValue returns the
	 * first "list" field anywhere in the tree; if it is missing, is not an array or is empty, the
	 * old items stay and a toast is shown. Otherwise items is cleared and each element is mapped
	 * to TvContent. If one element fails to map, the loop stops, the adapter is not notified and a
	 * parse-failure toast is shown.
	 */
	final void onListLoaded(JsonNode response){
		listView.doneRefresh();
		loading = false;
		if(activityListener != null){
			activityListener.showLoading(false);
		}
		if(response != null){
			JsonNode result = response.findValue("list");
			if(result == null || result.isArray() == false || result.size() < 1){
				ToastUtil.show(appContext, "返回列表数据为空");
				return;
			}
			items.clear();
			ObjectMapper mapper = new ObjectMapper();
			try{
				for (int i = 0; i < result.size(); i++) {  
					JsonNode node = result.get(i);
					TvContent item = mapper.readValue(node.traverse(), TvContent.class);
					items.add(item);
				}
				adapter.notifyDataSetChanged();
			}catch(Exception e) {  
				e.printStackTrace();
				ToastUtil.show(appContext, "解析列表数据失败");
			} 
		}
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public boolean onRefreshOrMore(AbsListView view, boolean isRefresh) {
		// Only pull-to-refresh triggers a load. Returning false here, with canLoadMore false,
		// means nothing loads at the end of the list.
		if(isRefresh && !loading){
			loadIfNeeded();
		}
		return false;
	}

	@Override
	public boolean canLoadMore() {
		return false;
	}
	
	/**
	 * Rows are read straight from the fragment's items list by position; getItem always returns
	 * null and getItemId always returns 0.
	 */
	class ZbAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return (items == null)?0:items.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null){
				// A recycled convertView is reused as it is, so every view in it is set again
				// below.
				convertView = LayoutInflater.from(appContext).inflate(R.layout.cell_fragment_zb, null);
			}
			TvContent item = items.get(position);
			
			TextView zbName = (TextView) convertView.findViewById(R.id.name);
			zbName.setText(item.getName());
			TextView programTitle = (TextView) convertView.findViewById(R.id.title);
			programTitle.setText(item.getTitle());
			TextView programNext = (TextView) convertView.findViewById(R.id.title2);
			programNext.setText(item.getTitle2());
			
			String icon = item.getIcon();
			ImageView zbIcon = (ImageView) convertView.findViewById(R.id.icon);
			if(!StringUtil.isEmpty(icon)){
				ImageLoader.display(icon, zbIcon);
			}else{
				// Clearing the image keeps a recycled row from still showing another item's icon
				// when this item has none.
				zbIcon.setImageDrawable(null);
			}

			String programIcon = item.getPic();
			ImageView pic = (ImageView) convertView.findViewById(R.id.program_icon);
			if(!StringUtil.isEmpty(programIcon)){
				ImageLoader.display(programIcon, pic);
			}else{
				pic.setImageDrawable(null);
			}
			return convertView;
		}
	}
}
