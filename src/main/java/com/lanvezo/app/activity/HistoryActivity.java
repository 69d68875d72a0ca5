/*
 * Shows the signed-in user's watch history in a swipe list and keeps a local database copy in step
 * with the server. getContent is called with one of three commands: load, delete one, or delete
 * all. taskWorking and taskComplete both branch on that command in strs[0]. taskWorking does the
 * database and network work and leaves its list in the loaded field, which taskComplete then
 * shows. When TokenUtil has a user id, local rows flagged as deleted are gathered into
 * syncHistories and sent to the server, and the server's reply replaces the local tables. Without
 * a user id, or when the server returns nothing, the list comes from the database alone.
 */
package com.lanvezo.app.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvezo.app.R;
import com.lanvezo.app.bean.TaskResult;
import com.lanvezo.app.dialog.DialogUtil;
import com.lanvezo.app.dialog.LoadingDialog;
import com.lanvezo.app.database.BestvDao;
import com.lanvezo.app.database.FilmWatched;
import com.lanvezo.app.database.History;
import com.lanvezo.app.database.HistoryMark;
import com.lanvezo.app.database.SyncHistory;
import com.lanvezo.app.request.HistoryDeleteRequest;
import com.lanvezo.app.request.HistoryListRequest;
import com.lanvezo.app.request.SyncHistoryRequest;
import com.lanvezo.app.image.DelayedImageView;
import com.lanvezo.app.api.ApiClient;
import com.lanvezo.app.token.TokenUtil;
import com.lanvezo.app.util.ImageLoader;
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

public class HistoryActivity extends BaseActivity implements TaskListener{
	
	/**
	 * The activity itself, kept so inner listeners and request objects can reach it.
	 */
	Context context;
	
	SwipeListView listView;
	
	HistoryAdapter adapter;
	
	private final String tag = "HistoryActivity";
	/**
	 * The list the adapter shows. Each load replaces it with loaded, and the remove button edits
	 * it in place.
	 */
	List<History> histories = new ArrayList<History>();
	// Built by the background load; taskComplete shows it.
	List<History> loaded;

	/**
	 * Rebuilt by loadLocalSyncHistory from local rows whose delete flag is non-zero, then sent by
	 * fetchSyncedHistory.
	 */
	private List<SyncHistory> syncHistories = new ArrayList<SyncHistory>();
	
