/*
 * Shows a launch screen that animates a logo and fetches start-up settings from the server,
 * falling back to a cached copy. It then applies those settings, optionally shows one ad with a
 * countdown, and opens MainActivity. Two flags gate the exit: isInit is set once settings are
 * applied, and isAdHandled once the ad path ends. goToNextActivity does nothing until both are
 * true. Both the exit and the ad display are held back until kaijiTime milliseconds have passed
 * since onCreateTime, retrying through delayed posts on adImageView. Ad impression, click and
 * close reports are sent through ThrdAdReply with URLs taken from the same ad bean.
 */
package com.lanvezo.app.host.splash;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.drawable.Animatable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import bestv.plugin.commonlibs.model.CommonModel;
import bestv.commonlibs.model.ad.AdMplusBean;
import bestv.plugin.commonlibs.net.ApiManager;
import bestv.plugin.commonlibs.net.CommonSubsciber;
import bestv.commonlibs.net.util.ChannUtil;
import bestv.commonlibs.util.AdTool;
import bestv.commonlibs.util.AndroidTool;
import bestv.commonlibs.util.LogUtil;
import bestv.commonlibs.util.ModelUtil;
import bestv.commonlibs.util.StringTool;
import bestv.commonlibs.util.ThrdAdReply;
import bestv.skin.SkinCompatManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanvezo.app.MainApplication;
import com.lanvezo.app.R;
import com.lanvezo.app.pluginhome.BaseActivity;
import com.lanvezo.app.pluginhome.cache.info.InfoUtils;
import com.lanvezo.app.pluginhome.cache.info.InfoUtilsHelper;
import com.lanvezo.app.pluginhome.model.login.AppInitModel;
import bestv.plugin.personal.net.api.ApiUser;
import com.lanvezo.app.pluginhome.net.url.UrlUser;
import com.lanvezo.app.pluginhome.operation.main.MainActivity;
import com.lanvezo.app.pluginhome.util.InitUtil;
import com.lanvezo.app.token.DeviceUtil;
import com.lanvezo.app.token.TokenUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.RequestBody;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SplashActivity extends BaseActivity {

    @BindView(R.id.adImageView)
    ImageView adImageView;
    @BindView(R.id.ad_time_textview)
    TextView adTimeTxt;
    @BindView(R.id.layout_ad)
    FrameLayout layoutAd;
    @BindView(R.id.logo)
    ImageView logo;
    @BindView(R.id.progressView)
    ImageView progressView;

    private int reTryCount = 0;

    /**
     * Ad bean from the init response; null means there is no ad, and handleAd, showAdImage and
     * closeAd all read it.
     */
    private AdMplusBean adMplus = null;
    private boolean isInit = false;//是否初始化成功
    private boolean isAdHandled = false;//是否进行广告处理了

    /**
     * Start time in ms for getPageShowTime. showAdImage sets it to 0, after which the elapsed time
     * equals the full epoch time and every later kaijiTime check passes at once.
     */
    private long onCreateTime = 0;//显示当前页面的时间
    /**
     * Minimum time in ms the splash stays up before the ad or MainActivity may appear, checked by
     * both goToNextActivity and showAdImage.
     */
    private long kaijiTime = 5000;// 开机音时间
    /**
     * Set by tapping the countdown text or by a countdown thread failure; it ends the countdown
     * loop and makes closeAd report close type 2.
     */
    private boolean isSkipAd;//是否跳过广告
    /**
     * Set when the ad is tapped; it stops the countdown without closing, and onResume calls
     * closeAd once the user comes back from the web page.
     */
    private boolean isJump;//是否跳转

    /**
     * Starts the splash screen from any context with a plain intent.
     */
    public static void showActivity(Context context) {
        Intent intent = new Intent(context, SplashActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // If MainActivity already exists, broadcasts a request to bring it to the front and
        // finishes without showing anything; the return keeps the view binding and network call
        // below from running.
        if(MainApplication.getInstance().isMainActivityAlive){
            final Intent backhome = new Intent();
            backhome.setAction("BROADCAST_ACTION_PUSH_HOME");
            backhome.putExtra("showmainui", "");
            sendBroadcast(backhome);
            finish();
            return;
        }

        // An empty stored skin loads the built-in "night" skin and saves that name. "white" loads
        // the default skin through an empty name, and any other name loads that built-in skin.
        String skin = InfoUtils.getString("skin");
        if(TextUtils.isEmpty(skin)){
            SkinCompatManager.getInstance().loadSkin("night",SkinCompatManager.SKIN_LOADER_STRATEGY_BUILD_IN);
            InfoUtils.putString("skin","night");
        }else{
            if("white".equals(skin)){
                SkinCompatManager.getInstance().loadSkin("");
            }else{
                SkinCompatManager.getInstance().loadSkin(skin,SkinCompatManager.SKIN_LOADER_STRATEGY_BUILD_IN);
            }
        }

        // Binding must come before startScaleAnimation, which touches logo and progressView.
        ButterKnife.bind(this);
        startScaleAnimation(0.1f, 1.2f, 300);

        getInitMsg();
        //这里不应该显示广告
        layoutAd.setVisibility(View.GONE);
        // Although set after getInitMsg, this still runs before any response is handled, because
        // results are delivered to the main thread, which is busy in onCreate until it returns.
        onCreateTime = System.currentTimeMillis();//计时开始
    }

    private MediaPlayer mediaPlayer;
    /**
     * Plays the kaiji.aac asset as music; the start offset and length are passed because an asset
     * descriptor can point into the packed APK file. Any failure is only printed, so the splash
     * continues without sound.
     */
    private void playKiaji(){
        try {
            mediaPlayer = new MediaPlayer();
            //获取第一段音乐  kaiji.aac
            AssetFileDescriptor fd = getAssets().openFd("kaiji.aac");
            mediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);//设置Audio Stream Type为音乐
            mediaPlayer.prepare();
            mediaPlayer.start();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void getInitMsg(){
        // A TreeMap keeps the JSON keys sorted; the body carries only device_id, read after
        // synchronizeImei refreshes it.
        Map<String, String> params = new TreeMap<>();
        new DeviceUtil(this).synchronizeImei();
        params.put("device_id",DeviceUtil.getDeviceId());
        RequestBody requestBody = RequestBody.create(ApiManager.Media_FORM, ApiManager.gson.toJson(params));

        ApiUser apiUser = ApiManager.retrofit.create(ApiUser.class);
        // The request runs on an IO thread and both callbacks run on the main thread, so they can
        // touch views and flags directly.
        apiUser.getAppInit(UrlUser.getInitUrl(ChannUtil.getInstance().getCha(),ChannUtil.getInstance().gety()), requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubsciber<AppInitModel>() {
                    @Override
                    public void onResponse(AppInitModel model) {
                        // The raw response is cached so that a later failed request can still
                        // start from the last good settings.
                        InfoUtils.putString("App_init_model", ModelUtil.getjson(model));
                        handleInitModel(model);
                    }
                    @Override
                    public void onErrorResponse(Throwable e, CommonModel model) {
                        // Without a cache the app is initialised with defaults, and the ad step is
                        // skipped by setting both flags, so goToNextActivity leaves after the
                        // kaijiTime wait.
                        String cachedJson = InfoUtils.getString("App_init_model");
                        if(TextUtils.isEmpty(cachedJson)){
                            InitUtil.init(MainApplication.getContext());
                            isInit = true;
                            isAdHandled = true;
                            // 本地没存过这个信息，直接跳转
                            goToNextActivity();
                        }else{
                            // 本地有这个消息，展示广告，自动跳转并初始化
                            AppInitModel cachedModel = ModelUtil.getModel(cachedJson,AppInitModel.class);
                            handleInitModel(cachedModel);
                        }
                    }
                });
    }

    /**
     * 放大缩小动画
     * @param start
     * @param end
     * @param time
     */
    private void startScaleAnimation(float start, final float end, final int time) {
        // Scales the logo around its own centre; each call also shows the logo and restarts the
        // spinner.
        ScaleAnimation scaleAnimation = new ScaleAnimation(start,end,start,end,
                Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(time);
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Each step overshoots the other way with a third of the time until the target is
                // within 0.05 of 1. From 0.1 to 1.2 in 300 ms, it goes 1.2 to 0.9 in 100 ms, then
                // 0.9 to 0.99 in 33 ms, where |1 - 0.99| = 0.01 ends the chain.
                if(Math.abs(1-end)<0.05){

                }else{
                    if(start<end){
                        startScaleAnimation(end,end*3/4,time/3);
                    }else{
                        startScaleAnimation(end,end*1.1f,time/3);
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        logo.setVisibility(View.VISIBLE);
        logo.startAnimation(scaleAnimation);
        progressView.setVisibility(View.VISIBLE);
        ((Animatable)progressView.getDrawable()).start();
    }



    /**
     * Hides the logo and spinner, then either leaves at once for a null model or applies the
     * settings and moves on to the ad.
     */
    private void handleInitModel(AppInitModel model){
        logo.setVisibility(View.INVISIBLE);
        progressView.setVisibility(View.GONE);
        if(model==null){
            isInit = true;
            isAdHandled = true;
            goToNextActivity();
        }else{
            String activityUrl = model.init.activityUrl;
            if(!TextUtils.isEmpty(activityUrl)){
                String newUrl;
                // Example: "a/b.html" becomes "a/b_new.html" and "a/b" becomes "a/b_new";
                // lastIndexOf means only the final ".html" is replaced.
                if(activityUrl.endsWith(".html")){
                    newUrl = activityUrl.substring(0,activityUrl.lastIndexOf(".html"))+"_new.html";
                }else{
                    newUrl = activityUrl+"_new";
                }
                InfoUtils.putString("discover", newUrl);
            }
            // All settings are stored before handleAd, because handleAd can call goToNextActivity,
            // and so open MainActivity, in the same pass.
            InitUtil.init(MainApplication.getContext());
            TokenUtil.setToken(model.token);
            saveAppInitCache(model);
            isInit = true;
            adMplus = model.init.ad_mplus;
            handleAd();
        }
    }

    /**
     * 保存应用初始化数据
     */
    private void saveAppInitCache(AppInitModel modelApp) {

        //沃联通
        if (modelApp.init.module != null && modelApp.init.module.unicomWo != null && "1".equals(modelApp.init.module.unicomWo)) {
            // Each module flag below is stored as true only when module exists and its value is
            // exactly "1"; a null module, a null value or any other string stores false.
            InfoUtilsHelper.putBoolean("SP_UNICOM_OPEN_FLAG", true);
        } else {
            InfoUtilsHelper.putBoolean("SP_UNICOM_OPEN_FLAG", false);
        }


        if (modelApp.init.module != null && modelApp.init.module.unicomChangshi != null && "1".equals(modelApp.init.module.unicomChangshi)) {
            InfoUtilsHelper.putBoolean("SP_CHANGSHI_OPEN_FLAG", true);
        } else {
            InfoUtilsHelper.putBoolean("SP_CHANGSHI_OPEN_FLAG", false);
        }


        //四川沃联通
        if (modelApp.init.module != null && modelApp.init.module.unicomSichuan != null && "1".equals(modelApp.init.module.unicomSichuan)) {
            InfoUtilsHelper.putBoolean("SP_SiCHUAN_OPEN_FLAG", true);
        } else {
            InfoUtilsHelper.putBoolean("SP_SiCHUAN_OPEN_FLAG", false);
        }

        if (modelApp.init.module != null && modelApp.init.module.opgVIP != null && "1".equals(modelApp.init.module.opgVIP)) {
            InfoUtilsHelper.putBoolean("SP_OPG_OPEN_FLAG", true);
        } else {
            InfoUtilsHelper.putBoolean("SP_OPG_OPEN_FLAG", false);
        }

        if (modelApp.init.module != null && modelApp.init.module.sport != null && "1".equals(modelApp.init.module.sport)) {
            InfoUtilsHelper.putBoolean("IS_SHOW_YINGCHAOMATCH", true);
        } else {
            InfoUtilsHelper.putBoolean("IS_SHOW_YINGCHAOMATCH", false);
        }
        // Without a module object these string settings are left as they were.
        if (modelApp.init.module != null) {
            InfoUtils.putString("ott", modelApp.init.module.ott);
            InfoUtils.putString("chunjie", modelApp.init.module.chunjie);
            InfoUtils.putString("yuanxiao", modelApp.init.module.yuanxiao);
            InfoUtils.putString("luckydraw", modelApp.init.module.luckydraw);
            InfoUtils.putString("recharge", modelApp.init.module.recharge);
            InfoUtils.putString("insiderInfoUrl", modelApp.init.module.insiderInfoUrl);
            InfoUtils.putString("chunjie2019", modelApp.init.module.chunjie2019);
            InfoUtils.putString("lianhehuiyuanzhuanqu", modelApp.init.module.jointMember);
        }
    }

    private void goToNextActivity() {

        //广告事件还在倒计时
        //显示当前页面的事件不到kaijiTime
        if (isInit && isAdHandled) {
            // Example: if 1200 ms have passed, overTime is -3800 and the retry is posted 3800 ms
            // later, when the check passes.
            long pageShowTime = getPageShowTime();


            if (pageShowTime - kaijiTime >= 0) {
                LogUtil.e("goToNextActivity", "goToNextActivity");
                MainActivity.showActivity(this);
                finish();
            } else { //待时间补齐
                long overTime = pageShowTime - kaijiTime;
                adImageView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        goToNextActivity();
                    }
                }, 0 - overTime);
            }

        }

    }

    /**
     * Uses only the first material of the ad. Each of the three early returns (no ad, no
     * materials, empty url) marks the ad handled and tries to leave.
     */
    private void handleAd() {

        layoutAd.setVisibility(View.INVISIBLE);
        adTimeTxt.setVisibility(View.INVISIBLE);
        isSkipAd = false;
        if( adMplus==null){
            //没有广告位
            isAdHandled = true;
            goToNextActivity();
            return;
        }
        List<AdMplusBean.MtrBean> mtr = adMplus.mtr;
        if( mtr== null || mtr.size()<1){
            //没有广告位
            isAdHandled = true;
            goToNextActivity();
            return;
        }

        final AdMplusBean.MtrBean mtrBean = mtr.get(0);
        if(StringTool.isEmpty(mtrBean.url)){
            //广告位没有设置资源地址
            isAdHandled = true;
            goToNextActivity();
            return;
        }

        // A locally saved image is tried first; if it cannot be loaded the network url is used,
        // and on success the same showAdImage path runs.
        if(!TextUtils.isEmpty(mtrBean.localImgPath)){
            //本地有保存过路径
            File file = new File(mtrBean.localImgPath);
            Glide.with(this).load(file).dontAnimate().listener(new RequestListener<File, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, File model, Target<GlideDrawable> target, boolean isFirstResource) {
                    showNetImg(mtrBean);
                    return false;
                }
                @Override
                public boolean onResourceReady(GlideDrawable resource, File model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    showAdImage();
                    // Returning false lets Glide carry on with its normal handling, so the image
                    // is still set into adImageView.
                    return false;
                }
            }).into(adImageView);
        }else{
            showNetImg(mtrBean);
        }

    }

    /**
     * 显示网络上的图
     * @param mtrBean
     */
    private void showNetImg(final AdMplusBean.MtrBean mtrBean){
        // If the network image also fails, the ad is dropped and the splash leaves as if there
        // were no ad.
        Glide.with(this).load(mtrBean.url).dontAnimate().listener(new RequestListener<String, GlideDrawable>() {
            private Subscription adTimeSub;
            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                LogUtil.e("hxt","Exception::"+e.getMessage());
                layoutAd.setVisibility(View.GONE);
                isAdHandled = true;
                goToNextActivity();
                return false;
            }
            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                showAdImage();
                return false;
            }
        }).into(adImageView);
    }


    /**
     * Waits until kaijiTime has passed, then shows the ad, reports the impression, wires the click
     * and skip handlers and starts the countdown thread.
     */
    private void showAdImage() {
        long pageShowTime = getPageShowTime();
        if (pageShowTime - kaijiTime >= 0) {
        } else {
            long overTime = pageShowTime - kaijiTime;
            adImageView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Setting onCreateTime to 0 makes the retry pass the time check for sure, and
                    // also lets the later goToNextActivity leave without waiting.
                    onCreateTime = 0;
                    showAdImage();
                }
            }, 0 - overTime);
            return;
        }
        layoutAd.setVisibility(View.VISIBLE);
        adTimeTxt.setVisibility(View.VISIBLE);

        if (adMplus != null) {
            List<String> adPubUrls = AdTool.getAdPubUrls(adMplus);
            if (adPubUrls != null && adPubUrls.size() > 0) {
                ThrdAdReply thrdAdMsg = new ThrdAdReply(adPubUrls);
                thrdAdMsg.start();
            }
        }

        // A click opens cu in the web view only when cu is non-empty; the click URLs are reported
        // first.
        if (!StringTool.isEmpty(adMplus.cu)) {
            adImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (adMplus != null) {
                        List<String> adClickUrls = AdTool.getAdClickUrls(adMplus);
                        if (adClickUrls != null && adClickUrls.size() > 0) {
                            ThrdAdReply thrdAdMsg1 = new ThrdAdReply(adClickUrls);
                            thrdAdMsg1.start();
                        }
                    }
                    //右上角倒计时暂停

                    isJump = true;
                    AndroidTool.jumpToWebView(SplashActivity.this, adMplus.cu, null);
                    //jump
                }
            });
        }

        // The text starts at 5 to match the value shown on the first tick.
        String skipInitAd = getResources().getString(R.string.skip_init_ad, String.valueOf(5));
        adTimeTxt.setText(skipInitAd);
        adTimeTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isSkipAd = true;
                // Disabling the text makes further taps do nothing; the loop sees isSkipAd on its
                // next pass.
                adTimeTxt.setEnabled(false);
            }
        });

        new Thread() {
            @Override
            public void run() {
                try {
                    // Forty-nine ticks of 100 ms, about 4.9 s. The shown seconds are ticksLeft *
                    // 100 / 1000 + 1: tick 49 gives 4900 / 1000 + 1 = 5, tick 39 gives 4, tick 1
                    // gives 1.
                    int time = 49;
                    for (; time > 0; time--) {

                        if (isSkipAd || isJump) break;

                        sleep(100);
                        final int ticksLeft = time;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                String skipInitAd = getResources().getString(R.string.skip_init_ad, String.valueOf(ticksLeft * 100 / 1000 + 1));
                                adTimeTxt.setText(skipInitAd);
                            }
                        });
                    }
                } catch (Exception e) {
                    // An interruption or other failure is treated as a skip, so closeAd reports
                    // type 2 and the splash still leaves.
                    isSkipAd = true;
                    isJump = false;
                } finally {
                    // Runs after a normal end, a skip or a failure, but not after a click, which
                    // leaves closing to onResume.
                    if (!isJump) closeAd();
                }
            }
        }.start();
    }

    /**
     * Posts to the UI thread because it is called from the countdown thread. It sends close
     * reports, then marks the ad handled and tries to leave.
     */
    private void closeAd() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int type = isSkipAd ? 2 : 1;//跳过为2，否则为1
                if (adMplus != null) {
                    List<String> adCloseUrls = AdTool.getAdCloseUrls(adMplus, type);
                    if (adCloseUrls != null && adCloseUrls.size() > 0) {
                        ThrdAdReply thrdAdMsg1 = new ThrdAdReply(adCloseUrls);
                        MainApplication.getInstance().startThread(thrdAdMsg1);
                    }
                }
                isAdHandled = true;
                goToNextActivity();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // After an ad click the user returns here, and only then is the ad closed and the splash
        // allowed to leave.
        if(isJump) closeAd();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mediaPlayer is set only by playKiaji, so it can be null here.
        if(mediaPlayer!=null){
            mediaPlayer.stop();
            mediaPlayer.release();
        }
    }

    @Override
    public String getPageName() {
        return "";
    }

    public long getPageShowTime() {
        // Elapsed ms since onCreateTime; once onCreateTime is reset to 0 this is the current epoch
        // time.
        return System.currentTimeMillis() - onCreateTime;
    }

}
