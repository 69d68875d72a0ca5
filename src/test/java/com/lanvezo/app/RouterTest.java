/*
 * Checks where the main screen's Me tab sends the user, both by tapping its views and by routing
 * CommonJumpModel attrs through JumpUtil, along with the share dialogs, the column web page, the
 * image page and the analytics events. Each test builds MainActivity through openMe, which sets
 * the shared main field; tap and jump then read the start that the action queued on main.
 * Robolectric records starts instead of running them, so tests inspect the Intent and build the
 * target only when they need its content. Analytics are read back from the events list kept by
 * SensorsDataAPI.sharedInstance().
 */
package com.lanvezo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import bestv.commonlibs.model.CommonJumpModel;
import bestv.commonlibs.router.JumpUtil;
import bestv.commonlibs.util.ModelUtil;
import bestv.plugin.commonlibs.net.ApiManager;
import bestv.plugin.personal.account.exchange.CardAndSecretExchangeActivity;
import bestv.plugin.personal.login.RegisterActivity;
import bestv.plugin.personal.prize.PrizeActivity;

import cn.sharesdk.framework.Platform;

import com.lanvezo.app.activity.BindStbActivity;
import com.lanvezo.app.activity.CardExchangeActivity;
import com.lanvezo.app.activity.DownloadActivity;
import com.lanvezo.app.activity.FavActivity;
import com.lanvezo.app.activity.FilmDetailActivity;
import com.lanvezo.app.activity.HistoryActivity;
import com.lanvezo.app.activity.LoginActivity;
import com.lanvezo.app.activity.MeDetailActivity;
import com.lanvezo.app.activity.OrderListActivity;
import com.lanvezo.app.activity.SettingActivity;
import com.lanvezo.app.activity.WebPageActivity;
import com.lanvezo.app.database.BestvDao;
import com.lanvezo.app.pluginhome.operation.column.ColumnViewActivity;
import com.lanvezo.app.pluginhome.operation.main.MainActivity;
import com.lanvezo.app.pluginhome.util.StatisticsUtil;
import com.lanvezo.app.pluginplayer.textlive.ImageDetailActivity;
import com.lanvezo.app.token.TokenUtil;
import com.lanvezo.stub.server.StubServer;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Request;

/**
 * The router: the Me tab's header and rows, share, the column and image pages, statistics.
 */
@RunWith(RobolectricTestRunner.class)
public class RouterTest extends ServerTest {
    /**
     * Set by openMe and used by tap and jump; a second openMe in one test replaces it with a fresh
     * screen.
     */
    private MainActivity main;

    /** Opens the main screen's Me tab, logged in as the phone's user when one is given. */
    private void openMe(String phone) {
        // Only a given phone sets a token; with null the token is left as it is.
        if (phone != null) {
            TokenUtil.setToken(StubServer.tokenForUser(phone));
        }
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs 100 ms of work posted by the launch before the tab click.
        AppRunner.advance(100);
        main.findViewById(R.id.nav_item_04).performClick();
        // When logged in, waits until the user reply has filled the UUID, so rows that need a
        // login see it; with no phone there is nothing to wait for.
        AppRunner.runUntil(() -> phone == null || !TokenUtil.getUUID().isEmpty());
    }

