/*
 * Drives the live-TV screens under Robolectric against the local StubServer. Tests open
 * ZhiboActivity, wait for its tabs, tap a channel or the radio tab, and then check what the app's
 * MediaPlayers are doing. A create listener set in setUp records every MediaPlayer the app makes
 * in players. playing() then scans that list for a player whose data source matches a URL and
 * whose shadow state is STARTED. The schedule helpers report a pager page only once the scroll has
 * settled exactly on it. Tests that need a signed-in user call logIn before any screen opens.
 */
package com.lanvezo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ListView;

import com.lanvezo.app.activity.LoginActivity;
import com.lanvezo.app.activity.ZhiboActivity;
import com.lanvezo.app.activity.ZhiboDetailActivity;
import com.lanvezo.app.fragments.PagerSlidingTabStripWithMore;
import com.lanvezo.app.fragments.zhibofragment.GbFragment;
import com.lanvezo.app.service.GbMediaPlayerService;
import com.lanvezo.app.token.TokenUtil;
import com.lanvezo.player.PlayerStreamMode;
import com.lanvezo.stub.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Live TV and radio: channel tabs and lists, a channel's stream and schedule, a replay, the radio
 * player service and a phone call; against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveTest extends ServerTest {
    /**
     * Base that expected stream URLs are built from; its port is the same one
     * failedCategoryLoadOffersARetry passes to StubServer.start.
     */
    private static final String SERVER = "http://127.0.0.1:18080";
    /**
     * Filled in creation order by the listener set in setUp, so the last entry is the newest
     * player. JUnit creates a new test instance for each test, so the list starts empty every
     * time.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    /**
     * Both shadow hooks are static settings, so the listener is set again before each test to feed
     * this instance's list.
     */
    @Before
    public void setUp() {
        // Every stream prepares in 100 ms and lasts a minute.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 100));
        // Without this listener playing() could never find a player, and every wait that depends
        // on it would never be met.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    /**
     * Sets the token StubServer issues for a fixed user, so screens opened afterwards run signed
     * in; the guest test depends on this call being skipped.
     */
    private static void logIn() {
        TokenUtil.setToken(StubServer.tokenForUser("13800000002"));
    }

    /** The live screen once its category tabs are there. */
    private static ZhiboActivity openLive() {
        ZhiboActivity live = AppRunner.launch(ZhiboActivity.class);
        View tabs = live.findViewById(R.id.tabs_with_more);
        // The tabs arrive only after the category request returns, so callers such as tapTab can
        // rely on them existing once this wait passes.
        AppRunner.runUntil(() -> AppRunner.visibleTexts(tabs).contains("广播"));
        return live;
    }

    private static void tapTab(ZhiboActivity live, String title) {
        // The strip's first child is taken as the row that holds one view per tab, and each tab is
        // matched by its visible text.
        ViewGroup strip = (ViewGroup) ((PagerSlidingTabStripWithMore) live.findViewById(R.id.tabs_with_more)).getTab().getChildAt(0);
        for (int i = 0; i < strip.getChildCount(); i++) {
            if (AppRunner.visibleTexts(strip.getChildAt(i)).contains(title)) {
                strip.getChildAt(i).performClick();
            }
        }
    }

    /** Taps a channel in the first tab's list; its detail screen. */
    private static ZhiboDetailActivity openChannel(ZhiboActivity live, String name) {
        ListView list = live.findViewById(R.id.listview_zb);
        // The channel list fills from the server, so the name must be waited for before searching
        // the children.
        AppRunner.runUntil(() -> AppRunner.visibleTexts(list).contains(name));
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppRunner.visibleTexts(list.getChildAt(i)).contains(name)) {
                // The child index is passed as both position and id, which matches the adapter
                // position only while the list is unscrolled and its first visible item is
                // position 0.
                list.performItemClick(list.getChildAt(i), i, i);
            }
        }
        // The click starts the detail screen by intent; the cast makes a different next screen
        // fail with ClassCastException.
        return (ZhiboDetailActivity) AppRunner.followNext();
    }

    /** The schedule page in view once the pager has scrolled to it (as its frames are drawn); null before. */
    private static ListView scheduleShown(ZhiboDetailActivity detail) {
        ViewPager pager = detail.findViewById(R.id.viewPager);
        // computeScroll advances any running smooth scroll by one step against the Robolectric
        // clock, so repeated calls from a wait move the pager toward its target page.
        pager.computeScroll();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // A page counts as shown only when its left edge equals scrollX. For example, with
            // 480-pixel pages the second page matches once scrollX reaches 480, and in mid-scroll
            // no page matches, so null is returned.
            if (page.getLeft() == pager.getScrollX()) {
                return (ListView) page;
            }
        }
        return null;
    }

    private static List<String> scheduleTexts(ZhiboDetailActivity detail) {
        ListView page = scheduleShown(detail);
        // Returning an empty list instead of null lets wait conditions call contains without a
        // null check.
        return page == null ? List.of() : AppRunner.visibleTexts(page);
    }

    private boolean playing(String url) {
        for (MediaPlayer player : players) {
            ShadowMediaPlayer shadow = shadowOf(player);
            // The comparison goes through DataSource.toDataSource because the shadow keeps the
            // source in that form. A player that is prepared but not started, or is paused, does
            // not count.
            if (DataSource.toDataSource(url).equals(shadow.getDataSource()) && shadow.getState() == ShadowMediaPlayer.State.STARTED) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void channelPlaysLiveWithTodaysScheduleAndAPastProgrammeReplays() {
        logIn();
        ZhiboActivity live = openLive();
        assertTrue(AppRunner.visibleTexts(live.findViewById(R.id.tabs_with_more)).containsAll(List.of("央视", "卫视", "广播")));

        ZhiboDetailActivity detail = openChannel(live, "CCTV-1 综合");
        // The wait is met only after a player has started on channel 101, which comes after the
        // 100 ms prepare time set in setUp.
        AppRunner.runUntil(() -> playing(SERVER + "/live/101.m3u8"));
        assertEquals(PlayerStreamMode.LIVE, detail.getStreamMode());
        View content = detail.findViewById(R.id.content_v);
        assertTrue(AppRunner.visibleTexts(content).containsAll(List.of("前天", "昨天", "今天")));
        // Today's schedule, at the programme on air.
        AppRunner.runUntil(() -> scheduleTexts(detail).contains("正在播放"));

        // Yesterday's first programme has ended: it replays.
        detail.findViewById(R.id.tabbtn2).performClick();
        AppRunner.runUntil(() -> scheduleTexts(detail).contains("00:00"));
        ListView yesterday = scheduleShown(detail);
        // A programme that has ended shows "回看" in the place where the on-air row shows "正在播放".
        assertEquals(List.of("00:00", "朝闻天下", "回看"), AppRunner.visibleTexts(yesterday.getChildAt(0)));
        yesterday.getChildAt(0).performClick();
        // streamId is read straight from the screen. A replay is recognised by the starttime=
        // query on the channel URL, and the wait also needs that exact URL to be playing.
        AppRunner.runUntil(() -> detail.streamId.contains("starttime=") && playing(detail.streamId));
        assertEquals(PlayerStreamMode.REPLAY, detail.getStreamMode());
        assertTrue(detail.streamId.startsWith(SERVER + "/live/101.m3u8?"));
        // Once the replay starts, the tapped row itself is marked "正在播放", so the label follows
        // what is playing rather than the clock.
        assertEquals(List.of("00:00", "朝闻天下", "正在播放"), AppRunner.visibleTexts(yesterday.getChildAt(0)));
    }

    /** The player service as Android binds it: the service's own binder goes to the radio tab. */
    private static GbMediaPlayerService radioService() {
        // create() runs onCreate but not onBind, so onBind is called here by hand. Its binder is
        // registered for the service's ComponentName, so a bindService call from the app receives
        // this instance's binder.
        GbMediaPlayerService service = Robolectric.buildService(GbMediaPlayerService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), GbMediaPlayerService.class), service.onBind(new Intent()));
        return service;
    }

    @Test
    public void radioPlaysThroughItsServiceAndAPhoneCallPausesIt() {
        logIn();
        // The service must exist and be registered before the radio tab binds to it, so this call
        // comes before openLive.
        GbMediaPlayerService service = radioService();

        ZhiboActivity live = openLive();
        tapTab(live, "广播");
        Gallery gallery = live.findViewById(R.id.gb_gallery);
        // Two stations are expected from StubServer; the click then targets the selected view at
        // position 0.
        AppRunner.runUntil(() -> gallery.getAdapter().getCount() == 2);
        gallery.performItemClick(gallery.getSelectedView(), 0, 0);
        String station = SERVER + "/live/301.m3u8";
        AppRunner.runUntil(() -> playing(station) && AppRunner.visibleTexts(gallery).contains("正在播放"));

        // The TelephonyManager comes from the service's context, and the shadow's setCallState
        // notifies the listeners registered through it.
        TelephonyManager phone = (TelephonyManager) service.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "10086");
        // A ringing call must both stop the player and remove the "正在播放" label from the gallery.
        AppRunner.runUntil(() -> !playing(station) && !AppRunner.visibleTexts(gallery).contains("正在播放"));

        // Hanging up plays the station again.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, "");
        AppRunner.runUntil(() -> playing(station));
    }

    @Test
    public void radioTabRemovedAndAddedAgainHearsCallsAndHoldsOneBinding() {
        // No logIn call here: this test checks only the receiver and the bound connections, not
        // playback.
        radioService();
        ZhiboActivity live = openLive();
        tapTab(live, "广播");
        FragmentManager fragments = live.getSupportFragmentManager();
        Fragment radio = fragments.getFragments().stream().filter(f -> f instanceof GbFragment).findFirst().get();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // commitNow runs the removal synchronously, so the fragment's teardown, including its
        // unbind, is done before the next line runs.
        fragments.beginTransaction().remove(radio).commitNow();
        assertTrue(app.getBoundServiceConnections().isEmpty());

        // The same fragment instance is added again, and afterwards its receiver must be back with
        // exactly one connection, not two.
        fragments.beginTransaction().add(radio, "radio").commitNow();
        assertTrue(app.hasReceiverForIntent(new Intent("GbPlayerBroadcastAction")));
        assertEquals(1, app.getBoundServiceConnections().size());
    }

    @Test
    public void aDestroyedRadioServiceReleasesItsPlayerAndNoLongerHearsCalls() {
        // The service is created and destroyed without any bind. Its player is the first
        // MediaPlayer created in this test, hence index 0.
        GbMediaPlayerService service = Robolectric.buildService(GbMediaPlayerService.class).create().destroy().get();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
        TelephonyManager phone = (TelephonyManager) service.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "10086");
        // After destroy, a ringing call must produce no broadcast with the action the radio tab's
        // receiver is checked for.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .noneMatch(i -> "GbPlayerBroadcastAction".equals(i.getAction())));
    }

    @Test
    public void pullingAChannelListDownLoadsItAgain() {
        ZhiboActivity live = openLive();
        AppRunner.runUntil(() -> AppRunner.visibleTexts(live.findViewById(R.id.view_pager)).containsAll(List.of("CCTV-1 综合", "东方卫视")));
        // Dialogs are counted before the pull, so a new spinner shows up as a rise in the count.
        int spinners = ShadowDialog.getShownDialogs().size();
        ListView list = live.findViewById(R.id.listview_zb);
        // A down at y=10 followed by an up at y=400, with no moves between them, makes a 390-pixel
        // downward drag on the list.
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 10, 0));
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 400, 0));
        // The loading spinner shows while the list loads again, and goes.
        AppRunner.runUntil(() -> ShadowDialog.getShownDialogs().size() > spinners && !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(AppRunner.visibleTexts(list).contains("CCTV-1 综合"));
    }

    @Test
    public void liveScreenLeftBeforeItsTabsCameShowsThemWhenOpenedAgain() {
        // The category request waits at the server until the first screen is gone.
        synchronized (StubServer.class) {
            // The first screen is built and taken through pause, stop and destroy while the lock
            // is held. openLive runs only after the lock is released, and it passes once the new
            // screen's tabs show.
            Robolectric.buildActivity(ZhiboActivity.class).setup().pause().stop().destroy();
        }
        openLive();
    }

    @Test
    public void aLiveChannelIsNotSeekedWhenItsScreenComesBack() {
        logIn();
        ActivityController<ZhiboDetailActivity> controller = Robolectric.buildActivity(ZhiboDetailActivity.class,
                new Intent().putExtra("tid", "101")).setup();
        AppRunner.runUntil(() -> playing(SERVER + "/live/101.m3u8"));
        // Five seconds of play give the stream a non-zero position that a seek could target.
        AppRunner.advance(5000);
        // The detail screen's player is the newest one created.
        ShadowMediaPlayer stream = shadowOf(players.get(players.size() - 1));
        // A 1000 ms seek delay keeps any seek pending just after resume, where getPendingSeek
        // would report it; -1 means no seek was issued.
        stream.setSeekDelay(1000);
        controller.pause().resume();
        assertEquals(-1, stream.getPendingSeek());
    }

    @Test
    public void aGuestIsAskedToLogInBeforeWatching() {
        ZhiboDetailActivity detail = Robolectric.buildActivity(ZhiboDetailActivity.class,
                new Intent().putExtra("tid", "101")).setup().get();
        View vip = detail.findViewById(R.id.video_vip_layout);
        AppRunner.runUntil(() -> AppRunner.visibleTexts(vip).contains("亲，观看免费直播，请您先登陆吧"));
        // For a guest no player is created at all, not just none started.
        assertTrue(players.isEmpty());

        detail.findViewById(R.id.video_vip_button).performClick();
        // Only the class name of the next started intent is checked, not its extras.
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void failedCategoryLoadOffersARetry() {
        // With the server stopped, the category request fails; that must show the retry view and
        // hide contentView.
        StubServer.stop();
        ZhiboActivity live = AppRunner.launch(ZhiboActivity.class);
        View retry = live.findViewById(R.id.common_net_cannot_use);
        AppRunner.runUntil(() -> retry.getVisibility() == View.VISIBLE);
        assertFalse(live.findViewById(R.id.contentView).isShown());

        // The server comes back on the same port as SERVER before the retry, and once the tabs
        // show, the retry view must be gone.
        StubServer.start(18080);
        retry.performClick();
        AppRunner.runUntil(() -> AppRunner.visibleTexts(live.findViewById(R.id.tabs_with_more)).contains("广播"));
        assertEquals(View.GONE, retry.getVisibility());
    }
}
