/*
 * Handles a tapped push notification: reads the push extras JSON saved under "PUSH_EXTRAS" in
 * SharedData, removes it, and opens a screen chosen by the first key. A "url" key opens
 * WebPageActivity, "vid" opens FilmDetailActivity and "tid" opens ZhiboDetailActivity. Each of
 * these first sends a broadcast with a matching action string. The activity has no UI of its own
 * and finishes on every path.
 */
package com.lanvezo.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lanvezo.app.MainApplication;
import com.lanvezo.app.util.LogUtil;
import com.lanvezo.app.util.SharedData;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 极光推送消息的接收接口
 */
public class JPushReceiveActivity extends BaseActivity {
	private final String tag = "JPushReceiveActivity";
	
	@Override
	protected void prepareTopbar() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// A null or blank value means there is nothing to route, so the activity closes at once
		// without touching SharedData.
		String extrasStr = SharedData.getInstance().getString("PUSH_EXTRAS");
		if (extrasStr == null || extrasStr.trim().length() < 1) {
			finish();
			return;
		}
		
		String extraKey = null;
		String extraValue = null;
		try {
			JSONObject jsonPushExtras = new JSONObject(extrasStr);
			// Only the first key the JSONObject iterator yields is used, together with its value
			// as a string; any further keys are ignored.
			Iterator<String> iterHead = jsonPushExtras.keys();
			if (iterHead.hasNext()) {
				extraKey = iterHead.next().toString();
				extraValue = jsonPushExtras.optString(extraKey);
			}
		} catch (JSONException e) {
			LogUtil.log(tag, "Get message extra JSON error!");
		}finally{
			// The finally block runs even after a JSON error, so the saved extras are always
			// cleared and the activity still finishes; after a parse failure extraKey stays null
			// and no screen opens.
			SharedData.getInstance().remove("PUSH_EXTRAS");
			
			if(extraKey != null && extraKey.trim().length() > 0){
				if(extraKey.equals("url")){  
					Intent intent = new Intent(); 
					intent.setAction("PushWebPageBroadcastAction"); 
					this.sendBroadcast(intent);  
					Intent intent2 = new Intent(this, WebPageActivity.class);
		            intent2.putExtra("EXTRA_URL", extraValue);
		            this.startActivity(intent2);
		            
				} else if(extraKey.equals("vid")){
					Intent intent = new Intent(); 
					intent.setAction("PushFilmDetailBroadcastAction"); 
					this.sendBroadcast(intent);  
					Intent intent2 = new Intent(this, FilmDetailActivity.class);
		            intent2.putExtra("vid", extraValue);
		            intent2.putExtra("jpush", true);
		            this.startActivity(intent2);
		            
				} else if(extraKey.equals("tid")){
					Intent intent = new Intent(); 
					intent.setAction("PushZhiboDetailBroadcastAction"); 
					this.sendBroadcast(intent);  
					
					Activity act = null;
					// Finishes the first open activity whose local class name is
					// "activity.ZhiboDetailActivity", so the new detail screen for this tid
					// replaces an already open one.
					for(int i=0;i<MainApplication.activityList.size();i++){
						act = MainApplication.activityList.get(i);
						LogUtil.log(tag, act.getLocalClassName());
						if(act.getLocalClassName().equals("activity.ZhiboDetailActivity")){
							act.finish();
							break;
						}
					}
					
					Intent intent2 = new Intent(this, ZhiboDetailActivity.class);
		            intent2.putExtra("tid", extraValue);
		            intent2.putExtra("jpush", true);
		            this.startActivity(intent2);
				}
			}

			this.finish();
		}
			
	}
}