    /** Taps a view and returns the screen it opened, null when none. */
    private Intent tap(int id) {
        // getNextStartedActivity removes the start it returns, so each call sees only what the
        // previous actions left queued, normally the screen this tap opened, or null.
        main.findViewById(id).performClick();
        AppRunner.advance(100);
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * Routes without advancing the looper, so these starts must happen synchronously inside
     * jumpByAttr.
     */
    private Intent jump(String attr) {
        CommonJumpModel model = new CommonJumpModel();
        model.attr = attr;
        JumpUtil.jumpByAttr(main, model);
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * Compares class names, since a started Intent holds only a component name.
     */
    private static void assertOpens(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    /**
     * The newest recorded event; an empty list throws, so call it only after something was
     * tracked.
     */
    private static SensorsDataAPI.Event lastEvent() {
        List<SensorsDataAPI.Event> events = SensorsDataAPI.sharedInstance().events;
        return events.get(events.size() - 1);
    }

    /** The properties of the last analytics event, which has the name. */
    private static Map<String, String> lastEvent(String name) {
        assertEquals(name, lastEvent().name);
        // Properties pass through their JSON text into a plain map, so values compare as strings.
        return ModelUtil.gson.fromJson(lastEvent().properties.toString(), HashMap.class);
    }

    /**
     * The same header view opens login while logged out and the profile once a token is set.
     */
    @Test
    public void headerOpensLoginWhenLoggedOutAndTheProfileWhenLoggedIn() {
        openMe(null);
        assertOpens(LoginActivity.class, tap(R.id.ll_person_center_login_action));
        openMe("13800000001");
        assertOpens(MeDetailActivity.class, tap(R.id.ll_person_center_login_action));
    }

    @Test
    public void rowsOpenTheirScreensWithTheRoutersData() {
        // Seeds one history row so the history list has an item at position 0 to click.
        BestvDao.getInstance().replaceHistoryData("101", "电影A", "http://img.example/a.png");
        openMe("13800000001");
        assertOpens(HistoryActivity.class, tap(R.id.ll_person_center_history));
        assertOpens(FavActivity.class, tap(R.id.ll_person_center_fav));
        assertOpens(DownloadActivity.class, tap(R.id.ll_person_center_download));
        assertOpens(SettingActivity.class, tap(R.id.rl_person_center_set));
        assertOpens(BindStbActivity.class, tap(R.id.rl_tv_box));
        assertOpens(CardExchangeActivity.class, tap(R.id.voucher_list));
        Intent card = tap(R.id.ll_card_exchange);
        assertOpens(CardAndSecretExchangeActivity.class, card);
        // The card row also passes this flag to the exchange screen.
        assertEquals("BESTV_VIP_EXCHANGE", card.getStringExtra("BESTV_EXCHANGE_FLAG"));
        assertOpens(OrderListActivity.class, jump("1008818"));
        assertOpens(PrizeActivity.class, tap(R.id.rl_person_center_price));
        Intent opg = tap(R.id.rl_person_center_opg);
        assertOpens(WebPageActivity.class, opg);
        assertEquals("https://opg.example/opg/index.html", opg.getStringExtra(WebPageActivity.EXTRA_URL));
        assertEquals("https://unicom.example/freeflow/index.html", tap(R.id.rl_person_center_flow).getStringExtra(WebPageActivity.EXTRA_URL));

        // The account row and attr 100881 must lead to the same page URL.
        Intent vip = tap(R.id.ll_person_center_account);
        assertEquals("https://shop.10086.cn/goods/471_471_1060231_1047366.html", vip.getStringExtra(WebPageActivity.EXTRA_URL));
        Intent vipRoute = jump("100881");
        assertEquals(vip.getStringExtra(WebPageActivity.EXTRA_URL), vipRoute.getStringExtra(WebPageActivity.EXTRA_URL));
        // Builds the web page from the row's own Intent to check its visible title text.
        Activity page = Robolectric.buildActivity(WebPageActivity.class, vip).setup().get();
        assertTrue(AppRunner.visibleTexts(page.getWindow().getDecorView()).contains("会员VIP"));

        RecyclerView history = main.findViewById(R.id.lishi_recy);
        // Clicks the image in the first history item, which must start film details with the
        // seeded id and picture.
        history.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image).performClick();
        Intent play = shadowOf(main).getNextStartedActivity();
        assertOpens(FilmDetailActivity.class, play);
        assertEquals("101", play.getStringExtra("vid"));
        assertEquals("http://img.example/a.png", play.getStringExtra("image"));
    }

    @Test
    public void loggedOutRowsAskToLogInFirstAndOpgWantsAPhone() {
        openMe(null);
        assertOpens(LoginActivity.class, tap(R.id.voucher_list));
        assertOpens(LoginActivity.class, tap(R.id.rl_tv_box));
        assertOpens(LoginActivity.class, jump("1008818"));
        assertOpens(LoginActivity.class, jump("100881"));
        assertNull(tap(R.id.rl_person_center_opg));
        assertEquals("请登录或绑定手机号", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anUnknownAttrOpensNothing() {
        // Unknown and null attrs start nothing and don't throw.
        openMe(null);
        assertNull(jump("424242"));
        assertNull(jump(null));
    }

    @Test
    public void shareRowHandsTheAppsTitleAndLinkToThePickedPlatform() {
        openMe(null);
        // Picking a platform closes the dialog at once, while the share itself finishes later,
        // hence the wait for the success toast.
        tap(R.id.rl_person_center_share);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.ll_wx_share_zone).performClick();
        assertFalse(dialog.isShowing());
        AppRunner.runUntil(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        // Platform.sharedTo and Platform.shared hold the target and content of the last share.
        assertEquals("WechatMoments", Platform.sharedTo);
        assertEquals("Vidora分享", Platform.shared.getTitle());
        assertEquals("http://a.app.qq.com/o/simple.jsp?pkgname=com.lanvezo.app&from=singlemessage", Platform.shared.getUrl());

        tap(R.id.rl_person_center_share);
        dialog = ShadowDialog.getLatestDialog();
        // Back on the dialog closes it without sharing.
        dialog.onBackPressed();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void olderShareDialogSharesToTheGridsPlatformAndCancelCloses() {
        openMe(null);
        // Opens the older dialog straight from ShareUtil, without going through the Me tab's row.
        com.lanvezo.app.share.ShareUtil.share("下载", "介绍", "http://video-app.example/share.png", "http://app.example/d", main, null, false);
        Dialog dialog = ShadowDialog.getLatestDialog();
        GridView grid = dialog.findViewById(R.id.share_gridView);
        // performItemClick needs a view, so item 0's view is built from the adapter and passed
        // with its position.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        assertFalse(dialog.isShowing());
        // Item 0 shares to the platform named QQ; the wait covers the asynchronous share.
        AppRunner.runUntil(() -> "QQ".equals(Platform.sharedTo));
        assertEquals("http://app.example/d", Platform.shared.getUrl());

        // An empty image URL still opens the dialog, and its cancel button closes it.
        com.lanvezo.app.share.ShareUtil.share("下载", "介绍", "", "http://app.example/d", main, null, false);
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.share_cancel).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void columnPageLoadsTheCategoryAndOpensItsLinks() throws Exception {
        openMe("13800000002");
        // The column screen reads its category from the json extra; pid 2 reappears in the loaded
        // URL.
        Intent intent = new Intent(main, ColumnViewActivity.class).putExtra("json", "{\"name\":\"电视剧\",\"pid\":\"2\"}");
        ColumnViewActivity column = Robolectric.buildActivity(ColumnViewActivity.class, intent).setup().get();
        WebView web = column.findViewById(R.id.webview);
        // The page comes from the local server with the category pid and the current token
        // appended.
        String category = "http://127.0.0.1:18080/h5/category.html?pid=2&token=" + TokenUtil.getToken();
        assertEquals(category, shadowOf(web).getLastLoadedUrl());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());

        // Fetches the same category page through the app's HTTP client, to find a real link the
        // page offers.
        String page = ApiManager.client.newCall(new Request.Builder().url(category).build()).execute().body().string();
        // Takes the first href using the videodetail:: scheme; on failure the assert message is
        // the whole page.
        Matcher link = Pattern.compile("href=\"(videodetail::[^\"]+)\"").matcher(page);
        assertTrue(page, link.find());
        // Handing that link to the page's client must start details for video 2001; a vrdetail::
        // link opens FilmDetailActivity with its own id.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1));
        assertEquals("2001", shadowOf(column).getNextStartedActivity().getStringExtra("vid"));
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "vrdetail::102");
        Intent vr = shadowOf(column).getNextStartedActivity();
        assertOpens(FilmDetailActivity.class, vr);
        assertEquals("102", vr.getStringExtra("vid"));

        // With two history entries, the first back press goes back to the category page instead of
        // closing.
        shadowOf(web).pushEntryToHistory(category);
        shadowOf(web).pushEntryToHistory("https://app.tvportal.example/h5/film.html");
        column.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(category, shadowOf(web).getLastLoadedUrl());
        // The second back press, 600 ms later, finishes the screen.
        AppRunner.advance(600);
        column.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(column.isFinishing());
    }

    @Test
    public void imagePageShowsTheImageOrTheErrorImage() {
        openMe(null);
        // Opens the image page with a JSON extra naming a served image, and later one that is
        // missing.
        ImageDetailActivity.startActivty(main, "{\"url\":\"http://127.0.0.1:18080/ad/splash.png\"}");
        ImageView image = AppRunner.followNext().findViewById(R.id.imageview);
        AppRunner.runUntil(() -> image.getDrawable() != null);
        // A loaded image is any drawable but the error one; the missing file falls back to
        // defult_image_land.
        assertNotEquals(R.drawable.defult_image_land, shadowOf(image.getDrawable()).getCreatedFromResId());

        ImageDetailActivity.startActivty(main, "{\"url\":\"http://127.0.0.1:18080/none.png\"}");
        ImageView bad = AppRunner.followNext().findViewById(R.id.imageview);
        AppRunner.runUntil(() -> bad.getDrawable() != null);
        assertEquals(R.drawable.defult_image_land, shadowOf(bad.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void registerHomeClickAndRouterEventsReachTheStatistics() throws Exception {
        // Registers a new phone user end to end, reading the SMS code back from the server, to
        // produce the AppRegister event.
        RegisterActivity register = AppRunner.launch(RegisterActivity.class);
        ((EditText) register.findViewById(R.id.phonenumber_edit)).setText("13900000009");
        register.findViewById(R.id.tv_getcode).performClick();
        AppRunner.runUntil(() -> StubServer.smsCode("13900000009") != null);
        ((EditText) register.findViewById(R.id.code_edit)).setText(StubServer.smsCode("13900000009"));
        ((EditText) register.findViewById(R.id.pwd_edit)).setText("abc123");
        register.findViewById(R.id.base_login_btn).performClick();
        AppRunner.runUntil(() -> "AppRegister".equals(lastEvent().name));
        Map<String, String> registered = lastEvent("AppRegister");
        assertEquals("13900000009", registered.get("app_register_phone"));
        assertEquals("phone", registered.get("app_register_type"));

        CommonJumpModel film = new CommonJumpModel();
        film.pid = "101";
        film.name = "电影A";
        film.attr = "1";
        // Position 2 is reported as tab number 03, along with the item's pid and the
        // clickRecommend type.
        StatisticsUtil.onHomeRecommendEvent(2, film);
        Map<String, String> click = lastEvent("AppClickTab");
        assertEquals("AppClickTab03", click.get("app_click_number"));
        assertEquals("101", click.get("app_click_id"));
        assertEquals("clickRecommend", click.get("app_click_type"));

        Map<String, String> umeng = new HashMap<>();
        umeng.put("event_id", "play");
        umeng.put("vid", "101");
        // event_id names the event and is dropped from its properties; the other keys pass
        // through.
        StatisticsUtil.onUmengEvent(umeng);
        Map<String, String> play = lastEvent("play");
        assertEquals("101", play.get("vid"));
        assertFalse(play.containsKey("event_id"));
        // The player's own StatisticsUtil forwards a named event with its JSON properties as
        // given.
        com.lanvezo.app.pluginplayer.statistics.StatisticsUtil.onSensorEvent("AppPlay", new JSONObject().put("vid", "102"));
        assertEquals("102", lastEvent("AppPlay").get("vid"));
    }
}
