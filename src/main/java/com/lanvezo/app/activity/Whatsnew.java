/*
 * Shows a four-page full-screen intro in a ViewPager. A row of dots follows the selected page. The
 * start button opens MainTabActivity, saves the current version name under FIRST_INSTALL_HINT and
 * closes the intro. The back key is swallowed, and onCreate, onStart and onStop call
 * MobileDispatcher before and after super.
 */
package com.lanvezo.app.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.lanvezo.app.R;
import com.lanvezo.app.upgrade.UpgradeManager;
import com.lanvezo.app.util.SharedData;
import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

public class Whatsnew extends Activity{

	private ViewPager viewPager;
	
	/**
	 * Written only by onPageSelected and not read in the shown code.
	 */
	private int currentPage = 0;
	
	private ImageView page0Dot;
	
	private ImageView page1Dot;
	
	private ImageView page2Dot;
	
	private ImageView page3Dot;
	
	@TargetApi(Build.VERSION_CODES.KITKAT)
	@Override
	public void onCreate(Bundle savedInstanceState) {
		MobileDispatcher.enterActivityLifeCycleMethod(this);
		 super.onCreate(savedInstanceState);
		 // The immersive and hide-navigation flags exist only from API 19.
		 if(Build.VERSION.SDK_INT>=19){
	    	    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE);
	    	}
		 setContentView(R.layout.activity_whatsnew); 
		 getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		 viewPager = (ViewPager) findViewById(R.id.whatsnew_viewpager);  
		 viewPager.setOnPageChangeListener(new MyOnPageChangeListener());  
		  
		 page0Dot = (ImageView) findViewById(R.id.page0);  
		 page1Dot = (ImageView) findViewById(R.id.page1); 
		 page2Dot = (ImageView) findViewById(R.id.page2);  
		 page3Dot = (ImageView) findViewById(R.id.page3); 
		 
		 LayoutInflater inflater = LayoutInflater.from(this);
		 View view1 = inflater.inflate(R.layout.whats1, null);  
		 View view2 = inflater.inflate(R.layout.whats2, null);
		 View view3 = inflater.inflate(R.layout.whats3, null);
		 View view4 = inflater.inflate(R.layout.whats4, null);

		 List<View> views = new ArrayList<View>();
		 views.add(view1);
		 views.add(view2);
		 views.add(view3);
		 views.add(view4);
		 // Views go in order, so page i shows layout whats(i+1) and matches dot page{i}.
		 PagerAdapter pagerAdapter = new WhatsnewPagerAdapter(this,views);  
		 viewPager.setAdapter(pagerAdapter);  
		 MobileDispatcher.insertActivityLifeCycleMethod(this,false,"onCreate");
		 
	}
	  
	 public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {  

		 @Override
		 public void onPageScrollStateChanged(int state) {
		    }

		    @Override
		    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		    }
		  
		    @Override
		    public void onPageSelected(int position) {  
			        // Each case selects its own dot and resets only its neighbours, which keeps
			        // the dots right when the pager moves one page at a time.
			        switch (position) {  
			        case 0:  
			        	page0Dot.setImageDrawable(getResources().getDrawable(R.drawable.dot_selected));  
			            page1Dot.setImageDrawable(getResources().getDrawable(R.drawable.dot_unselected));  
			            break;  
			        case 1:  
			            page1Dot.setImageDrawable(getResources().getDrawable(R.drawable.dot_selected));  
			            page0Dot.setImageDrawable(getResources().getDrawable(R.drawable.dot_unselected));  
			            page2Dot.setImageDrawable(getResources().getDrawable(R.drawable.dot_unselected));  
			            break;  
			        case 2:  
			        	page2Dot.setImageDrawable(getResources().getDrawable(R.drawable.dot_selected));  
			            page1Dot.setImageDrawable(getResources().getDrawable(R.drawable.dot_unselected));  
			            page3Dot.setImageDrawable(getResources().getDrawable(R.drawable.dot_unselected)); 
			            break;  
			        case 3:  
			        	page3Dot.setImageDrawable(getResources().getDrawable(R.drawable.dot_selected)); 
			        	page2Dot.setImageDrawable(getResources().getDrawable(R.drawable.dot_unselected));
			            break;  
			        default: 
			            break;  
			        }  
			        // remember the selected page
			        currentPage = position;  
		    }
	 }
	   
	 /**
	  * Takes a View, matching the click-handler signature. It starts the main screen, records the
	  * version, then finishes so back does not return here.
	  */
	 public void startbutton(View v){
		 Intent intent = new Intent(this,MainTabActivity.class);
		 startActivity(intent);	
		 SharedData.getInstance().putString("FIRST_INSTALL_HINT", UpgradeManager.getVersionName());
		 finish();
	 }
	 
	 @Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
		 // Back returns true and is swallowed; all other keys return false without reaching
		 // super.onKeyDown.
		 if ((keyCode == KeyEvent.KEYCODE_BACK))
		 return true;
		 else
		 return false;
	 }

	@Override
	public void onStart() {
		// MobileDispatcher's enter and insert calls bracket the super call, as in onCreate.
		MobileDispatcher.enterActivityLifeCycleMethod(this);
		super.onStart();
		MobileDispatcher.insertActivityLifeCycleMethod(this, false, "onStart");
	}

	@Override
	public void onStop() {
		MobileDispatcher.enterActivityLifeCycleMethod(this);
		super.onStop();
		MobileDispatcher.insertActivityLifeCycleMethod(this, false, "onStop");
	}

}
