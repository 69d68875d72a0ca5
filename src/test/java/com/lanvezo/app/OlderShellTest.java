/*
 * Walks the older screens under Robolectric. WhatsnewDoor opens the start screen, a MainActivity,
 * which stores init config from StubServer, may show a counting ad, and then starts
 * MainTabActivity. Whatsnew's pages also lead to the tabs. HomeActivity passes on stored push data
 * and box-binding broadcasts, and offers an upgrade found at start, which is downloaded and handed
 * to the installer. Before each test, setUp clears any upgrade info and signs in a user. Started
 * screens are checked through the application shadow's intent queue.
 */
package com.lanvezo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.lanvezo.app.activity.FilmDetailActivity;
import com.lanvezo.app.activity.HomeActivity;
import com.lanvezo.app.activity.JPushReceiveActivity;
import com.lanvezo.app.activity.MainActivity;
import com.lanvezo.app.activity.MainTabActivity;
import com.lanvezo.app.activity.MeActivity;
import com.lanvezo.app.activity.NaviActivity;
import com.lanvezo.app.activity.SearchActivity;
import com.lanvezo.app.activity.Whatsnew;
import com.lanvezo.app.activity.WhatsnewDoor;
import com.lanvezo.app.activity.ZhiboActivity;
import com.lanvezo.app.token.TokenUtil;
import com.lanvezo.app.upgrade.UpgradeManager;
import com.lanvezo.app.upgrade.UpgradeState;
import com.lanvezo.app.util.SharedData;
import com.lanvezo.stub.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/**
 * The older generation's shell: door, start screen with init config and ad, guide, tab host,
 * push landing and upgrade; against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class OlderShellTest extends ServerTest {
    @Before
    public void setUp() {
        // Upgrade info is static state, so clearing it keeps a version found in one test from
        // prompting in another.
        UpgradeState.setUpgradeInfo(null);
        TokenUtil.setToken(StubServer.tokenForUser("13800000002"));
    }

    private static Intent nextStarted() {
        // Peeks rather than takes, so the intent stays in the queue for later checks or for
        // AppRunner.followNext.
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }

    /** The start screen the door opens after its animation. */
    private static MainActivity openStart() {
        WhatsnewDoor door = AppRunner.launch(WhatsnewDoor.class);
        // 2000 ms covers the door's animation, and by then the door must have finished and started
        // the start screen.
        AppRunner.advance(2000);
        assertTrue(door.isFinishing());
        return (MainActivity) AppRunner.followNext();
    }

    @Test
    public void doorOpensStartWhichStoresInitShowsTheAdAndSkipsToTheTabs() {
        MainActivity start = openStart();
        // The ad layout becomes visible only after the init and ad responses arrive.
        AppRunner.runUntil(() -> start.findViewById(R.id.layout_ad).getVisibility() == View.VISIBLE);
        assertEquals("https://api.example/activity/discover.html", SharedData.getInstance().get("ACTIVITY_URL"));
        // By the time the ad shows, init config has already been stored in SharedData under
        // ACTIVITY_URL and IS_SHOW_MARKET.
        assertTrue(SharedData.getInstance().getBoolean("IS_SHOW_MARKET"));
        TextView countdown = start.findViewById(R.id.ad_time_textview);
        assertEquals("跳过 5", countdown.getText().toString());
        AppRunner.advance(1000);
        // The skip label counts down once a second: "跳过 5" when shown, then "跳过 4" after 1000 ms.
        assertEquals("跳过 4", countdown.getText().toString());
        // Tapping skip starts the tabs at once, without waiting for the count to reach zero.
        countdown.performClick();
        assertEquals(MainTabActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void withoutAnAdStartGoesStraightToTheTabs() {
        StubServer.setAdEnabled(false);
        MainActivity start = openStart();
        // Without an ad, the start screen moves on by itself, so the test waits for the started
        // intent to appear.
        AppRunner.runUntil(() -> nextStarted() != null);
        assertEquals(MainTabActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(View.GONE, start.findViewById(R.id.layout_ad).getVisibility());
    }

    @Test
    public void initFailureSaysSoAndItsButtonClosesStart() {
        StubServer.stop();
        MainActivity start = openStart();
        // The failure shows both a toast with R.string.initerror and a dialog, and the test waits
        // for the dialog to appear.
        AppRunner.runUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(start.getString(R.string.initerror), ShadowToast.getTextOfLatestToast());
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_btn_ok).performClick();
        assertTrue(start.isFinishing());
        // The dialog's OK finishes the start screen without starting any other screen.
        assertNull(nextStarted());
    }

    @Test
    public void guideHasFourPagesAndItsLastOpensTheTabsAndKeepsTheVersion() {
        Whatsnew guide = AppRunner.launch(Whatsnew.class);
        ViewPager pager = guide.findViewById(R.id.whatsnew_viewpager);
        assertEquals(4, pager.getAdapter().getCount());
        // Index 3 is the last of the four pages, and 500 ms lets the page change settle before the
        // page is searched.
        pager.setCurrentItem(3);
        AppRunner.advance(500);
        ArrayList<View> start = new ArrayList<>();
        // The start button is found by its R.string.shell_start text, and the first match is the
        // one clicked.
        pager.findViewsWithText(start, guide.getString(R.string.shell_start), View.FIND_VIEWS_WITH_TEXT);
        start.get(0).performClick();
        assertEquals(MainTabActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The guide stores the app's version under FIRST_INSTALL_HINT when it hands over to the
        // tabs.
        assertEquals("1.1.1", SharedData.getInstance().getString("FIRST_INSTALL_HINT"));
        assertTrue(guide.isFinishing());
    }

    private static String tabScreen(TabHost host) {
        // Robolectric's TabHost shadow keeps each tab's content Intent; this returns the component
        // class of the current tab's Intent.
        return shadowOf(shadowOf(host).getCurrentTabSpec()).getContentAsIntent().getComponent().getClassName();
    }

    @Test
    public void tabsSwitchScreensAndBackTwiceLeaves() {
        MainTabActivity tabs = AppRunner.launch(MainTabActivity.class);
        // Robolectric's TabHost keeps each tab's Intent and starts no screen in it.
        TabHost host = tabs.findViewById(R.id.tabhost);
        assertEquals(HomeActivity.class.getName(), tabScreen(host));
        // buttons[i] must select screens[i]. The order ends on tab_button1, so the host is back on
        // HomeActivity before the back-key checks.
        int[] buttons = {R.id.tab_button6, R.id.tab_button2, R.id.tab_button4, R.id.tab_button5, R.id.tab_button1};
        Class<?>[] screens = {ZhiboActivity.class, SearchActivity.class, NaviActivity.class, MeActivity.class, HomeActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            tabs.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), tabScreen(host));
            assertTrue(tabs.findViewById(buttons[i]).isSelected());
        }
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        tabs.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // The first back press only shows the toast and keeps the screen open.
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(tabs.isFinishing());
        AppRunner.advance(1000);
        tabs.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // A second press 1000 ms after the first still finishes the screen, so the exit window is
        // at least one second long.
        assertTrue(tabs.isFinishing());
    }

    @Test
    public void homeHandsAStoredPushToItsLandingWhichOpensTheFilmAndClearsIt() {
        // HomeActivity's setup reads this stored JSON and starts JPushReceiveActivity. That screen
        // opens FilmDetailActivity with the vid and a jpush flag, finishes, and removes
        // PUSH_EXTRAS.
        SharedData.getInstance().put("PUSH_EXTRAS", "{\"vid\":\"101\"}");
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        JPushReceiveActivity landing = (JPushReceiveActivity) AppRunner.followNext();
        assertTrue(landing.isFinishing());
        Intent film = nextStarted();
        assertEquals(FilmDetailActivity.class.getName(), film.getComponent().getClassName());
        assertEquals("101", film.getStringExtra("vid"));
        assertTrue(film.getBooleanExtra("jpush", false));
        assertNull(SharedData.getInstance().get("PUSH_EXTRAS"));
        // The volume keys are left to the system.
        assertFalse(home.get().onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        home.pause();
    }

    @Test
    public void homeLoadsTheChannelConfigWhenABoxIsBound() {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        // A broadcast with this action is what makes HomeActivity request the channel config.
        home.get().sendBroadcast(new Intent("com.lanvezo.server.ThemeManager.action.BIND_STB_DATA"));
        // The name is stored last, on the request's thread.
        AppRunner.runUntil(() -> "官方渠道".equals(SharedData.getInstance().get("CHANNEL_NAME")));
        // The ID and code are checked only after the wait, which relies on the storing order noted
        // above.
        assertEquals("1001", SharedData.getInstance().get("CHANNEL_ID"));
        assertEquals("official", SharedData.getInstance().get("CHANNEL_CODE"));
        home.pause();
    }

    @Test
    public void newerVersionIsOfferedDownloadedAndHandedToTheInstaller() {
        // The start screen checks in the background; home, once in front, offers what it found. No
        // start-up ad: a picture still loading when a test ends keeps Glide's shared job for it.
        StubServer.setAdEnabled(false);
        // The start screen is launched only for its background upgrade check; the wait ends once
        // UpgradeManager holds the info it found.
        AppRunner.launch(MainActivity.class);
        AppRunner.runUntil(() -> UpgradeManager.getUpgradeInfo() != null);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        // Home shows the prompt during setup, so the latest dialog can be taken right after
        // building it.
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(AppRunner.visibleTexts(prompt.getWindow().getDecorView()).contains("发现新版本2.0.0"));
        // Pressing OK queues a download, whose id UpgradeManager keeps for matching the completion
        // broadcast.
        prompt.findViewById(R.id.dlg_btn_ok).performClick();

        Context app = RuntimeEnvironment.getApplication();
        ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        long id = UpgradeManager.getDownloadId();
        DownloadManager.Request request = downloads.getRequest(id);
        assertEquals("http://127.0.0.1:18080/upgrade/app.apk", shadowOf(request).getUri().toString());
        // The download is marked successful and the started-intent queue is cleared before the
        // completion broadcast. That way, the next started intent can only come from handling this
        // broadcast.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // 100 ms lets the receiver's work run before the installer intent is read.
        AppRunner.advance(100);

        Intent install = nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK is handed over as an ACTION_VIEW intent with the package-archive type and a
        // content URI.
        assertEquals("content", install.getData().getScheme());
        // Home finishes itself after handing the APK to the installer.
        assertTrue(home.isFinishing());
        controller.pause();
    }
}
