/*
 * Robolectric tests that walk the app's start screens. Each test launches StartActivity through
 * AppRunner, steps into each activity it starts with followNext, and peeks at the next one with
 * nextIntent. Outcomes are checked in the values stored by InfoUtils, LocalInfoUtils and
 * TokenUtil, and in what StubServer recorded. launchAfterGuide skips the guide by presetting its
 * local flags, and calling StubServer.stop before a launch makes the server unreachable for that
 * launch.
 */
package com.lanvezo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import bestv.commonlibs.cache.local.LocalInfoUtils;

import com.lanvezo.app.host.splash.GuideAndReloadPluginsActivity;
import com.lanvezo.app.host.splash.SplashActivity;
import com.lanvezo.app.host.splash.StartActivity;
import com.lanvezo.app.pluginhome.cache.info.InfoUtils;
import com.lanvezo.app.pluginhome.operation.main.MainActivity;
import com.lanvezo.app.token.TokenUtil;
import com.lanvezo.stub.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's start: the guide on a first launch, then the splash with the app init and its ad, then
 * the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends ServerTest {
    /**
     * Peeking leaves the intent queued, so repeated calls see the same one until
     * getNextStartedActivity pops it; null means nothing was started.
     */
    private static Intent nextIntent() {
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }

    @Test
    public void firstLaunchAgreesAndTheLastGuidePageGoesToSplash() {
        AppRunner.launch(StartActivity.class);
        GuideAndReloadPluginsActivity guide = (GuideAndReloadPluginsActivity) AppRunner.followNext();
        View agreement = guide.findViewById(R.id.agreement_view);
        assertEquals(View.VISIBLE, agreement.getVisibility());

        // Agreeing must store "111" under last_agr_ok, the value launchAfterGuide writes as
        // guide_ver.
        guide.findViewById(R.id.ok_btn).performClick();
        assertEquals(View.GONE, agreement.getVisibility());
        assertEquals("111", InfoUtils.getString("last_agr_ok"));

        ViewPager pager = guide.findViewById(R.id.view_pager);
        assertEquals(4, pager.getAdapter().getCount());
        // Index 3 is the last of four pages; false jumps there without a scroll animation.
        pager.setCurrentItem(3, false);
        AppRunner.advance(100);
        // ViewPager keeps neighbouring pages as children too, and child order need not follow page
        // order, so every child with a click listener is clicked.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).hasOnClickListeners()) {
                pager.getChildAt(i).performClick();
            }
        }
        assertTrue(guide.isFinishing());
        // The guide returns to StartActivity, which starts SplashActivity; that intent is only
        // peeked, not followed.
        assertEquals(StartActivity.class.getName(), AppRunner.followNext().getClass().getName());
        assertEquals(SplashActivity.class.getName(), nextIntent().getComponent().getClassName());
    }

    @Test
    public void disagreeingQuitsAndTheNextLaunchAsksAgain() {
        AppRunner.launch(StartActivity.class);
        GuideAndReloadPluginsActivity guide = (GuideAndReloadPluginsActivity) AppRunner.followNext();
        guide.findViewById(R.id.cancle_btn).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("不同意并退出", ((TextView) dialog.findViewById(R.id.dialog_positive)).getText().toString());
        dialog.findViewById(R.id.dialog_positive).performClick();
        assertTrue(guide.isFinishing());
        // Quitting starts nothing, and the relaunch must show the agreement again, so declining is
        // not stored.
        assertNull(nextIntent());

        AppRunner.launch(StartActivity.class);
        guide = (GuideAndReloadPluginsActivity) AppRunner.followNext();
        assertEquals(View.VISIBLE, guide.findViewById(R.id.agreement_view).getVisibility());
    }

    /**
     * Presetting guide_need "0" and guide_ver "111" sends StartActivity straight to the splash;
     * the cast throws if the guide opened instead.
     */
    private static SplashActivity launchAfterGuide() {
        LocalInfoUtils.putString("guide_need", "0");
        LocalInfoUtils.putString("guide_ver", "111");
        AppRunner.launch(StartActivity.class);
        return (SplashActivity) AppRunner.followNext();
    }

    @Test
    public void laterLaunchInitsShowsTheAdAndOpensMainWhenSkipped() {
        final SplashActivity splash = launchAfterGuide();
        // Robolectric drives SystemClock, so this gap is how far the clock ran before the ad
        // showed; it must be at least 5000 ms.
        long shown = SystemClock.uptimeMillis();
        AppRunner.runUntil(() -> splash.findViewById(R.id.layout_ad).getVisibility() == View.VISIBLE);
        assertTrue(SystemClock.uptimeMillis() - shown >= 5000);
        assertFalse(TokenUtil.getToken().isEmpty());
        assertTrue(InfoUtils.getString("discover").endsWith("discover_new.html"));
        assertEquals("1", InfoUtils.getString("ott"));
        TextView countdown = splash.findViewById(R.id.ad_time_textview);
        assertTrue(countdown.getText().toString().startsWith("跳过"));

        // The countdown is also the skip button: tapping it must start MainActivity and report pv
        // and close2 to StubServer.
        countdown.performClick();
        AppRunner.runUntil(() -> nextIntent() != null);
        assertEquals(MainActivity.class.getName(), nextIntent().getComponent().getClassName());
        assertTrue(StubServer.trackedEvents().contains("pv"));
        assertTrue(StubServer.trackedEvents().contains("close2"));
    }

    @Test
    public void withTheServerDownTheCachedInitIsUsed() {
        // This first launch only fills the init cache and records the token it got.
        StubServer.setAdEnabled(false);
        launchAfterGuide();
        AppRunner.runUntil(() -> nextIntent() != null);
        // Pops the first MainActivity intent so the next wait sees only the second launch's
        // intent.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        String token = TokenUtil.getToken();
        StubServer.stop();

        // Overwriting the token shows that the offline launch restores it from the cached init.
        TokenUtil.setToken("other");
        launchAfterGuide();
        long shown = SystemClock.uptimeMillis();
        AppRunner.runUntil(() -> nextIntent() != null);
        assertTrue(SystemClock.uptimeMillis() - shown >= 5000);
        assertEquals(MainActivity.class.getName(), nextIntent().getComponent().getClassName());
        assertEquals(token, TokenUtil.getToken());
    }

    @Test
    public void aCachedInitWithoutModulesStillOpensMain() {
        StubServer.stop();
        // The cached init's init object is empty, yet its token t1 must still be used.
        InfoUtils.putString("App_init_model", "{\"token\":\"t1\",\"init\":{}}");
        launchAfterGuide();
        AppRunner.runUntil(() -> nextIntent() != null);
        assertEquals(MainActivity.class.getName(), nextIntent().getComponent().getClassName());
        assertEquals("t1", TokenUtil.getToken());
    }

    @Test
    public void withTheServerDownOnAFirstRunTheDefaultsAreUsed() {
        StubServer.stop();
        launchAfterGuide();
        AppRunner.runUntil(() -> nextIntent() != null);
        assertEquals(MainActivity.class.getName(), nextIntent().getComponent().getClassName());
        assertTrue(MainApplication.isInit);
    }
}