	int scrollPosition = 0;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history);
		
		context = this;
	
		listView = (SwipeListView) this.findViewById(R.id.swipelistview1);
		
		
		adapter = new HistoryAdapter();
		listView.setAdapter(adapter);
		
		listView.setSwipeListViewListener(new HistoryListViewListener());
		listView.setEmptyView(findViewById(R.id.history_empty));
		
		setAsyncListener(this);
		// Starts the first load. Until taskComplete fills histories, the count is zero and the
		// history_empty view is shown.
		getContent("/history.php");
	}
	
	@Override
	public void onResume(){
		super.onResume();
	}
	
	@Override
	public void onPause(){
		super.onPause();
	}

	/**
	 * Always returns "ok". Results reach taskComplete only through the loaded field and the
	 * database, and an unknown command does nothing.
	 */
	@Override
	public String taskWorking(String[] strs) {
		if (strs[0].equals("/history.php")) {
			loaded = new ArrayList<History>();
			// If no local deletions are pending, the full list is fetched. Otherwise the pending
			// deletions are sent, and the server's reply is used as the list. Both helpers return
			// null on failure or on an empty list.
			if(TokenUtil.getUUID()!=null&&TokenUtil.getUUID().length()>0){
				this.loadLocalSyncHistory();
				if (this.syncHistories.size() == 0) {
					loaded = this.fetchRemoteHistory();
				} else {
					loaded = this.fetchSyncedHistory();
				}
			}
			// A non-empty server list clears the local history table and rebuilds it. Each time
			// gets "000" appended, so server seconds are stored as milliseconds, e.g. "1234"
			// becomes "1234000".
			if(loaded!=null&&loaded.size()>0){
				BestvDao.getInstance().deleteHistoryData();
				for(int i=0;i<loaded.size();i++){
					BestvDao.getInstance().replaceSyncedHistoryData(loaded.get(i).vid+"", loaded.get(i).name, loaded.get(i).image, loaded.get(i).time+"000");
					BestvDao.getInstance().insertFilmWatched(loaded.get(i).vid+"", loaded.get(i).num+"", loaded.get(i).watched);
				}
			}else{
				// Fallback when there is no user id or the server gave nothing. The last three
				// characters of each stored time are dropped to turn milliseconds back into
				// seconds, e.g. "1234000" becomes "1234", because getView multiplies by 1000.
				History hhs[]= BestvDao.getInstance().getHistoryData();
				loaded = new ArrayList<History>();
				for(int i=0;i<hhs.length;i++){
					History h = new History();
					h.vid = hhs[i].vid;
					h.name = hhs[i].name;
					h.image = hhs[i].image;
					h.time = hhs[i].time;
					h.time = h.time.substring(0,h.time.length()-3);
					loaded.add(h);
				}
			}
		} else if (strs[0].equals("/delhistory.php")) {
			// strs[1] to strs[3] are the vid, name and image from the remove button. The row is
			// first marked deleted locally. If reading the arguments or that call throws, vid
			// falls back to null and nothing more happens.
			String vid = null;
			int ids = 0;
			try {
				vid = strs[1];
				String name=strs[2];
				String image=strs[3];
				BestvDao.getInstance().replaceDeleteHistoryData(vid,name,image);
			} catch (Exception e) {
				vid = null;
			}
			if (vid != null) {
				// With a user id, the row is removed locally only when the server reports error
				// code 0. A failed request leaves it marked, so the next loadLocalSyncHistory
				// sends it again. Without a user id it is removed at once. vid must parse as an
				// int.
				if(TokenUtil.getUUID()!=null&&TokenUtil.getUUID().length()>0){
					HistoryDeleteRequest request = new HistoryDeleteRequest(context, vid);
					TaskResult result = new TaskResult();
					try {
						ApiClient.send(context, request, result);
						ids = Integer.parseInt(vid);
						if(result.getErrorCode()==0){
							BestvDao.getInstance().deleteHistoryData(ids);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					BestvDao.getInstance().deleteHistoryData(Integer.parseInt(vid));;
				}
			}
		} else if (strs[0].equals("/delallhistory.php")) {
				// Every local row is marked deleted first. With a user id those marks are sent as
				// a sync and the reply is stored in loaded; otherwise the table is simply emptied.
				BestvDao.getInstance().replaceAllHistoryData();
				if(TokenUtil.getUUID()!=null&&TokenUtil.getUUID().length()>0){
					this.loadLocalSyncHistory();
					List<History>hs = this.fetchSyncedHistory();
					if(hs==null){
						loaded = new ArrayList<History>();
					}else{
						loaded = hs;
					}
				}else{
					BestvDao.getInstance().deleteHistoryData();
				}				
		}
		return "ok";
	}


	
	/**
	 * A load shows loaded and closes the loading dialog. A single delete starts a fresh load, so
	 * the list matches the database after the server's answer.
	 */
	@Override
	public void taskComplete(String cmd, String[] strs) {
		if(strs[0].equals("/history.php")){
			// histories now refers to the same list object as loaded, so later removals change
			// that object.
			histories = loaded;
			adapter.notifyDataSetChanged();
			LoadingDialog.dismiss();
		}else if(strs[0].equals("/delhistory.php")){
			getContent("/history.php");
		}else if(strs[0].equals("/delallhistory.php")){
			// The list is cleared here whatever taskWorking loaded.
			histories.clear();
			adapter.notifyDataSetChanged();
			scrollPosition = 0;
			LoadingDialog.dismiss();
		}
	}
	/**
	 * Positions index straight into histories. getItem and getItemId return fixed values, so
	 * nothing here relies on adapter items.
	 */
	class HistoryAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return histories==null?0:histories.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		/**
		 * Rows are reused through the ViewHolder stored in the view's tag. The size check skips
		 * binding when a position is past the end of the current list.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {
			ViewHolder holder =null;
			if(convertView==null){
				convertView = getLayoutInflater().inflate(R.layout.cell_history2, null);
				holder = new ViewHolder();
				holder.titleView = (TextView) convertView.findViewById(R.id.name);
				holder.timeView = (TextView) convertView.findViewById(R.id.time);
				holder.iconView = (DelayedImageView) convertView.findViewById(R.id.icon);
				holder.removeButton = (Button) convertView.findViewById(R.id.remove);
				holder.flagView = (ImageView) convertView.findViewById(R.id.icon_flag);
				convertView.setTag(holder);
			}else{
				holder =(ViewHolder) convertView.getTag();
			}
			if(histories!=null&&histories.size()>position){
				History h = histories.get(position);
				holder.titleView.setText(h.name);
				
				// h.time holds seconds. For example, "1234" becomes 1,234,000 ms before formatting
				// as year, month, day and time.
				String type = "yyyy年MM月dd日   HH:mm:ss";
				SimpleDateFormat sdf = new SimpleDateFormat(type);
				long ts = Long.parseLong(h.time)*1000;
				String showTime = sdf.format(new Date(ts));
				holder.timeView.setText(showTime);
				if(!StringUtil.isEmpty(h.image)){
					ImageLoader.displayImage(h.image, holder.iconView);
				}else{
					holder.iconView.setImageResource(R.drawable.default_intro);
				}
			
				// A null origin shows no flag, "TV" shows the set-top-box flag, and any other
				// value shows the phone flag.
				if(h.origin == null){
					holder.flagView.setImageDrawable(null);
				}else if(h.origin.equals("TV")){
					holder.flagView.setImageResource(R.drawable.ic_flag_stb);
				}else{
					holder.flagView.setImageResource(R.drawable.ic_flag_phone);
				}

				
				holder.removeButton.setTag(position);
				// A new listener is set on every bind so the captured position matches the row now
				// shown in this reused view.
				holder.removeButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						History h = histories.get(position);
						String vid = Integer.toString(h.vid);
						String name=h.name;
						String image=h.image;
						String[] s = new String[4];
						s[0] = "/delhistory.php";
						s[1] = vid;
						s[2] = name;
						s[3] = image;
						// The row leaves the screen before the delete command runs. The reload
						// triggered in taskComplete then replaces the list with the database
						// state.
						histories.remove(position);
						adapter.notifyDataSetChanged();
						getContent(s);
						listView.closeAnimate(position);
					}
				});
			}
			return convertView;
		}
		
	}
	
	class ViewHolder{
		TextView titleView;
		TextView timeView;
		Button removeButton;
		DelayedImageView iconView;
		ImageView flagView;
	}
	
	/**
	 * Only a tap on a row's front view acts, opening the detail page for that row's vid. The other
	 * callbacks do nothing.
	 */
	class HistoryListViewListener implements com.fortysevendeg.swipelistview.SwipeListViewListener{
		@Override
		public void onOpened(int arg0, boolean arg1) {
			
		}

		@Override
		public void onClosed(int arg0, boolean arg1) {
			
		}

		@Override
		public void onListChanged() {
			
		}

		@Override
		public void onMove(int arg0, float arg1) {
			
		}

		@Override
		public void onStartOpen(int arg0, int arg1, boolean arg2) {
			
		}

		@Override
		public void onStartClose(int arg0, boolean arg1) {
			
		}

		@Override
		public void onClickFrontView(int arg0) {
			// arg0 indexes histories directly, so it must fall within the list currently shown.
			History h = histories.get(arg0);
			if(h!=null){
				String vid = Integer.toString(h.vid);
				openFilmDetail(vid);
			}
		}

		@Override
		public void onClickBackView(int arg0) {
			
		}

		@Override
		public void onDismiss(int[] arg0) {
			
		}

		@Override
		public int onChangeSwipeMode(int arg0) {
			return 0;
		}

		@Override
		public void onChoiceChanged(int arg0, boolean arg1) {
			
		}

		@Override
		public void onChoiceStarted() {
			
		}

		@Override
		public void onChoiceEnded() {
			
		}

		@Override
		public void onFirstListItem() {
			
		}

		@Override
		public void onLastListItem() {
			
		}
		
	}

	/**
	 * Parses the "history" array of a successful response with error code 0 into HistoryMark
	 * objects. An errorcode of 0 with an empty array clears the local history. Any exception is
	 * swallowed and leaves hs null, so the caller falls back to the database.
	 */
	private List<History> fetchRemoteHistory() {
		HistoryListRequest request = new HistoryListRequest(context);
		TaskResult result = new TaskResult();
		List<HistoryMark> hs = null;
		try {
			String status = ApiClient.sendForStatus(context, request, result);
			if(status.equals("SUCCESS")&&result.getErrorCode()==0){
				ObjectMapper om=new ObjectMapper();
				JsonNode root=(JsonNode) result.getRoot();
				hs = om.readValue(root.findValue("history").toString(),new TypeReference<List<HistoryMark>>(){});
				int ec = root.findValue("errorcode").asInt();
				if(ec==0&&(hs==null||hs.size()==0)){
					BestvDao.getInstance().deleteHistoryData();
				}
			}
		} catch (Exception e) {
		}
		return this.convertHistoryMarks(hs);
	}
	/**
	 * Same parsing as fetchRemoteHistory, but the request carries syncHistories.
	 * loadLocalSyncHistory must run first, or stale or empty entries are sent.
	 */
	private List<History> fetchSyncedHistory() {
		SyncHistoryRequest request = new SyncHistoryRequest(context, this.syncHistories);
		TaskResult result = new TaskResult();
		List<HistoryMark> hs = null;
		try {
			String status = ApiClient.sendForStatus(context, request, result);
			if(status.equals("SUCCESS")&&result.getErrorCode()==0){
				ObjectMapper om=new ObjectMapper();
				JsonNode root=(JsonNode) result.getRoot();
				hs = om.readValue(root.findValue("history").toString(),new TypeReference<List<HistoryMark>>(){});
				int ec = root.findValue("errorcode").asInt();
				if(ec==0&&(hs==null||hs.size()==0)){
					BestvDao.getInstance().deleteHistoryData();
				}
			}
		} catch (Exception e) {
		}
		return this.convertHistoryMarks(hs);
	}
	
	/**
	 * Returns null, not an empty list, for null or empty input, and callers test for null. watched
	 * goes from seconds to milliseconds, e.g. 90 becomes 90000. Each entry gets the current user
	 * id and a delete flag of 0.
	 */
	private List<History> convertHistoryMarks(List<HistoryMark>hms){
		List<History> hs=null;
		if(hms!=null&&hms.size()>0){
			hs = new ArrayList<History>();
			for(int i=0;i<hms.size();i++){
				History h = new History();
				h.vid = hms.get(i).vid;
				h.time = String.valueOf(hms.get(i).update_time);
				h.image=hms.get(i).image;
				h.name=hms.get(i).title;
				h.userID = TokenUtil.getUUID();
				h.delete = 0;
				h.num = hms.get(i).num;
				h.watched = hms.get(i).watched*1000l;
				h.origin = hms.get(i).origin;
				hs.add(h);
			}
		}
		return hs;
	}
	
	/**
	 * Only rows with a non-zero delete flag are collected. Each row's FilmWatched record supplies
	 * num and watched, with watched divided by 1000 to undo the scaling in convertHistoryMarks,
	 * e.g. 90000 becomes 90.
	 */
	private void loadLocalSyncHistory() {
		this.syncHistories.clear();
		History hhs[]= BestvDao.getInstance().getHistoryData();
		for(int i=0;i<hhs.length;i++){
			if(hhs[i].delete==0){				
			}else{
				SyncHistory sh = new SyncHistory();
				sh.vid = hhs[i].vid+"";
				sh.deleted = hhs[i].delete;
				FilmWatched fw = BestvDao.getInstance().getFilmWatched(sh.vid);
				sh.num = fw.getNum();
				sh.watched = fw.getWatched()/1000l;
				this.syncHistories.add(sh);
			}
		}		
	}

	/**
	 * OK shows the loading dialog and sends the clear-all command, and taskComplete closes the
	 * dialog. Cancel does nothing.
	 */
	final void showClearAllDialog(){
		DialogUtil.showDialog(context, "您确定要删除全部观看记录吗？", null, R.string.ok, new Runnable() {
			@Override
			public void run() {
					LoadingDialog.show(context);
					getContent("/delallhistory.php");				
			}
		}, R.string.cancel, new Runnable() {
			@Override
			public void run() {
				
			}
		}, true);
	}
	
	private void openFilmDetail(String vid) {
		Intent i =new Intent(this, FilmDetailActivity.class);
		i.putExtra("vid", vid);
		startActivity(i);
	}
	
	/**
	 * The right-hand button labelled edit opens the clear-all confirmation; it does not switch the
	 * list into an edit mode.
	 */
	@Override
	protected void prepareTopbar() {
		setTopbarLeftbtn(R.drawable.topbar_back, R.string.playhistory, new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		setTopbarRightbtn(null, "编辑", new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showClearAllDialog();
			}
		});
	}
}
