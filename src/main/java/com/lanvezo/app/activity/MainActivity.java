/*
 * Splash screen: shows a scaling logo and a loading frame animation, checks for an upgrade when
 * the network is up, and processes the app's init data. parseInitData takes the init response
 * text, stores the market switch and activity URL in SharedData, and hands the "ad_mplus" node to
 * handleAdData. Either an ad is shown with click and skip listeners, or goToMainTab opens
 * MainTabActivity at once. Ad timing goes through handler, an AdHandler, using the msgCountdown
 * and msgTimeout codes.
 */
package com.lanvezo.app.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvezo.app.R;
import com.lanvezo.app.ad.AdMplus;
import com.lanvezo.app.ad.AdParser;
import com.lanvezo.app.ad.Mtr;
import com.lanvezo.app.dialog.DialogUtil;
import com.lanvezo.app.upgrade.UpgradeManager;
import com.lanvezo.app.util.DisplayUtil;
import com.lanvezo.app.util.ImageLoader;
import com.lanvezo.app.util.JsonUtil;
import com.lanvezo.app.util.LogUtil;
import com.lanvezo.app.util.NetworkUtil;
import com.lanvezo.app.util.ScreenUtil;
import com.lanvezo.app.util.SharedData;
import com.lanvezo.app.util.StringUtil;
import com.lanvezo.app.util.ToastUtil;
import com.lanvezo.app.util.InitDataReceiver;
import com.lanvezo.app.view.CustomProgressBar;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;

public class MainActivity extends BaseActivity {
	Context context;
	private final String tag = "MainActivity";

	private View rootView;
	/** 封面logo */
	private ImageView logoView;
	/** 进度动画 */
	ImageView progressView;
	/** 进度框 */
	private AnimationDrawable progressAnimation;
	private CustomProgressBar updateProgress;
	private TextView updateText;

	/** 广告相关 */
	View adLayout;
	private ImageView adImageView;
	TextView adTimeText;
	AdLoadListener adLoadListener = null;
	/**
	 * Volatile, so a write from one thread is seen by reads on other threads.
	 */
	volatile boolean adDone = false;

	static final int msgCountdown = 1;
	static final int msgTimeout = 2;

