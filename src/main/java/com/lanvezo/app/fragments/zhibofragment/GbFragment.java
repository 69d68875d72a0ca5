/*
 * Shows a Gallery over three bundled background bitmaps for one tab, and asks the server for that
 * tab's list once the view is made. On attach it registers a GbReceiver for
 * "GbPlayerBroadcastAction" and binds the player service; on detach it undoes both. Broadcasts
 * drive playback: flag 1 starts a detail request when playerState is IDLE, and any other flag
 * stops a player that is not IDLE. requestType marks the single HTTP request allowed at a time,
 * and a static AudioManager serves the static volume-key handler.
 */
package com.lanvezo.app.fragments.zhibofragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.RelativeLayout;

import com.lanvezo.app.R;
import com.lanvezo.app.adapter.BitmapGalleryAdapter;
import com.lanvezo.app.service.GbMediaPlayerService;
import com.lanvezo.app.service.GbPlayerConnection;
import com.lanvezo.app.service.GbPlayerService;
import com.lanvezo.app.token.TokenUtil;
import com.lanvezo.app.util.LogUtil;
import com.lanvezo.app.util.ToastUtil;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.InputStream;

@SuppressLint("ValidFragment")
public class GbFragment extends Fragment {
	Context appContext;
	BitmapGalleryAdapter adapter; 
	RelativeLayout reloadLayout;
	RelativeLayout galleryView;
	
	private Gallery gallery;
	String listUrl;
	private String detailUrl;
	int gbIndex = -1;
	int selectedIndex = -1;
	boolean needStop = true;
	private int gbTid = -1;
	
	ChannelOpenListener activityListener;
	
	/**
	 * requestType records which request is in flight, and REQUEST_IDLE means none; both places
	 * that start a request check it first.
	 */
	enum REQUEST_TYPE {REQUEST_IDLE, REQUEST_GBLIST, REQUEST_GBDETAIL, REQUEST_GBREALURL};
	/**
	 * playerState goes to REQUESTING in requestGbDetail and back to IDLE if no request can be
	 * sent. stopGb sets STOPING, or STOPERROR if release throws.
	 */
	enum PLAYER_STATE {IDLE, REQUESTING, STARTING, PREPARED, STOPING, STOPERROR};
	
	PLAYER_STATE playerState = PLAYER_STATE.IDLE;
	
	REQUEST_TYPE requestType = REQUEST_TYPE.REQUEST_IDLE;
	private ServiceConnection serviceConnection;
	GbPlayerService playerService;
	GbPlayerConnection playerConnection;
	private boolean bound = false;
	private GbReceiver receiver = null;
	private Bitmap[] bitmaps = null;
	private Activity activity;
	private String tabName;
	/**
	 * Static, so onVolumeKey works without an instance. onAttach sets it and onDetach clears it,
	 * so the most recently attached fragment's manager is the one used.
	 */
	private static AudioManager audioManager = null;
	private int tabId;
	
	public static final Fragment newInstance(String tabName, int tabId){
		Fragment fragment = new GbFragment();
		Bundle bundle = new Bundle();
		bundle.putString("tab", tabName);
		bundle.putInt("tabId", tabId);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtil.debug("GbFragment", "onCreateView " + tabName);
	
		View view = inflater.inflate(R.layout.fragment_gb, container, false);
		tabName = this.getArguments().getString("tab");
		tabId = this.getArguments().getInt("tabId");
		
		listUrl = "https://api.example/video/tv_list?cid="+tabId;
		
		// loadBitmap needs appContext, which onAttach sets before onCreateView runs.
		bitmaps = new Bitmap[]{loadBitmap(appContext, R.drawable.gb_bg1), 
				loadBitmap(appContext, R.drawable.gb_bg2), 
				loadBitmap(appContext, R.drawable.gb_bg3)};
		
		galleryView = (RelativeLayout) view.findViewById(R.id.gallery_view);
		gallery = (Gallery) view.findViewById(R.id.gb_gallery);
		reloadLayout = (RelativeLayout) view.findViewById(R.id.reload_layout);
		
		initGallery();
		// A recreated view does not send the list again while requestType still marks a request.
		if(requestType == REQUEST_TYPE.REQUEST_IDLE){
			sendRequest(listUrl, REQUEST_TYPE.REQUEST_GBLIST);
		}
		
		return view;
	}
	
	private void sendRequest(String url, REQUEST_TYPE type){
		AsyncTask<String, Object, String> task = new GbHttpTask(this, type);
		requestType = type;
		task.execute(url);
    }
	
	private void initGallery(){
		galleryView.setVisibility(View.VISIBLE);
		reloadLayout.setVisibility(View.GONE);
		
		reloadLayout.setOnClickListener(new GbReloadClickListener(this));
		//初始化gallery
		adapter = new BitmapGalleryAdapter(getActivity());
		gallery.setAdapter(adapter); 
		adapter.setBitmaps(bitmaps);
		
		//gallery的items被选中时
		gallery.setOnItemSelectedListener(new GbItemSelectedListener(this));
		
		gallery.setOnItemClickListener(new GbItemClickListener(this));
	}
	
