/*
 * Drives the older shell's screens under Robolectric and checks where each tap leads. A test
 * launches or builds an activity, waits with AppRunner.runUntil for work the screen does off the
 * main path, then reads the outcome from the shadow WebView's last loaded URL, the application's
 * queue of started intents, toasts or visible texts. Since no page script runs, link() fetches a
 * page's HTML directly and hands the chosen href to the page's WebViewClient, as a tap in the page
 * would. Shared app state such as TokenUtil and SharedData is set before launching the screen that
 * reads it.
 */
package com.lanvezo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.lanvezo.app.activity.AboutActivity;
import com.lanvezo.app.activity.DownloadActivity;
import com.lanvezo.app.activity.FavActivity;
import com.lanvezo.app.activity.FilmDetailActivity;
import com.lanvezo.app.activity.HelpActivity;
import com.lanvezo.app.activity.HistoryActivity;
import com.lanvezo.app.activity.HuodongActivity;
import com.lanvezo.app.activity.LocalPlayerActivity;
import com.lanvezo.app.activity.LoginActivity;
import com.lanvezo.app.activity.MeActivity;
import com.lanvezo.app.activity.MeDetailActivity;
import com.lanvezo.app.activity.NaviActivity;
import com.lanvezo.app.activity.SettingActivity;
import com.lanvezo.app.activity.VipActivity;
import com.lanvezo.app.activity.WebPageActivity;
import com.lanvezo.app.activity.WebViewActivity;
import com.lanvezo.app.token.TokenUtil;
import com.lanvezo.app.util.HttpUtil;
import com.lanvezo.app.util.SharedData;
import com.lanvezo.stub.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The older shell's navigation and web pages, the activity page and the Me screen; against the
 * server stand-in. A WebView runs no page here: a test hands its client the link a page holds.
 */
@RunWith(RobolectricTestRunner.class)
public class OlderWebTest extends ServerTest {
    private static final String BASE = "http://127.0.0.1:18080";

    /** The class of the screen the app started last, or null. */
    private static String started() {
        // getNextStartedActivity removes the intent it returns, so each call sees the next screen
        // started after the previous check, and a repeated call does not see the same one again.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /**
     * Depth-first search that returns the first WebView in child order, or null when the tree
     * holds none; used where the WebView has no id of its own to look up.
     */
    private static WebView webOf(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        // The instanceof test in the loop condition guards the cast, so a leaf view that is not a
        // ViewGroup ends the loop at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView web = webOf(((ViewGroup) view).getChildAt(i));
            if (web != null) {
                return web;
            }
        }
        return null;
    }

    /** The first link of the page at the URL that contains the given part. */
    private static String link(String url, String part) {
        // Fetches the page with HttpUtil.get and takes the first href whose value contains the
        // part; Pattern.quote keeps characters like ':' literal, and [^"]* keeps the match inside
        // one attribute, so part "videodetail::2001::" in href="videodetail::2001::abc" yields
        // "videodetail::2001::abc".
        Matcher m = Pattern.compile("href=\"([^\"]*" + Pattern.quote(part) + "[^\"]*)\"").matcher(HttpUtil.get(url, null));
        // Fails the test when the page has no such link, instead of passing null on to the client.
        assertTrue(m.find());
        return m.group(1);
    }

    private static boolean shows(Activity activity, String text) {
        // visibleTexts returns a list, so this matches a whole text exactly, not a substring of
        // one.
        return AppRunner.visibleTexts(activity.getWindow().getDecorView()).contains(text);
    }

