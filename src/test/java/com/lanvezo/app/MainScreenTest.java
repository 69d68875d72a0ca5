/*
 * Checks MainActivity's bottom navigation and its Me tab under Robolectric. Each test opens the
 * screen with openMain, taps bar items through tap, and inspects the fragment in
 * R.id.main_container. openMain and tap both advance the clock 100 ms after acting, so posted work
 * such as fragment transactions has run before the assertions. doubleTap sends two quick down-up
 * pairs to trigger the bar's double-tap refresh. Server state, the token and history are set up
 * before openMain when a test needs them.
 */
package com.lanvezo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import bestv.skin.SkinCompatManager;

import com.lanvezo.app.activity.ZhiboActivity;
import com.lanvezo.app.database.BestvDao;
import com.lanvezo.app.pluginhome.cache.info.InfoUtils;
import com.lanvezo.app.pluginhome.cache.info.UserInfo;
import com.lanvezo.app.pluginhome.operation.home.HomeTabFragment;
import com.lanvezo.app.pluginhome.operation.main.MainActivity;
import com.lanvezo.app.pluginhome.operation.personcenter.MeTabFragment;
import com.lanvezo.app.token.TokenUtil;
import com.lanvezo.stub.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The main screen's bottom bar and its Me tab.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends ServerTest {
    /**
     * Set by openMain and read by every helper, so openMain must run first in each test.
     */
    private MainActivity main;

    private void openMain() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppRunner.advance(100);
    }

    private Fragment shown() {
        return main.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    private void tap(int id) {
        main.findViewById(id).performClick();
        AppRunner.advance(100);
    }

    private void doubleTap(View view) {
        long t = SystemClock.uptimeMillis();
        // Each step is a millisecond offset from t paired with an action. Downs at 0 and 120 ms,
        // each followed by an up 20 ms later, make two short taps well within Android's default
        // 300 ms double-tap timeout.
        int[][] steps = {{0, MotionEvent.ACTION_DOWN}, {20, MotionEvent.ACTION_UP}, {120, MotionEvent.ACTION_DOWN}, {140, MotionEvent.ACTION_UP}};
        for (int[] step : steps) {
            MotionEvent event = MotionEvent.obtain(t, t + step[0], step[1], 10, 10, 0);
            view.dispatchTouchEvent(event);
            // Events come from MotionEvent's pool, so each one is recycled after dispatch.
            event.recycle();
        }
        // Idling the main looper runs whatever the taps posted, such as the refresh, before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void bottomBarSwitchesTabsAndRefreshesOnDoubleTap() {
        openMain();
        assertEquals("[首页, 直播, 发现, 我的]", AppRunner.visibleTexts(main.findViewById(R.id.fragment_nav)).toString());
        assertTrue(shown() instanceof HomeTabFragment);
        assertTrue(main.findViewById(R.id.nav_item_01).isSelected());

        tap(R.id.nav_item_04);
        Fragment me = shown();
        assertTrue(me instanceof MeTabFragment);
        assertTrue(main.findViewById(R.id.nav_item_04).isSelected());
        assertFalse(main.findViewById(R.id.nav_item_01).isSelected());
        // A second tap on the already selected item must keep the same fragment instance rather
        // than replace it.
        tap(R.id.nav_item_04);
        assertSame(me, shown());

        RecyclerView history = main.findViewById(R.id.lishi_recy);
        // The history list starts hidden because no record exists yet. A record is then written
        // straight to the database, and only the double tap's refresh makes the list show it.
        assertEquals(View.GONE, history.getVisibility());
        BestvDao.getInstance().replaceHistoryData("101", "电影A", "");
        doubleTap(main.findViewById(R.id.nav_item_04));
        assertEquals(View.VISIBLE, history.getVisibility());

        tap(R.id.nav_item_02);
        // The live item neither selects itself nor swaps the fragment; it only starts a separate
        // screen.
        assertTrue(main.findViewById(R.id.nav_item_04).isSelected());
        assertSame(me, shown());
    }

    @Test
    public void liveButtonOpensLiveTv() {
        openMain();
        tap(R.id.nav_item_02);
        Activity live = AppRunner.followNext();
        assertTrue(live instanceof ZhiboActivity);
        // Back on the live screen finishes only that screen, while main stays open.
        live.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(live.isFinishing());
        assertFalse(main.isFinishing());
    }

    @Test
    public void liveButtonTwiceOpensLiveTvTwiceAndTheShownTabStaysCurrent() {
        openMain();
        Fragment home = shown();
        for (int i = 0; i < 2; i++) {
            tap(R.id.nav_item_02);
            assertTrue(AppRunner.followNext() instanceof ZhiboActivity);
            // After each trip to live TV, the home item stays selected and the live item is never
            // selected.
            assertTrue(main.findViewById(R.id.nav_item_01).isSelected());
            assertFalse(main.findViewById(R.id.nav_item_02).isSelected());
        }
        tap(R.id.nav_item_04);
        // Switching to Me detaches the Home fragment, which shows that Home was still the tab in
        // the container after both live taps.
        assertTrue(home.isDetached());
    }

    @Test
    public void meTabLoggedOutAsksToLogIn() {
        openMain();
        tap(R.id.nav_item_04);
        AppRunner.runUntil(() -> true);
        assertEquals("点击登录", text(R.id.tv_nickname));
        assertEquals(View.GONE, main.findViewById(R.id.iv_me_vip).getVisibility());
    }

    @Test
    public void meTabShowsTheServersUserAndTheLocalHistory() {
        // VIP days are added before the token is set and the screen opens, so the profile the Me
        // tab fetches already carries them.
        StubServer.addVipDays("13800000001", 30);
        TokenUtil.setToken(StubServer.tokenForUser("13800000001"));
        BestvDao.getInstance().replaceHistoryData("101", "电影A", "");
        openMain();
        tap(R.id.nav_item_04);
        // The nickname changes only after the profile response arrives, so it is waited for rather
        // than asserted at once.
        AppRunner.runUntil(() -> "VIP用户".equals(text(R.id.tv_nickname)));
        ImageView vip = main.findViewById(R.id.iv_me_vip);
        assertEquals(View.VISIBLE, vip.getVisibility());
        assertEquals(R.drawable.vip_account_small_icon, shadowOf(vip.getDrawable()).getCreatedFromResId());
        // The phone number is read back from UserInfo, which shows the response was stored there
        // as well as displayed.
        assertEquals("13800000001", UserInfo.getPhone());

        RecyclerView history = main.findViewById(R.id.lishi_recy);
        assertEquals(1, history.getAdapter().getItemCount());
        assertEquals("[电影A]", AppRunner.visibleTexts(history).toString());
    }

    @Test
    public void skinSwitchTogglesAndIsKept() {
        openMain();
        tap(R.id.nav_item_04);
        assertEquals("卓越白", text(R.id.person_center_skin_status));
        tap(R.id.person_center_skin_change);
        assertEquals("睿智黑", text(R.id.person_center_skin_status));
        // The choice is written under the key "skin" through InfoUtils, apart from the skin
        // manager's own state.
        assertEquals("night", InfoUtils.getString("skin"));
        assertEquals("night", SkinCompatManager.getInstance().getCurSkinName());

        // The skin manager is re-initialised and loaded, and then a fresh MainActivity is opened.
        // Both show the stored choice is read back rather than held only in memory.
        SkinCompatManager.init(RuntimeEnvironment.getApplication()).loadSkin();
        assertEquals("night", SkinCompatManager.getInstance().getCurSkinName());
        openMain();
        tap(R.id.nav_item_04);
        assertEquals("睿智黑", text(R.id.person_center_skin_status));

        // Toggling again from the restored state returns to the first label, so the switch flips
        // both ways.
        tap(R.id.person_center_skin_change);
        assertEquals("卓越白", text(R.id.person_center_skin_status));
        assertEquals("", SkinCompatManager.getInstance().getCurSkinName());
    }
}
