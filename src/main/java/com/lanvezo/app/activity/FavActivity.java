/*
 * Shows the user's favorites in a swipeable list and keeps the local favorites table in step with
 * the server. A load first gathers pending local deletions. With none pending it fetches the
 * server list; otherwise it uploads them and takes the list from the reply. A non-empty result
 * overwrites the local rows, and anything else falls back to what the database holds. taskWorking
 * does the network and database work and taskComplete updates the adapter; both dispatch on
 * params[0] and share loaded, history and unSyncBookMarks. Single and delete-all removals update
 * the database and server before the list is reloaded or cleared.
 */
package com.lanvezo.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvezo.app.R;
import com.lanvezo.app.api.ApiClient;
import com.lanvezo.app.bean.TaskResult;
import com.lanvezo.app.database.BestvDao;
import com.lanvezo.app.database.BookMark;
import com.lanvezo.app.database.History;
import com.lanvezo.app.database.SyncBookMark;
import com.lanvezo.app.dialog.DialogUtil;
import com.lanvezo.app.image.DelayedImageView;
import com.lanvezo.app.request.DeleteFavRequest;
import com.lanvezo.app.request.FavListRequest;
import com.lanvezo.app.request.SyncFavRequest;
import com.lanvezo.app.token.TokenUtil;
import com.lanvezo.app.util.ImageLoader;
import com.lanvezo.app.util.LogUtil;
import com.lanvezo.app.util.StringUtil;
import com.lanvezo.app.util.TaskListener;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fortysevendeg.swipelistview.SwipeListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FavActivity extends BaseActivity implements TaskListener{
	
	@SuppressWarnings("unused")
	private final String TAG = "FavActivity";
	
	SwipeListView listView;
	/**
	 * Rows the adapter draws: replaced wholesale by each load and cleared in place after
	 * delete-all.
	 */
	List<History> history = new ArrayList<History>();
	List<History> loaded;	// built by the background load, shown by taskComplete
	Context context;
	HistoryAdapter adapter;
	private List<SyncBookMark> unSyncBookMarks = new ArrayList<SyncBookMark>();  //保存未及时同步到服务器上的收藏

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history);
		context = this;
		
		adapter = new HistoryAdapter();
		listView = (SwipeListView)findViewById(R.id.swipelistview1);
		listView.setAdapter(adapter);
		listView.setSwipeListViewListener(new ListSwipeListener(this));
		// The empty-state view shows whenever getCount returns 0, including before the first load
		// completes.
		listView.setEmptyView(findViewById(R.id.history_empty));
		
		// Registered before getContent so that the load started below reports back to taskWorking
		// and taskComplete with its path as params[0].
		setAsyncListener(this);
		getContent("/loadfav.php");
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@SuppressWarnings("unused")
	int pendingCount = 0;
	
	@Override
	public String taskWorking(String[] params) {
		if(params[0].equals("/loadfav.php")) {
			loaded = new ArrayList<History>();
			// Refreshes unSyncBookMarks from the database so the branch below knows whether local
			// deletions are still pending.
			collectUnSyncMarks();

			// With nothing pending the server list is used as is; otherwise the pending marks are
			// uploaded and the list in the reply is used.
			if (unSyncBookMarks.size() == 0)
			{
				List<History> tmpList = loadServerBookMarks();
				this.loaded = tmpList;
			}
			else
			{
				loaded = syncLocalBookMarks();
			}
			// A null or empty result can come from a network failure, a parse error or a genuinely
			// empty server list; in each case the rows left in the database are shown instead.
			if (loaded != null && loaded.size() > 0)
			{
				BestvDao.getInstance().replaceFavData(loaded);
			}
			else
			{
				// Each stored row is copied into a fresh History with only vid, name, image and
				// time set, leaving the other fields at History's defaults.
				History[] historys = BestvDao.getInstance().getFavData();
				loaded = new ArrayList<History>();
				for (int i = 0; i < historys.length; i++)
				{
					History hItem = new History();
					hItem.vid = historys[i].vid;
					hItem.name = historys[i].name;
					hItem.image = historys[i].image;
					// The adapter multiplies time by 1000, so stored values are shortened to
					// match, e.g. "123456789" becomes "123456"; time must be non-null and at least
					// three characters long.
					hItem.time = historys[i].time;
					// drop the last three digits of the stored time
					hItem.time = hItem.time.substring(0, hItem.time.length() - 3);
					loaded.add(hItem);
				}
			}
		} else if(params[0].equals("/delfav.php")) {
			// Any failure while reading params[1..3] or updating the row resets pos to -1 before
			// the request below is built.
			int pos = -1;
			try {
				pos = Integer.parseInt(params[1]);					
				String time = params[2];
				String deletekeyStr = params[3];				
				
				BestvDao.getInstance().replaceFavData(pos, time, deletekeyStr);
			} catch(Exception e) {
				pos = -1;
			}
			DeleteFavRequest request = new DeleteFavRequest(context, pos);
			TaskResult result = new TaskResult();
			try {
				// The local row is deleted only if send returns without throwing; on failure the
				// database keeps the update made above.
				ApiClient.send(context, request, result);
				BestvDao.getInstance().deleteFavData(pos);
			} catch(Exception e) {
				e.printStackTrace();
			}					
		} else if(params[0].equals("/delallfav.php")) {
			// The local clear runs first and regardless of login; the server sync below needs a
			// non-empty UUID from TokenUtil.
			BestvDao.getInstance().replaceAllFavData();
			if (TokenUtil.getUUID() != null && TokenUtil.getUUID().length() > 0) 
			{
				// Gathers every row with a non-zero delete flag so they can be sent in one sync
				// request.
				collectUnSyncMarks();
				List<History> unSyncBookMark_his = syncAllFav("/delallfav.php");
				if (unSyncBookMark_his == null)
				{
					loaded = new ArrayList<History>();
				}
				else
				{
					this.loaded = unSyncBookMark_his;
				}
			}
		}
		return "";
	}

	@Override
	public void taskComplete(String result, String[] params) {
		if(params[0].equals("/loadfav.php")) {
			// After a load, loaded is never null here, because the fallback in taskWorking always
			// builds a list.
			history = loaded;
			adapter.notifyDataSetChanged();
		} else if(params[0].equals("/delfav.php")) {
			getContent("/loadfav.php");
		} else if(params[0].equals("/delallfav.php")) {
			history.clear();
			adapter.notifyDataSetChanged();
			pendingCount = 0;
		}
	}
	
	@Override
	protected void prepareTopbar() {
		setTopbarLeftbtn(R.drawable.topbar_back,R.string.videofav, new FavBackClickListener(this));
		setTopbarRightbtn(null,"", new FavRightClickListener(this));
	}
	
	/**
	 * Fetches the server's favorites. Returns null when the call fails, the reply is not a
	 * success, parsing throws or the list is empty. Local favorites are cleared when the server
	 * reports errorcode 0 with no bookmarks.
	 */
	private List<History> loadServerBookMarks()
	{
		FavListRequest request = new FavListRequest(context);
		TaskResult result = new TaskResult();
		List<BookMark> temList = null;
		try {
			String retVal = ApiClient.executeForStatus(context, request, result);
			if (retVal.equals("SUCCESS") && result.getErrorCode() == 0) 
			{
				ObjectMapper mapper = new ObjectMapper();
				TypeReference<List<BookMark>> type = new BookMarkListType(this);
				JsonNode root = (JsonNode) result.getRoot();
				// findValue returns the first bookmarks field anywhere in the tree, and its JSON
				// text is parsed again into BookMark objects; a missing field throws and ends up
				// in the catch below.
				String contentStr = root.findValue("bookmarks").toString();
				temList = mapper.readValue(contentStr, type);
				int code = root.findValue("errorcode").asInt();
				if (code == 0 && (temList == null || temList.size() == 0))
				{
					BestvDao.getInstance().deleteFavData();
				}
			}
		} catch (Exception e) {
			LogUtil.error(TAG, "sss getBookMarkList e =" + e.getMessage());
		}
		
		return toHistoryList(temList);
	}
	
	/**
	 * Uploads unSyncBookMarks and returns the bookmark list from the server's reply as History
	 * rows, with the same null and empty-list handling as loadServerBookMarks.
	 */
	private List<History> syncLocalBookMarks()
	{		
		SyncFavRequest request = new SyncFavRequest(context, unSyncBookMarks);
		TaskResult result = new TaskResult();
		List<BookMark> tmpList = null;
		
		try
		{
			String retVal = ApiClient.executeForStatus(context, request, result);
			if (retVal.equals("SUCCESS") && result.getErrorCode() == 0) 
			{
				ObjectMapper mapper = new ObjectMapper();
				TypeReference<List<BookMark>> type = new SyncLocalBookMarkListType(this);
				JsonNode root = (JsonNode) result.getRoot();
				String contentStr = root.findValue("bookmarks").toString();
				tmpList = mapper.readValue(contentStr, type);
				int code = root.findValue("errorcode").asInt();
				if (code == 0 && (tmpList == null || tmpList.size() == 0))
				{
					BestvDao.getInstance().deleteFavData();
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return toHistoryList(tmpList);
	}
	
	//本地和远程都清空的时候timestamp 需要修改成当前时间.
	private List<History> syncAllFav(String action)
	{
		TaskResult result = new TaskResult();
		List<BookMark> tmpList = null;
		JsonNode syncRoot = null;
		
		// Every pending mark is stamped with the current time in whole seconds before the request
		// takes the list, e.g. 1234567 ms gives 1234.
		long nowMillTime = System.currentTimeMillis();

		for (int i = 0; i < unSyncBookMarks.size(); i++) {
			unSyncBookMarks.get(i).time = nowMillTime/1000;
		}		
		
		SyncFavRequest request = new SyncFavRequest(context, unSyncBookMarks);
		
		try
		{
			String retVal = ApiClient.executeForStatus(context, request, result);			
			if (retVal.equals("SUCCESS")) 
			{
				if(result.getErrorCode() == 0) {				
					ObjectMapper mapper = new ObjectMapper();
					TypeReference<List<BookMark>> type = new SyncBookMarkListType(this);
					syncRoot = (JsonNode) result.getRoot();
					String contentStr = syncRoot.findValue("bookmarks").toString();
					tmpList = mapper.readValue(contentStr, type);
				}
				int code = syncRoot.findValue("errorcode").asInt();
				if (code == 0 && (tmpList == null || tmpList.size() == 0))
				{
					BestvDao.getInstance().deleteFavData();
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return toHistoryList(tmpList);
	}
	
	/**
	 * Maps server bookmarks to History rows: update_time becomes the time string, title becomes
	 * name, the current UUID is attached and delete is 0. A null or empty input yields null rather
	 * than an empty list, which callers test for.
	 */
	private List<History> toHistoryList(List<BookMark> _list)
	{
		List<History> res = null;
		
		LogUtil.debug("changeList", "sss changeList list=" + _list);
		
		if (_list != null && _list.size() > 0)
		{
			res = new ArrayList<History>();
			for (int i = 0; i < _list.size(); i++)
			{
				History his = new History();
				his.vid = _list.get(i).vid;
				his.time = String.valueOf(_list.get(i).update_time);
				his.image = _list.get(i).image;
				his.name = _list.get(i).title;
				his.userID = TokenUtil.getUUID();
				his.delete = 0;
				his.origin = _list.get(i).origin;
				
				res.add(his);
			}
		}	
		
		return res;
	}
	
	
	/**
	 * Rebuilds the shared unSyncBookMarks from the database's unsynced rows, keeping only rows
	 * with a non-zero delete flag. Times are converted to seconds, e.g. "5000" becomes 5. A null
	 * time leaves the mark's default, and a non-numeric one throws NumberFormatException.
	 */
	private void collectUnSyncMarks()
	{
		History[] historys = BestvDao.getInstance().getUnSyncFavData();
		unSyncBookMarks.clear();
		
		for (int i = 0; i < historys.length; i++)
		{			
			if (historys[i].delete != 0)
			{
				SyncBookMark mark = new SyncBookMark();
				mark.vid = historys[i].vid;
				if (historys[i].time != null)
				{
					mark.time = Long.parseLong(historys[i].time) / 1000;
				}								
				mark.deleted = historys[i].delete;
				
				unSyncBookMarks.add(mark);
			}			
		}
	}

	/**
	 * Binds history directly; getItem and getItemId carry no data, so rows are known only by
	 * position.
	 */
	class HistoryAdapter extends BaseAdapter
	{
		@Override
		public int getCount() {
			return history == null ? 0 : history.size();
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
			ViewHolder vh;
			// A row is inflated once and its views cached in a ViewHolder tag, so recycled rows
			// skip the lookups.
			if(convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.cell_history2, null);
				vh = new ViewHolder();
				vh.nameView = (TextView)convertView.findViewById(R.id.name);
				vh.timeView = (TextView)convertView.findViewById(R.id.time);
				vh.iconView = (DelayedImageView)convertView.findViewById(R.id.icon);
				vh.removeButton = (Button)convertView.findViewById(R.id.remove);
				vh.flagView = (ImageView)convertView.findViewById(R.id.icon_flag);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder)convertView.getTag();
			}
			History info = (History)history.get(position);
			vh.nameView.setText(info.name);			
			
			SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月dd日   HH:mm:ss");//设置日期格式
			// time holds whole seconds and is multiplied by 1000 for Date; a value that is not a
			// number throws here.
			long value = Long.parseLong(info.time);
		
			String time = df.format(new Date(value * 1000));

			vh.timeView.setText(time);
			// origin picks the flag: null shows none, an empty string shows one icon, and any
			// other value shows the other.
			if(info.origin == null) {
				vh.flagView.setImageDrawable(null);
			}else if(info.origin.equals("")) {
				vh.flagView.setImageResource(R.drawable.ic_flag_stb);
			} else {
				vh.flagView.setImageResource(R.drawable.ic_flag_phone);
			}
			
			// Without an image URL the placeholder is set explicitly, so a recycled row does not
			// keep an earlier picture.
			if(!StringUtil.isEmpty(info.image)) {
				ImageLoader.displayImage(info.image, vh.iconView);
			} else {
				vh.iconView.setImageResource(R.drawable.default_intro);
			}
			
			vh.removeButton.setTag(position);
			// A new listener is attached on each bind with the current position, because a
			// recycled button would otherwise still point at an older row.
			vh.removeButton.setOnClickListener(new FavRemoveClickListener(this, position));					
			return convertView;
		}
		
	}
	
	class ViewHolder {
		TextView nameView;
		TextView timeView;
		Button removeButton;
		DelayedImageView iconView;
		ImageView flagView;
	}
	
	final void showDeleteAllDialog() {
		DialogUtil.showDialog(context, "", null,
					R.string.ok, new ConfirmOkListener(this), R.string.cancel, new ConfirmCancelListener(this), true);
	}
	
	/**
	 * Opens FilmDetailActivity for the given vid, passed along as an intent extra.
	 */
	final void openFilmDetail(String vid) {
		Intent intent = new Intent(this, FilmDetailActivity.class);
		intent.putExtra("", vid);
		startActivity(intent);
	}	

}
