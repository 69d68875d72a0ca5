/*
 * Runs the main screen: a pager of home tabs built from a fixed list of six tabs. While
 * singleTabMode is true, only the first tab page is created and the tab strip is hidden. A
 * broadcast receiver registered in onCreate and unregistered in onDestroy opens the history screen
 * or reloads the channel config. onResume and onPause manage upgrade handling: stored upgrade info
 * is handled at once, otherwise a receiver waits until pause. checkUpgrade, loadChannelConfig and
 * reportLaunch each send one request from a GenericAsyncTask.
 */
package com.lanvezo.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.lanvezo.app.MainApplication;
import com.lanvezo.app.R;
import com.lanvezo.app.bean.HomeTab;
import com.lanvezo.app.bean.TaskResult;
import com.lanvezo.app.fragments.FragmentViewPagerAdapter;
import com.lanvezo.app.fragments.PagerSlidingTabStrip;
import com.lanvezo.app.fragments.PagerSlidingTabStripWithMore;
import com.lanvezo.app.fragments.ViewPagerCompat;
import com.lanvezo.app.fragments.home.HomeFragment;
import com.lanvezo.app.api.ApiClient;
import com.lanvezo.app.token.TokenUtil;
import com.lanvezo.app.upgrade.HomeUpgradeBroadcastReceiver;
import com.lanvezo.app.upgrade.UpgradeManager;
import com.lanvezo.app.util.LogUtil;
import com.lanvezo.app.util.SharedData;
import com.lanvezo.app.util.ToastUtil;
import com.cloudwise.agent.app.mobile.events.MobileDispatcher;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Description:应用主界面，显示各级栏目的列表，包括首页</p>
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener, FragmentViewPagerAdapter.OnTabSelectedListener {
	
	private LinearLayout contentLayout;
	private ViewPagerCompat viewPager;
	private PagerSlidingTabStrip tabStrip;//带三角形的快速滑动组件
	private PagerSlidingTabStripWithMore tabsWithMore;
	private View networkErrorView;//网络错误界面
	
	private List<Fragment> fragments = new ArrayList<Fragment>();
	private List<String>tabTitles = new ArrayList<String>();
	private FragmentViewPagerAdapter pagerAdapter;
	private List<HomeTab> tabs;
	
	private boolean singleTabMode = true;//调试开关，true只显示第一页。false同时显示序列里的其他pager
	Context context;
	
	/**
	 * These stay null until loadChannelConfig's task reads a response with errorcode 0, which also
	 * stores them in SharedData.
	 */
	public String channelId = null;
	public String channelName = null;
	public String channelCode = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_home);
		context = this;
	
		MainApplication.setHomeActive(true);
		
		initViews();
		
		initTabs();
		
		// A PUSH_EXTRAS value with more than one non-blank character opens JPushReceiveActivity
		// with NEW_TASK and CLEAR_TOP flags. The extras are not put on the intent.
		String pushData = null;
		pushData = SharedData.getInstance().get("PUSH_EXTRAS");
		if(pushData!= null&&pushData.trim().length()>1){
			Intent intent = new Intent(context, JPushReceiveActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		// Registration is paired with unregisterReceivers in onDestroy.
		registerReceivers();
	}
	
	public void registerReceivers() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.lanvezo.server.ThemeManager.action.SEND_HISTORY_DATA");
		intentFilter.addAction("com.lanvezo.server.ThemeManager.action.BIND_STB_DATA");
		intentFilter.addAction("com.lanvezo.server.ThemeManager.action.UNBIND_STB_DATA");
		this.registerReceiver(receiver, intentFilter);
	}
	
	private void unregisterReceivers(){
		context.unregisterReceiver(receiver);
	}
	
	/**
	 * SEND_HISTORY_DATA opens the history screen and BIND_STB_DATA reloads the channel config.
	 * UNBIND_STB_DATA is accepted but does nothing.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("com.lanvezo.server.ThemeManager.action.SEND_HISTORY_DATA")){
				Intent i =new Intent(context,HistoryActivity.class);
				context.startActivity(i);
			}else if(intent.getAction().equals("com.lanvezo.server.ThemeManager.action.BIND_STB_DATA")){
				loadChannelConfig();
			}else if(intent.getAction().equals("com.lanvezo.server.ThemeManager.action.UNBIND_STB_DATA")){
			}
		}
		
	};
	
	@Override
	public void onResume(){
		// If upgrade info is already known it is handled now. Otherwise a receiver is registered
		// and stays so only until onPause unregisters it.
		if(UpgradeManager.getUpgradeInfo()==null){
			HomeUpgradeBroadcastReceiver.register(context);
		}else{
			JsonNode root = UpgradeManager.getUpgradeInfo();
			UpgradeManager.handleUpgrade(context, root);
		}
		super.onResume();
		
	}
	
	@Override
	public void onPause(){
		HomeUpgradeBroadcastReceiver.unregister(context);
		super.onPause();
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		unregisterReceivers();
	}
	
	@Override
	protected void prepareTopbar() {
		setTopbarCenterLogo(true);
		setTopbarLogo(false);
		setTopbarRightLayout(true, true, false, true);
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is reported as unhandled; other keys get the default handling.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void initViews() {
		networkErrorView = this.findViewById(R.id.common_net_cannot_use);
		
		contentLayout = (LinearLayout) this.findViewById(R.id.linearlayout_content);
		viewPager = (ViewPagerCompat) contentLayout.findViewById(R.id.view_pager);
		tabsWithMore=(PagerSlidingTabStripWithMore) contentLayout.findViewById(R.id.tabs_with_more);
		tabStrip=tabsWithMore.getTab();
		tabsWithMore.setShowMoreBtn(false);
		if(singleTabMode){
			tabsWithMore.setVisibility(View.GONE);
		}
		
		tabStrip.setDividerColorResource(android.R.color.transparent);//这个代码是把线条设置透明
		tabStrip.setIndicatorArrow(R.drawable.pager_sliding_tab_arrow);
	}
	
	/**
	 * Six tabs with ids 1 to 6, in the order the Chinese comment lists. The ids are passed to
	 * HomeFragment.loadTab by onTabSelected.
	 */
	private void initTabs() {
		
		//1是首页，2是大电影，3是热辣综艺，4是特别推荐，5是口袋影讯，6是院线首映
		tabs = new ArrayList<HomeTab>();
		HomeTab tab = new HomeTab();
		tab.setTabId(1);
		tab.setTabTitle("首页");
		tabs.add(tab);
		tab = new HomeTab();
		tab.setTabId(2);
		tab.setTabTitle("大电影");
		tabs.add(tab);
		tab = new HomeTab();
		tab.setTabId(3);
		tab.setTabTitle("热辣综艺");
		tabs.add(tab);
		tab = new HomeTab();
		tab.setTabId(4);
		tab.setTabTitle("特别推荐");
		tabs.add(tab);
		tab = new HomeTab();
		tab.setTabId(5);
		tab.setTabTitle("口袋影讯");
		tabs.add(tab);
		tab = new HomeTab();
		tab.setTabId(6);
		tab.setTabTitle("院线首映");
		tabs.add(tab);
		populateTabs();
	}
	
	/**
	 * 放tab数据显示在界面上
	 */
	protected void populateTabs() {
		
		// Both views are hidden first, so exactly one of them ends up visible.
		networkErrorView.setVisibility(View.GONE);
		contentLayout.setVisibility(View.GONE);
		
		// Null or empty tabs show the network error view. As initTabs fills six entries first, the
		// content branch is taken on that path.
		if (tabs == null || tabs != null && tabs.size() < 1) {//没数据显示网络错误界面，否则显示内容
			networkErrorView.setVisibility(View.VISIBLE);
		} else {
			contentLayout.setVisibility(View.VISIBLE);
			for(int i =0;i<tabs.size();i++){
				this.tabTitles.add(tabs.get(i).getTabTitle());
				fragments.add(new HomeFragment());
				// i>=0 is true on every pass, so single-tab mode stops after the first tab. With
				// six tabs, one title and one HomeFragment are created.
				if(singleTabMode&&i>=0){
					break;
				}
			}
			
			// fragments and tabTitles are parallel lists. onTabSelected reads fragments and tabs
			// with the same index, so the three lists must keep the same order.
			pagerAdapter = new FragmentViewPagerAdapter(getSupportFragmentManager(),fragments,tabTitles, this, viewPager);
			
			viewPager.setAdapter(pagerAdapter);
			tabStrip.setViewPager(viewPager);
			tabStrip.setOnPageChangeListener(pagerAdapter);
		}
	}

	/**
	 * Exceptions from send are only logged. The result is still checked afterwards, and
	 * handleUpgrade runs only when it is not an error.
	 */
	final void checkUpgrade() {
		GenericAsyncTask t = new GenericAsyncTask() {
			@Override
			protected String doInBackground(String... strings) {
				String url = ApiConfig.getApiServerBaseUrl() +"/newest.php";
				AtvJsonRequest request = new AtvJsonRequest(context, url);
				TaskResult result = new TaskResult();
				try {
					ApiClient.send(context, request, result);
				} catch (Exception e) {
					LogUtil.error("check_upgrade", "exception occurred");
				}
				if (!result.isError()) {
					JsonNode root = (JsonNode) result.getRoot();
					UpgradeManager.handleUpgrade(context, root);//处理升级请求数据
				}
				return "ok";
			}
        };
        t.execute();
	}
	
    /**
     * In debug builds the uuid is added as a query parameter. On errorcode 0 the channel id is
     * taken first. Name and code sit inside a try, so if either is missing the remaining puts are
     * skipped. The id is stored again after the block either way.
     */
    final void loadChannelConfig() {
		GenericAsyncTask t =new GenericAsyncTask() {
			@Override
			protected String doInBackground(String... strings) {
				String url="";
				if(MainApplication.isDebug){
					url = ApiConfig.getApiServerBaseUrl() +"/channel.php?uuid="+TokenUtil.getUUID();
				}else{
					url = ApiConfig.getApiServerBaseUrl() +"/channel.php";
				}
				
				AtvJsonRequest request = new AtvJsonRequest(context, url);
				TaskResult result = new TaskResult();
				try {
					ApiClient.send(context, request, result);
				} catch (Exception e) {
					LogUtil.error("channel_config", "exception occurred");
				}
				
				if (!result.isError()) {
					JsonNode root = (JsonNode) result.getRoot();
					
					if (root.findValue("errorcode").asInt() == 0) {
						JsonNode channel = root.findPath("channel");
						JsonNode idNode = channel.get("id");
						HomeActivity.this.channelId = idNode.asText();
						try {
							JsonNode nameNode = channel.get("name");
							HomeActivity.this.channelName = nameNode.asText();
							JsonNode codeNode = channel.get("code");
							HomeActivity.this.channelCode = codeNode.asText();
							SharedData.getInstance().put("CHANNEL_ID", HomeActivity.this.channelId);
							SharedData.getInstance().put("CHANNEL_CODE", HomeActivity.this.channelCode);
							SharedData.getInstance().put("CHANNEL_NAME", HomeActivity.this.channelName);
						} catch(Exception e) {
							
						}
						SharedData.getInstance().put("CHANNEL_ID", HomeActivity.this.channelId);
						LogUtil.debug("HomeActivity.loadChannelConfig","channel id ::: " + HomeActivity.this.channelId); 
					}
				}
				return "ok";
			}
        };
        t.execute();
	}
    
    /**
     * Sends one request to a fixed address and ignores the reply. Failures are only logged.
     */
    final void reportLaunch() {
    	  GenericAsyncTask t = new GenericAsyncTask() {
			@Override
			protected String doInBackground(String... strings) {
				String url = "http://203.0.113.10:8089/up.php?t=up";
				AtvJsonRequest request = new AtvJsonRequest(context, url);
				TaskResult result = new TaskResult();
				try {
					ApiClient.send(context, request, result);
				} catch (Exception e) {
					LogUtil.error("report_launch", "exception occurred");
				}
				return "ok";
			}
    	  };
    	  t.execute();
    }
	/**
	 * Tab content loads lazily. The first selection of a page whose HomeFragment has no data and a
	 * loadState of 1 calls loadTab with the id of the tab at the same index.
	 */
	@Override
	public void onTabSelected(int index){
		Fragment fg = fragments.get(index);
		if(fg instanceof HomeFragment){
			HomeFragment hf = (HomeFragment)fg;
			if((hf.data ==null)&&(hf.loadState==1)){
				//第一次点击pager，页面初始化
				int tabId = tabs.get(index).getTabId();
				hf.loadTab(tabId);
			}
		}
	}
	/**
	 * The click is reported to MobileDispatcher before handling. Only the network error view
	 * reacts, with a toast.
	 */
	@Override
	public void onClick(View v) {
		List<Object> sig = new ArrayList<Object>();
		sig.add(v);
		MobileDispatcher.monitorListener(sig,"com/lanvezo/app/activity/HomeActivity",
				"onClick",
				"onClick(Landroid/view/View;)V");
		switch(v.getId()){
		case R.id.common_net_cannot_use:
			ToastUtil.show(context, "common_net_cannot_use");
			break;
		default:
			break;
		}
	}
}