	@Override
	@TargetApi(Build.VERSION_CODES.KITKAT)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Immersive mode with a hidden navigation bar is applied only from API 19, where those
		// flags exist.
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		}

		setContentView(R.layout.activity_old_main);
		context = MainActivity.this;

		adLoadListener = new AdLoadListener(this);

		// The upgrade check is skipped when there is no network connection.
		if (NetworkUtil.isConnected(context)) {
			UpgradeManager upgrade = new UpgradeManager(context);
			upgrade.checkUpdate();
		}

		bindViews();

		startProgressAnimation();

		startLogoAnimation(0.1f, 1.2f, 300);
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
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// Back is always consumed. While the update progress bar is visible it is ignored;
		// otherwise DisplayUtil handles it. Any other key returns false so default handling
		// applies.
		boolean result = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if(!updateProgress.isShown()){
				DisplayUtil.handleBackKey(this);
			}
			break;
		default:
			result = false;
			break;
		}
		return result;
	}

	final void startLogoAnimation(float from, final float to, int duration) {
		// Scales around the logo's centre from the start factor to the end factor. The listener
		// receives the end scale first, then the start scale and the duration; onCreate uses 0.1
		// to 1.2 over 300 ms.
		ScaleAnimation scaleAnim = new ScaleAnimation(from, to, from, to, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnim.setDuration(duration);
		scaleAnim.setAnimationListener(new LogoAnimationListener(this, to, from, duration));

		logoView.setVisibility(View.VISIBLE);
		logoView.startAnimation(scaleAnim);
	}
	
	protected void goToMainTab() {
		int base = ScreenUtil.getScreenHeight(this.context);
		int adBase = rootView.getMeasuredHeight();
		// The root view's measured height is stored as AD_SCREEN_HEIGHT only when it exceeds the
		// reported screen height.
		if(adBase > base){
			SharedData.getInstance().put("AD_SCREEN_HEIGHT", Integer.valueOf(adBase));
		}
		
		// Clears every pending handler message before leaving, so no queued ad message is
		// delivered after the switch to the tab screen.
		handler.removeCallbacksAndMessages(null);
		adLayout.setVisibility(View.GONE);
		progressAnimation.stop();
		progressView.setVisibility(View.GONE);
		Intent intent = new Intent(MainActivity.this, MainTabActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
	}

	protected void fetchInitData() {
		new InitDataAsyncTask(this).execute(new Void[0]);
	}

	/**
	 * InitDataReceiver.init runs only for a non-empty result. A null or malformed result, or a
	 * missing "init" node, ends in the catch and shows the init error dialog.
	 */
	final void parseInitData(String result) {
		if (!TextUtils.isEmpty(result))
			InitDataReceiver.init(result, this);

		try {
			ObjectMapper objectMapper = new ObjectMapper();
			JsonNode root = objectMapper.readTree(result);
			JsonNode marketNode = root.findValue("market_switcher");
			JsonNode init = root.findValue("init");
			JsonNode adMplus = null;

			if (init.findValue("ad_mplus") != null)
				adMplus = init.findValue("ad_mplus");

			boolean isMarket = false;
			// A missing or JSON-null "market_switcher" gives false, and asBoolean(false) also
			// gives false for a value that is not a boolean.
			if (marketNode == null || marketNode.isNull())
				isMarket = false;
			else
				isMarket = marketNode.asBoolean(false);
			SharedData.getInstance().put("IS_SHOW_MARKET", Boolean.valueOf(isMarket));

			String url = JsonUtil.getText(init, "activityUrl");
			SharedData.getInstance().put("ACTIVITY_URL", url);

			handleAdData(adMplus);
		} catch (Exception e) {
			LogUtil.log(tag, "parseInitData catch exception:" + e.getMessage());
			showInitError();
		}
	}

	private void handleAdData(JsonNode node) {
		// Falls straight through to the tab screen when the parser returns null, the material list
		// is null or empty, or the first material has an empty URL.
		AdMplus adMplus = AdParser.parse(node);

		if (adMplus == null) {
			goToMainTab();
			return;
		}

		List<Mtr> adList = adMplus.getMtrs();
		if (adList == null || adList.size() < 1) {
			goToMainTab();
			return;
		} else {
			Mtr adMaterial = adList.get(0);
			if (StringUtil.isEmpty(adMaterial.getUrl())) {
				goToMainTab();
				return;
			} else {
				showAd(adMplus);
			}
		}
	}

	private void showAd(AdMplus adMplus) {
		// Only the first material is displayed; the image loading listener is set before
		// displayImage so it sees this load.
		Mtr adMaterial = adMplus.getMtrs().get(0);
		String adUrl = adMaterial.getUrl();
		ImageLoader.setLoadingListener(new AdImageLoadingListener(this, adMplus));
		ImageLoader.displayImage(adUrl, adImageView);

		// The image becomes clickable only when a non-empty "cu" value is present, while the skip
		// listener on the countdown text is always attached.
		if (!StringUtil.isEmpty(adMplus.getCu())) {
			adImageView.setOnClickListener(new AdClickListener(this, adMplus));
		}

		adTimeText.setOnClickListener(new AdSkipListener(this));
	}

	final void showInitError() {
		String tips = getResources().getString(R.string.initerror);
		ToastUtil.show(context, tips);

		DialogUtil.showDialog(context, tips, null, R.string.ok, new InitErrorDialogListener(this), 0, null, true);
	}

	private void startProgressAnimation() {
		logoView.setVisibility(View.INVISIBLE);
		// The frame animation starts here while its view and the ad area are kept hidden;
		// goToMainTab stops it and hides the view again.
		progressAnimation = (AnimationDrawable) progressView.getDrawable();
		progressAnimation.start();
		progressView.setVisibility(View.GONE);
		adLayout.setVisibility(View.GONE);
	}

	private void bindViews() {
		rootView = this.findViewById(R.id.rootview);
		logoView = (ImageView) findViewById(R.id.logo);
		progressView = (ImageView) findViewById(R.id.progressView);

		updateProgress = (CustomProgressBar) findViewById(R.id.update_progress);
		updateText = (TextView) findViewById(R.id.update_text);

		adLayout = findViewById(R.id.layout_ad);
		adImageView = (ImageView) findViewById(R.id.adImageView);
		adTimeText = (TextView) findViewById(R.id.ad_time_textview);
	}

	Handler handler = new AdHandler(this);

	@Override
	protected void prepareTopbar() {
	}
}