    @Test
    public void navigationOpensAColumnPageWhoseLinksPlayAnEpisodeAndOpenADetailAndBackWalksTheHistory() {
        NaviActivity navi = AppRunner.launch(NaviActivity.class);
        ListView list = navi.findViewById(R.id.listview1);
        // The navigation list fills asynchronously; the rows exist only once the column label
        // appears.
        AppRunner.runUntil(() -> AppRunner.visibleTexts(list).contains("电视剧"));
        // Only rows that are laid out are children, so the click is made on whichever visible row
        // carries the label.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppRunner.visibleTexts(list.getChildAt(i)).contains("电视剧")) {
                list.getChildAt(i).performClick();
            }
        }
        WebViewActivity page = (WebViewActivity) AppRunner.followNext();
        WebView web = page.findViewById(R.id.web_view);
        String url = shadowOf(web).getLastLoadedUrl();
        // Only the prefix is checked, because the token appended after token= depends on the
        // session.
        assertTrue(url, url.startsWith(BASE + "/video/category_go?cid=2&token="));
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        assertTrue(shows(page, "电视剧"));

        WebViewClient client = shadowOf(web).getWebViewClient();
        // The play link for program 2001 is expected to resolve to its FDN2001-2 item at bitrate
        // 800.
        client.shouldOverrideUrlLoading(web, link(url, "playvideo::2001::2::2::"));
        // Starting the player waits on a lookup, so the test polls with peek, which leaves the
        // intent in the queue for the next line to take.
        AppRunner.runUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LocalPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(BASE + "/media/2001/FDN2001-2/800.mp4", play.getStringExtra(LocalPlayerActivity.EXTRA_PATH));

        client.shouldOverrideUrlLoading(web, link(url, "videodetail::2001::"));
        // Unlike playing, opening the detail starts its screen at once, so no wait is needed.
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FilmDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2001", detail.getStringExtra("vid"));

        // A page link loads in place; the shadow keeps no history by itself, so the test gives it the two pages.
        client.shouldOverrideUrlLoading(web, BASE + "/video/category_go?cid=3");
        // A plain http link is loaded into the same WebView rather than starting another screen.
        assertEquals(BASE + "/video/category_go?cid=3", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).pushEntryToHistory(url);
        shadowOf(web).pushEntryToHistory(BASE + "/video/category_go?cid=3");
        // With two history entries the first back goes back one page and keeps the screen; the
        // second finds nothing left to go back to and finishes it.
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(page.isFinishing());
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());
    }

    /**
     * Builds the page straight from naviurl and naviname extras, skipping the navigation list;
     * setup() runs it through create, start and resume.
     */
    private static WebViewActivity columnPage(String cid, String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("naviurl", "https://api.example/video/category_go?cid=" + cid).putExtra("naviname", name);
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    @Test
    public void aPlayLinkForAnEpisodeTheProgramLacksPlaysNothing() {
        WebViewActivity page = columnPage("1", "电影");
        WebView web = page.findViewById(R.id.web_view);
        // Program 1001 is expected to lack episode 2, so the lookup ends without a player.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "playvideo::1001::1::2::电影");
        // The lookup shows a dialog while it runs; a dialog that exists and no longer shows means
        // it has finished.
        AppRunner.runUntil(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
        assertNull(started());
    }

    /** The drop-down's list is kept as a cache; a later page shows it again and then the fresh one. */
    @Test
    public void theColumnDropDownOpensAnotherColumnAlsoOnALaterPage() {
        for (int round = 0; round < 2; round++) {
            WebViewActivity page = columnPage("1", "电影");
            page.findViewById(R.id.relativelayout_category).performClick();
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            ListView list = popup.getContentView().findViewById(R.id.listview1);
            // The popup's list is complete at four rows; the row at index 2 is the column with
            // cid=3.
            AppRunner.runUntil(() -> list.getChildCount() == 4);
            list.getChildAt(2).performClick();
            // Choosing a row closes the popup, renames the page's title and reloads the WebView
            // with that column's URL.
            assertFalse(popup.isShowing());
            assertTrue(shows(page, "动漫"));
            assertEquals(BASE + "/video/category_go?cid=3", shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
        }
    }

    @Test
    public void activityPageLoadsTheStoredUrlAndItsLinkOpensTheWebPage() {
        // The activity screen reads its address from SharedData under ACTIVITY_URL; the loaded URL
        // is expected under BASE with a channelID parameter appended.
        SharedData.getInstance().put("ACTIVITY_URL", "https://api.example/activity/discover.html");
        HuodongActivity huodong = AppRunner.launch(HuodongActivity.class);
        // The WebView sits inside swipe_container, so webOf searches the tree for it.
        WebView web = webOf(huodong.findViewById(R.id.swipe_container));
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals(BASE + "/activity/discover.html?channelID=YOUR_CHANNEL_ID", url);
        // The volume keys are left to the system.
        assertFalse(huodong.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));

        // An actdetail link opens WebPageActivity, whose WebView is expected to load gd.html with
        // the same channelID parameter.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link(url, "actdetail::"));
        WebPageActivity page = (WebPageActivity) AppRunner.followNext();
        assertTrue(shows(page, "我的礼包"));
        assertEquals(BASE + "/activity/gd.html?channelID=YOUR_CHANNEL_ID",
                shadowOf((WebView) page.findViewById(R.id.web_page_webview)).getLastLoadedUrl());
    }

    @Test
    public void activityPageWithNoStoredUrlSaysSo() {
        // No ACTIVITY_URL is put here, so the screen has nothing to load and reports it in a
        // toast.
        AppRunner.launch(HuodongActivity.class);
        assertEquals("活动页地址为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void meScreenLogsInShowsTheUserAndItsRowsOpenTheirScreens() {
        // While logged out, both the login button and the history row send the user to
        // LoginActivity.
        TokenUtil.setLocalLogout();
        MeActivity me = AppRunner.launch(MeActivity.class);
        Button login = me.findViewById(R.id.loginbtn);
        assertEquals("点击登录", login.getText().toString());
        login.performClick();
        assertEquals(LoginActivity.class.getName(), started());
        me.findViewById(R.id.rl_history).performClick();
        assertEquals(LoginActivity.class.getName(), started());

        // A token the server accepts for this phone, plus a UUID, make the next screen a logged-in
        // one.
        TokenUtil.setToken(StubServer.tokenForUser("13800000001"));
        TokenUtil.setUUID("u-10001");
        MeActivity user = AppRunner.launch(MeActivity.class);
        Button name = user.findViewById(R.id.loginbtn);
        // The button's text is replaced once the user's details arrive from the server, so the
        // test waits for it.
        AppRunner.runUntil(() -> "VIP用户".equals(name.getText().toString()));
        name.performClick();
        assertEquals(MeDetailActivity.class.getName(), started());
        user.findViewById(R.id.btn_right).performClick();
        assertEquals(SettingActivity.class.getName(), started());
        // rows and opens are parallel arrays: the row at index i must start the screen at index i.
        int[] rows = {R.id.rl_vip, R.id.rl_history, R.id.rl_fav_video, R.id.rl_download};
        Class<?>[] opens = {VipActivity.class, HistoryActivity.class, FavActivity.class, DownloadActivity.class};
        for (int i = 0; i < rows.length; i++) {
            user.findViewById(rows[i]).performClick();
            assertEquals(opens[i].getName(), started());
        }
        // Let the header refreshes those taps started end.
        AppRunner.runUntil(() -> false, 1);

        ListView menu = user.findViewById(R.id.listview1);
        // Menu positions 1 and 2 open help and about; position 0 is not exercised here.
        menu.performItemClick(null, 1, 1);
        assertEquals(HelpActivity.class.getName(), started());
        menu.performItemClick(null, 2, 2);
        assertEquals(AboutActivity.class.getName(), started());
    }
}