	/**
	 * Marks STOPING before release, so the state already shows a stop in progress. playerService
	 * must be set by then.
	 */
	final void stopGb(){
		try {
			playerState = PLAYER_STATE.STOPING;
			playerService.release();
		} catch (RemoteException e) {
			playerState = PLAYER_STATE.STOPERROR;
			LogUtil.debug("GbFragment", "prepareStopGb catch exception:" + e.getMessage());
		}
	}
	
	
	/**
	 * A null node or a missing "tid" throws inside the try and leaves gbTid at -1, which ends with
	 * a toast and IDLE. With a tid of 42, the detail URL carries tid=42 and the current token. It
	 * is sent only when no other request is in flight; otherwise the state returns to IDLE and a
	 * busy toast is shown.
	 */
	final void requestGbDetail(){
		playerState = PLAYER_STATE.REQUESTING;
		JsonNode node = adapter.getNode(selectedIndex);
		gbTid = -1;
		try{
			gbTid = node.get("tid").asInt();
		}catch(Exception e){
			gbTid = -1;
		} 
		
		if(gbTid == -1){
			LogUtil.debug("GbFragment", "gbTid == -1");
			playerState = PLAYER_STATE.IDLE;
			ToastUtil.show(appContext, "广播ID为空,无法播放该广播");
		}else{
			detailUrl = "https://api.example/video/tv_detail?app=android&tid="
						+ gbTid
						+"&token="+TokenUtil.getToken();
			if(requestType == REQUEST_TYPE.REQUEST_IDLE){
				sendRequest(detailUrl, REQUEST_TYPE.REQUEST_GBDETAIL);
			}
			else{
				playerState = PLAYER_STATE.IDLE;
				ToastUtil.show(appContext, "网络忙，请稍后再试");
			}
		}
	}
	
	@Override
	public void onAttach(Activity activity) {
		// If the host does not implement ChannelOpenListener, the cast throws before any field is
		// set. Receiver registration and service binding are then skipped, and only the log
		// records it.
		if(activity != null){
			try{
				activityListener = (ChannelOpenListener)activity;
				appContext = activity.getApplicationContext();
				this.activity = activity;
				audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
				if(this.activity != null){
					// Dropping any earlier receiver first keeps a re-attach from leaving two
					// receivers registered on the activity.
					unregisterGbReceiver();
					receiver = new GbReceiver();
					IntentFilter filter = new IntentFilter();
					filter.addAction("GbPlayerBroadcastAction");
					this.activity.registerReceiver(receiver, filter);
				}
				
				bindGbService();
			}catch(Exception e){
				LogUtil.debug("GbFragment", "onAttach catch exception:" + e.getMessage());
			}
			super.onAttach(activity);
		}
	}
	
	private void unregisterGbReceiver(){
		if(activity != null && receiver != null){
			activity.unregisterReceiver(receiver);
			receiver = null;
		}
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		LogUtil.debug("GbFragment", "onDetach " + tabName);
		audioManager = null;
		unregisterGbReceiver();
		// bound holds the bind result, so unbind runs only after a successful bind, and it uses
		// the same application context that bound.
		if(bound){
			appContext.unbindService(serviceConnection);
			bound = false;
		}
	}
	
	/**
	 * Moves the music stream one step and clamps it: with a max of 15, up from 15 stays at 15 and
	 * down from 0 stays at 0. Flag 0 gives no volume UI or sound. It always returns true, so the
	 * key counts as handled.
	 */
	public static boolean onVolumeKey(int keyCode, KeyEvent event){
		int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		if(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN){
			int volume = current > 0 ? current - 1 : current;
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0); 
		}else if(keyCode == KeyEvent.KEYCODE_VOLUME_UP){
			int volume = current < max ? current + 1 : current;
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0); 
		}
		return true;
	}
	
	/**
	 * A position of -1 clears the selection whatever isSelected is.
	 */
	public void setGbSelected(int position, boolean isSelected){
		if(position != -1){
			adapter.setSelected(position , isSelected);
		}else{
			adapter.setSelected(-1 , false);
		}
	}
	
	private void bindGbService(){
		serviceConnection = new GbServiceConnection(this);
		playerConnection = new GbServiceListener(this);
		bound = GbMediaPlayerService.bind(appContext, serviceConnection);
		LogUtil.debug("GbFragment", "bindService result is " + bound);
	}
	
	private Bitmap loadBitmap(Context context, int resId) {  
        Options opt = new Options();  
        // RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888, which halves the memory
        // of these backgrounds. The purgeable flags let older Android versions reclaim the pixel
        // data.
        opt.inPreferredConfig = Bitmap.Config.RGB_565;   
        opt.inPurgeable = true;  
        opt.inInputShareable = true;    
        InputStream is = context.getResources().openRawResource(resId);  
        return BitmapFactory.decodeStream(is, null, opt);  
    }  
	
	class GbReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing GBFLAG extra reads as 0, so it takes the stop branch.
			int flag = intent.getIntExtra("GBFLAG", 0);
			if(flag == 1){
				LogUtil.debug("GbFragment", "flag == 1");
				if(playerState == PLAYER_STATE.IDLE){
					requestGbDetail();
				}
			}else{
				LogUtil.debug("GbFragment", "flag == " + flag);
				if(playerState != PLAYER_STATE.IDLE){
					needStop = true;
					stopGb();
				}
			}
		}
	}


}
