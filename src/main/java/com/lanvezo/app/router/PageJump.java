/*
 * Opens the app's screens from a json description of the target. Each method builds an explicit
 * intent for one activity, attaches either the raw json as a "json" extra or fields parsed from it
 * into a CommonJumpModel, starts the activity and then runs the shared page transition through
 * PageUtil. Some targets are gated on the cached user: without a user id the login screen opens
 * instead, and the OPG page needs a bound phone. The private helpers playExtras, webExtras and
 * partnerPage hold the extra-building shared by the player and web screens, and every method is
 * static, with only constants as state.
 */
package com.lanvezo.app.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import bestv.commonlibs.model.CommonJumpModel;
import bestv.commonlibs.router.JumpUtil;
import bestv.commonlibs.util.AndroidTool;
import bestv.commonlibs.util.ModelUtil;
import bestv.commonlibs.util.PageUtil;
import bestv.commonlibs.util.ToastUtil;
import bestv.plugin.personal.prize.PrizeActivity;
import bestv.plugin.personal.user.DeliverActivity;

import com.lanvezo.app.activity.BindMobileActivity;
import com.lanvezo.app.activity.BindStbActivity;
import com.lanvezo.app.activity.CaptureActivity;
import com.lanvezo.app.activity.CardExchangeActivity;
import com.lanvezo.app.activity.DownloadActivity;
import com.lanvezo.app.activity.FavActivity;
import com.lanvezo.app.activity.FilmDetailActivity;
import com.lanvezo.app.activity.HistoryActivity;
import com.lanvezo.app.activity.LoginActivity;
import com.lanvezo.app.activity.MeDetailActivity;
import com.lanvezo.app.activity.OrderListActivity;
import com.lanvezo.app.activity.SearchActivity;
import com.lanvezo.app.activity.SettingActivity;
import com.lanvezo.app.activity.VipActivity;
import com.lanvezo.app.activity.WebPageActivity;
import com.lanvezo.app.pluginhome.cache.info.UserInfo;
import com.lanvezo.app.pluginhome.operation.column.ColumnViewActivity;
import com.lanvezo.app.pluginhome.operation.nbaList.NBAListActivity;
import com.lanvezo.app.util.NetworkUtil;

public class PageJump {
    // The partners' pages, under the server setting.
    private static final String OPG_URL = "https://opg.example/opg/index.html";
    private static final String FREE_FLOW_URL = "https://unicom.example/freeflow/index.html";

    /**
     * The login screen receives the json unchanged; the gated methods below call this with the
     * request they could not serve, except jump2TlbActivity, which passes an empty string.
     */
    protected static void showLogin(Context context, String json) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("json", json);
        context.startActivity(intent);
        PageUtil.doPageAnimStartActivity(context);
    }

    /**
     * The json is not attached here, so BindMobileActivity receives no "json" extra.
     */
    protected static void bindPhone(Context context, String json) {
        Intent intent = new Intent();
        intent.setClass(context, BindMobileActivity.class);
        context.startActivity(intent);
        PageUtil.doPageAnimStartActivity(context);
    }

    /**
     * The player gets no "json" extra; it receives only the "vid" and "image" values that
     * playExtras parses from the json.
     */
    protected static void jump2VerticalPlayActivity(Context context, String json) {
        Intent intent = new Intent();
        intent.setClass(context, FilmDetailActivity.class);
        playExtras(intent, json);
        context.startActivity(intent);
        PageUtil.doPageAnimStartActivity(context);
    }

    protected static void jump2PlayActivity(Context context, String json) {
        Intent intent = new Intent();
        Log.e("sss", "sss jump2PlayActivity json=" + json);
        // The vertical player is chosen by a plain substring match. json must be non-null. A json
        // written with spaces around the colon, or with attr as the number 29, takes
        // the other branch.
        if (json.contains("\"attr\":\"29\"")) {
            intent.setClass(context, FilmDetailActivity.class);
        } else {
            intent.setClass(context, FilmDetailActivity.class);
        }

        // Both branches end here, so the extras come from the same json whichever class was
        // chosen.
        playExtras(intent, json);
        context.startActivity(intent);
        PageUtil.doPageAnimStartActivity(context);
    }

    /**
     * The category screen reads the raw json itself rather than parsed fields.
     */
    protected static void jump2Category(Context context, String json) {
        Intent intent = new Intent();
        intent.setClass(context, ColumnViewActivity.class);
        intent.putExtra("json", json);
        context.startActivity(intent);
        PageUtil.doPageAnimStartActivity(context);
    }

    protected static void jump2WebView(Context context, String json) {
        Intent intent = new Intent();
        intent.setClass(context, WebPageActivity.class);
        // The web screen is given only the url and title from the json, not the json itself.
        webExtras(intent, json);
        context.startActivity(intent);
        PageUtil.doPageAnimStartActivity(context);
    }

    protected static void jumpToBrowser(Context context, String json) {
        // The whole json string is passed on; how it is read into an address is left to
        // AndroidTool.
        AndroidTool.jumpToBrowser(context, json);
    }

    protected static void jump2VrPlayActivity(Context context, String json) {
        // A null context, or any context that is not an Activity such as the application context,
        // is refused with a toast and nothing is started.
        if (null == context || !(context instanceof Activity)) {
            ToastUtil.showToast(context, "无法打开VR播发器");
            return;
        }

        // Only warns; the player is opened regardless of the result
        canPlayVr(context);
        // The network check comes after the device check, so a device that fails both sees both
        // toasts before this returns.
        if (!NetworkUtil.isConnected(context)) {
            ToastUtil.showToast(context, UNSUPPORT_NETWORK_MESSAGE);
            return;
        }

        Intent intent = new Intent();
        intent.setClass(context, FilmDetailActivity.class);
        playExtras(intent, json);
        context.startActivity(intent);
        PageUtil.doPageAnimStartActivity(context);
    }

    /**
     * Whether support play VR channel
     *
     */
    public static final String UNSUPPORT_SDK_MESSAGE = "您的SDK版本过低, 无法观看VR节目";
    public static final String UNSUPPORT_DPI_MESSAGE = "您的手机分辨率过低, 无法观看VR节目";
    public static final String UNSUPPORT_NETWORK_MESSAGE = "无网络条件下，无法观看VR节目";
    /**
     * Checks run in order and stop at the first failure, each showing its own toast: API level at
     * least 17, both screen dimensions at least 1080 pixels, then both densities at least 360 dpi.
     * A 1080 by 2340 screen at 400 dpi passes; a 720 by 1280 screen fails at the size check; a
     * 1080 by 1920 screen with 320 xdpi fails at the density check, with the same message as the
     * size check.
     */
    protected static boolean canPlayVr(Context context) {
        // Play VR need sdk version or later
        if (Build.VERSION.SDK_INT < 17) {
            ToastUtil.showToast(context, UNSUPPORT_SDK_MESSAGE);
            return false;
        }

        // Play VR need screen resolution or later
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Both axes are tested, so the result does not depend on orientation.
        if (displayMetrics.heightPixels < 1080 || displayMetrics.widthPixels < 1080) {
            ToastUtil.showToast(context, UNSUPPORT_DPI_MESSAGE);
            return false;
        }
        // Play VR need screen dpi or later
        if (displayMetrics.xdpi < 360 || displayMetrics.ydpi < 360) {
            ToastUtil.showToast(context, UNSUPPORT_DPI_MESSAGE);
            return false;
        }

        return true;
    }

    protected static void jump2TextLiveActivity(Context context, String json) {
        Intent intent = new Intent();
        // The target is named by string, so the compiler does not check it. Renaming or moving the
        // class fails only at runtime with ActivityNotFoundException. The package "com.lanvezo.app"
        // is fixed and does not follow context's package.
        intent.setClassName("com.lanvezo.app","com.lanvezo.app.pluginplayer.textlive.TextLiveActivity");
        intent.putExtra("json", json);
        context.startActivity(intent);
        PageUtil.doPageAnimStartActivity(context);
    }
    protected static void jump2MatchListActivity(Context context, String json) {
        Intent intent = new Intent();
        // Also named by a fixed package and class string, so a wrong name fails only when this
        // runs.
        intent.setClassName("com.lanvezo.app","com.lanvezo.app.pluginhome.operation.match.MatchListActivity");
        intent.putExtra("json", json);
        context.startActivity(intent);
        PageUtil.doPageAnimStartActivity(context);
    }

    /**
     * The NBA list is referenced by class rather than by string, so the compiler checks it, unlike
     * the match list above.
     */
    protected static void jump2NBAListActivity(Context context, String json) {
        Intent intent = new Intent();
        intent.setClass(context, NBAListActivity.class);
        intent.putExtra("json", json);
        context.startActivity(intent);
        PageUtil.doPageAnimStartActivity(context);
    }

    protected static void jump2OrderVipActivity(Context context, String json) {
        // Any exception thrown while starting the VIP screen is caught and dropped, so the caller
        // is not told when the screen did not open.
        try
        {
            Intent intent = new Intent();
            intent.setClass(context, VipActivity.class);
            intent.putExtra("json", json);
            context.startActivity(intent);
            PageUtil.doPageAnimStartActivity(context);
        }
        catch(Exception e){

        }

    }

    protected static void jump2HuodongWebviewActivity(Context context, String json) {
        Intent intent = new Intent();
        intent.setClass(context, WebPageActivity.class);
        webExtras(intent, json);
        context.startActivity(intent);
        PageUtil.doPageAnimStartActivity(context);
    }

    protected static void jump2TlbActivity(Context context, String json) {
        if (TextUtils.isEmpty(UserInfo.getUserId())) {
            // The login screen gets an empty json here, not this request, while the other gated
            // methods pass theirs through.
            showLogin(context, "");
        }
        else {
            Intent intent = new Intent();
            intent.setClass(context, WebPageActivity.class);
            webExtras(intent, json);
            context.startActivity(intent);
            PageUtil.doPageAnimStartActivity(context);
        }
    }

    protected static void jump2OpgActivity(Context context, String json) {
        // Only a cached phone number lets this page open; an empty phone shows a toast and starts
        // nothing, whether or not a user id is present.
        if (TextUtils.isEmpty(UserInfo.getPhone())) {
            ToastUtil.showToast("请登录或绑定手机号");
        }
        else {
            Intent intent = new Intent();
            intent.setClass(context, WebPageActivity.class);
            partnerPage(intent, json, OPG_URL, "一网双屏");
            context.startActivity(intent);
            PageUtil.doPageAnimStartActivity(context);
        }
    }

    protected static void jump2FavActivity(Context context, String json) {
        Intent intent = new Intent();
        intent.setClass(context, FavActivity.class);
        intent.putExtra("json", json);
        context.startActivity(intent);
        PageUtil.doPageAnimStartActivity(context);
    }

    protected static void jump2HistoryListActivity(Context context, String json) {
        Intent intent = new Intent();
        intent.setClass(context, HistoryActivity.class);
        intent.putExtra("json", json);
        context.startActivity(intent);
        PageUtil.doPageAnimStartActivity(context);
    }

    /**
     * The only public jump here. A logged-in user is not sent to VipActivity but routed back
     * through JumpUtil under the page_huodong code with a fixed shop address; the incoming json is
     * used only to open the login screen when no user id is cached.
     */
    public static void jump2VipActivity(Context context, String json) {
        if (TextUtils.isEmpty(UserInfo.getUserId())) {
            showLogin(context, json);
        }
        else {
            CommonJumpModel jumpModel = new CommonJumpModel();
            jumpModel.name = "会员VIP";
            jumpModel.needCache = false;
            jumpModel.attr = RouterPage.page_huodong + "";
            jumpModel.url = "https://shop.10086.cn/goods/471_471_1060231_1047366.html";
            JumpUtil.jumpByAttr(context, jumpModel);
            PageUtil.doPageAnimStartActivity(context);
        }
    }

    protected static void jump2SettingActivity(Context context, String json) {
        Intent intent = new Intent();
        intent.setClass(context, SettingActivity.class);
        intent.putExtra("json", json);
        context.startActivity(intent);
        PageUtil.doPageAnimStartActivity(context);
    }

    protected static void jump2UserInfoActivity(Context context, String json) {
        Intent intent = new Intent();
        intent.setClass(context, MeDetailActivity.class);
        intent.putExtra("json", json);
        context.startActivity(intent);
        PageUtil.doPageAnimStartActivity(context);
    }

    protected static void jump2PrizeListActivity(Context context, String json) {
        Intent intent = new Intent();
        intent.setClass(context, PrizeActivity.class);
        intent.putExtra("json", json);
        context.startActivity(intent);
        PageUtil.doPageAnimStartActivity(context);
    }

    protected static void jump2DeliverAddressActivity(Context context, String json) {
        Intent intent = new Intent();
        intent.setClass(context, DeliverActivity.class);
        intent.putExtra("json", json);
        context.startActivity(intent);
        PageUtil.doPageAnimStartActivity(context);
    }

    protected static void jump2SearchActivity(Context context, String json) {
        Intent intent = new Intent();
        intent.setClass(context, SearchActivity.class);
        intent.putExtra("json", json);
        context.startActivity(intent);
        PageUtil.doPageAnimStartActivity(context);
    }

    protected static void jump2CodescanActivity(Context context, String json) {
        Intent intent = new Intent();
        intent.setClass(context, CaptureActivity.class);
        intent.putExtra("json", json);
        context.startActivity(intent);
        PageUtil.doPageAnimStartActivity(context);
    }

    protected static void jump2DownloadlistActivity(Context context, String json) {
        Intent intent = new Intent();
        intent.setClass(context, DownloadActivity.class);
        intent.putExtra("json", json);
        context.startActivity(intent);
        PageUtil.doPageAnimStartActivity(context);
    }

    protected static void jump2MianliuActivity(Context context, String json) {
        Intent intent = new Intent();
        intent.setClass(context, WebPageActivity.class);
        partnerPage(intent, json, FREE_FLOW_URL, "免流量专区");
        context.startActivity(intent);
        PageUtil.doPageAnimStartActivity(context);
    }

    protected static void jump2BindTvBoxActivity(Context context, String json) {
        Intent intent = new Intent();
        intent.setClass(context, BindStbActivity.class);
        intent.putExtra("json", json);
        context.startActivity(intent);
        PageUtil.doPageAnimStartActivity(context);
    }

    protected static void jump2OrderList(Context context, String json) {
        // Orders and vouchers both require a cached user id; without one, the same json goes to
        // the login screen instead.
        if (TextUtils.isEmpty(UserInfo.getUserId())) {
            showLogin(context, json);
        }
        else {
            Intent intent = new Intent();
            intent.setClass(context, OrderListActivity.class);
            intent.putExtra("json", json);
            context.startActivity(intent);
            PageUtil.doPageAnimStartActivity(context);
        }
    }

    protected static void jump2VoucherList(Context context, String json) {
        if (TextUtils.isEmpty(UserInfo.getUserId())) {
            showLogin(context, json);
        }
        else {
            Intent intent = new Intent();
            intent.setClass(context, CardExchangeActivity.class);
            intent.putExtra("json", json);
            context.startActivity(intent);
            PageUtil.doPageAnimStartActivity(context);
        }
    }

    protected static void jump2DownloadSelect(Context context, String json) {
        Intent intent = new Intent();
        // Uses the same string naming as the text live and match list screens.
        intent.setClassName("com.lanvezo.app","com.lanvezo.app.pluginplayer.download.activity.DownloadSelectActivity");
        intent.putExtra("json", json);
        context.startActivity(intent);
        PageUtil.doPageAnimStartActivity(context);
    }

    /**
     * The player screen reads the program id and its poster.
     */
    private static void playExtras(Intent intent, String json) {
        // The model's pid travels under the "vid" key and imgUrl under "image".
        CommonJumpModel model = ModelUtil.getModel(json, CommonJumpModel.class);
        intent.putExtra("vid", model.pid);
        intent.putExtra("image", model.imgUrl);
    }

    /**
     * The web page screen reads the page's url and title.
     */
    private static void webExtras(Intent intent, String json) {
        CommonJumpModel model = ModelUtil.getModel(json, CommonJumpModel.class);
        // Keys come from WebPageActivity's constants, so sender and reader share one definition.
        intent.putExtra(WebPageActivity.EXTRA_URL, model.url);
        intent.putExtra(WebPageActivity.EXTRA_TITLE, model.name);
    }

    /**
     * A partner's screen shows the json's page, or the partner's own when the json names none.
     */
    private static void partnerPage(Intent intent, String json, String url, String title) {
        webExtras(intent, json);
        // The fallback replaces the title too, so json with a name but no url gets the partner's
        // title: for jump2MianliuActivity, json holding only {"name":"A"} opens FREE_FLOW_URL
        // titled 免流量专区, while json with a url keeps its own url and name. An empty url string
        // counts as missing.
        if (TextUtils.isEmpty(intent.getStringExtra(WebPageActivity.EXTRA_URL))) {
            intent.putExtra(WebPageActivity.EXTRA_URL, url);
            intent.putExtra(WebPageActivity.EXTRA_TITLE, title);
        }
    }
}
