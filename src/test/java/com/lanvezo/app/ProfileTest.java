/*
 * Drives the profile, password, account-migration and settings screens under Robolectric against
 * the local server that ServerTest starts. Each test checks both what a screen shows and what the
 * server then holds. Every test logs in as one fixed user by setting the token and UUID in
 * TokenUtil before any screen launches, so every request carries that session. The helpers wrap
 * one pattern: act on a view, let the main looper run through AppRunner, then read a view, a toast
 * or the server's record. Screens the profile opens for a result are followed with openRow and
 * answered with returnTo, which must be called in that order.
 */
package com.lanvezo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvezo.app.activity.BasketballUserActivity;
import com.lanvezo.app.activity.ChangePwdActivity;
import com.lanvezo.app.activity.MeDetailActivity;
import com.lanvezo.app.activity.SettingActivity;
import com.lanvezo.app.api.ApiClient;
import com.lanvezo.app.bean.TaskResult;
import com.lanvezo.app.database.BestvDao;
import com.lanvezo.app.host.jpush.JPushTool;
import com.lanvezo.app.pluginhome.cache.info.UserInfo;
import com.lanvezo.app.request.BindStbRequest;
import com.lanvezo.app.token.TokenUtil;
import com.lanvezo.stub.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The older profile, settings and account migration screens, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends ServerTest {
    /**
     * Key under which the tests read this user's token, nickname, VIP end time and bound box from
     * StubServer.
     */
    private static final String PHONE = "13800000002";

    /**
     * Session token taken in setUp; the logout test compares it with the server's current token to
     * prove the session was replaced.
     */
    private String token;

    @Before
    public void setUp() {
        token = StubServer.tokenForUser(PHONE);
        TokenUtil.setToken(token);
        TokenUtil.setUUID("u-10002");
    }

    /**
     * Reads the current text of any TextView as a String, so EditTexts work too.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * Clicks, then runs the looper tasks due now, so work posted by the click has run before the
     * test checks.
     */
    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        AppRunner.advance(0);
    }

    /**
     * Clears the toast record first, so a toast left from an earlier step can't satisfy the wait,
     * then waits until this tap's own toast appears, which also covers replies from a background
     * request.
     */
    private static String toastAfterTap(Activity activity, int id) {
        ShadowToast.reset();
        tap(activity, id);
        AppRunner.runUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** The profile, once it shows the user the server sent. */
    private static MeDetailActivity openProfile() {
        // The nickname field fills only once the server's user reply is applied, so non-empty text
        // means the load has finished.
        MeDetailActivity me = AppRunner.launch(MeDetailActivity.class);
        AppRunner.runUntil(() -> text(me, R.id.nickname).length() > 0);
        return me;
    }

    /** Taps a profile row and starts the screen it opens for a result. */
    private static <T extends Activity> T openRow(MeDetailActivity me, int row, Class<T> cls) {
        tap(me, row);
        // peek leaves the start queued, so returnTo can take it later; the class check fails fast
        // if the row opened a different screen.
        Intent intent = shadowOf(me).peekNextStartedActivityForResult().intent;
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return cls.cast(AppRunner.followNext());
    }

    /** Hands the result of the screen the profile opened back to the profile. */
    private static void returnTo(MeDetailActivity me, Activity child) {
        // Unlike the peek in openRow, this takes the queued start off the profile and feeds the
        // child's result code and data to the profile's onActivityResult.
        ShadowActivity.IntentForResult started = shadowOf(me).getNextStartedActivityForResult();
        shadowOf(me).receiveResult(started.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    private static int iconOf(Activity activity, int id) {
        // Robolectric records which drawable resource an image came from, so comparing that id
        // tells which icon a switch shows.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Reads the seeded user, edits all three fields, saves through the leave dialog and reopens
     * the profile to prove the server stored the edits.
     */
    @Test
    public void profileShowsTheUserAndSavesTheEditsWhenLeaving() {
        MeDetailActivity me = openProfile();
        assertEquals("普通用户", text(me, R.id.nickname));
        assertEquals("女", text(me, R.id.sex));
        assertEquals("1995-08-08", text(me, R.id.birthday));
        assertEquals(PHONE, text(me, R.id.mobile));

        type(me, R.id.nickname, "篮球迷");
        tap(me, R.id.sex);
        ListView sexes = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        // Item 1 of the sex list is the one that later reads 男.
        shadowOf(sexes).performItemClick(1);
        tap(me, R.id.birthday);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so (2000, 0, 2) is shown as 2000-01-02.
        picker.updateDate(2000, 0, 2);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets anything the dialog's listener posted run before the fields are read.
        AppRunner.advance(0);
        assertEquals("男", text(me, R.id.sex));
        assertEquals("2000-01-02", text(me, R.id.birthday));

        // Leaving with edits asks whether to save instead of finishing at once.
        tap(me, R.id.btn_left);
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.save).performClick();
        // Saving goes to the server first and the screen finishes only after the reply, so the
        // test waits on isFinishing.
        AppRunner.runUntil(me::isFinishing);
        // The caller learns of the edit through this result extra, which is true after a save.
        assertTrue(shadowOf(me).getResultIntent().getBooleanExtra("IS_EDIT_USERINFO", false));
        assertEquals("篮球迷", StubServer.nickname(PHONE));

        MeDetailActivity again = openProfile();
        assertEquals("篮球迷", text(again, R.id.nickname));
        assertEquals("男", text(again, R.id.sex));
        assertEquals("2000-01-02", text(again, R.id.birthday));
    }

    @Test
    public void leavingWithoutSavingKeepsTheServersProfile() {
        MeDetailActivity me = openProfile();
        type(me, R.id.nickname, "不要了");
        tap(me, R.id.btn_left);
        // Cancel finishes without a wait, and the result extra is present and false.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        assertTrue(me.isFinishing());
        assertFalse(shadowOf(me).getResultIntent().getBooleanExtra("IS_EDIT_USERINFO", true));
        assertEquals("普通用户", StubServer.nickname(PHONE));
    }

    @Test
    public void serverRefusesATooLongNicknameAndTheScreenStays() {
        MeDetailActivity me = openProfile();
        // Twenty-one characters, one more than the 20 the expected toast names.
        type(me, R.id.nickname, "一二三四五六七八九十一二三四五六七八九十一");
        assertEquals("昵称不能超过20个字", toastAfterTap(me, R.id.save_btn));
        assertFalse(me.isFinishing());
        assertEquals("普通用户", StubServer.nickname(PHONE));
    }

    @Test
    public void changedPasswordFromTheProfileTellsTheCaller() {
        MeDetailActivity me = openProfile();
        ChangePwdActivity change = openRow(me, R.id.changepwd_layout, ChangePwdActivity.class);
        // Only the result code matters to the profile here; no password is typed.
        change.setResult(Activity.RESULT_OK);
        returnTo(me, change);
        // A changed password closes the profile too and passes IS_CHANGED_PWD to its caller.
        assertTrue(me.isFinishing());
        assertTrue(shadowOf(me).getResultIntent().getBooleanExtra("IS_CHANGED_PWD", false));
    }

    @Test
    public void leavingWhileTheProfileLoadsClosesItAndTheNextOneLoads() throws InterruptedException {
        ActivityController<MeDetailActivity> first;
        synchronized (StubServer.class) { // The server's answer waits while the test holds it.
            // setup() runs create through resume, so the profile's user load starts on its
            // background thread here.
            first = Robolectric.buildActivity(MeDetailActivity.class).setup();
            tap(first.get(), R.id.btn_left);
            assertTrue(first.get().isFinishing());
            // This toast shows the load had begun before the screen closed, so closing really
            // races the pending reply.
            AppRunner.runUntil(() -> ShadowToast.showedToast("开始获取用户信息"));
            // Moves the closing screen to stopped while the reply is still held, so the reply
            // lands on a stopped screen.
            first.pause().stop();
        }
        ((Thread) ReflectionHelpers.getField(first.get(), "refreshThread")).join();
        // The join on refreshThread above means the late reply has been handled before destroy; a
        // fresh profile must then still load normally.
        first.destroy();
        assertEquals("普通用户", text(openProfile(), R.id.nickname));
    }

    @Test
    public void profileWithoutALoginCloses() {
        // With no login, the profile finishes during launch and says why in a toast.
        TokenUtil.setLocalLogout();
        MeDetailActivity me = AppRunner.launch(MeDetailActivity.class);
        assertTrue(me.isFinishing());
        assertEquals("您的用户token失效或者未登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void migrationMovesTheOtherAccountsVipAndTellsTheProfile() {
        // The user starts without VIP; the server gives the end time as a string of seconds, "0"
        // when there is none.
        assertEquals("0", StubServer.vipEndTime(PHONE));
        // Registers an older account holding 90 days of VIP for the server to move.
        StubServer.addOldAccount("hoop@example.com", "hoop2016", 90);
        MeDetailActivity me = openProfile();
        BasketballUserActivity migrate = openRow(me, R.id.basketball_layout, BasketballUserActivity.class);
        type(migrate, R.id.basketball_userid_edit, "hoop@example.com");
        type(migrate, R.id.basketball_pwd_edit, "hoop2016");
        assertEquals("用户转移成功", toastAfterTap(migrate, R.id.ok_btn));
        assertTrue(migrate.isFinishing());
        // Subtracting now in epoch seconds and dividing by 86400 gives the days left; for example
        // 7775990 seconds is 89.9999 days, which rounds to 90, so seconds elapsed since the server
        // wrote the value don't matter.
        long seconds = Long.parseLong(StubServer.vipEndTime(PHONE)) - System.currentTimeMillis() / 1000L;
        assertEquals(90, Math.round(seconds / 86400.0));

        // A successful migration closes the profile as well, with IS_BASKETBALL_SUCCESS set for
        // its caller.
        returnTo(me, migrate);
        assertTrue(me.isFinishing());
        assertTrue(shadowOf(me).getResultIntent().getBooleanExtra("IS_BASKETBALL_SUCCESS", false));
    }

    @Test
    public void migrationWithAWrongPasswordIsRefused() {
        StubServer.addOldAccount("hoop@example.com", "hoop2016", 90);
        // Launched directly rather than from the profile, since only the refusal is checked.
        BasketballUserActivity migrate = AppRunner.launch(BasketballUserActivity.class);
        type(migrate, R.id.basketball_userid_edit, "hoop@example.com");
        type(migrate, R.id.basketball_pwd_edit, "wrong");
        assertEquals("邮箱或密码错误", toastAfterTap(migrate, R.id.ok_btn));
        assertFalse(migrate.isFinishing());
        assertEquals("0", StubServer.vipEndTime(PHONE));
    }

    @Test
    public void migrationNeedsBothFieldsBeforeSending() {
        // With the server stopped, any request would fail, so only checks done before sending can
        // produce these messages.
        StubServer.stop();
        BasketballUserActivity migrate = AppRunner.launch(BasketballUserActivity.class);
        assertEquals("请输入用户ID或邮箱", toastAfterTap(migrate, R.id.ok_btn));
        type(migrate, R.id.basketball_userid_edit, "hoop@example.com");
        assertEquals("请输入密码", toastAfterTap(migrate, R.id.ok_btn));
        // Waits one more second on a condition that never holds; the toast count, reset by the
        // last toastAfterTap, staying at 1 shows no failure toast arrived later.
        AppRunner.runUntil(() -> false, 1);
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void settingSwitchesKeepTheirStateAcrossARestartAndPushOffStopsPush() {
        SettingActivity setting = AppRunner.launch(SettingActivity.class);
        // Before any tap the push switch shows set_icon_f.
        assertEquals(R.drawable.set_icon_f, iconOf(setting, R.id.push_icon));
        tap(setting, R.id.push_v);
        tap(setting, R.id.wifi_v);
        // Tapping the push switch stops push at once, not only on leaving the screen.
        assertFalse(JPushTool.isPushOn());

        setting.finish();
        JPushTool.initJPush(); // the app's start turns push on
        SettingActivity again = AppRunner.launch(SettingActivity.class);
        // The tapped push and wifi switches come back showing set_icon and the untouched notify
        // switch keeps set_icon_f, so each switch's state was stored.
        assertEquals(R.drawable.set_icon, iconOf(again, R.id.push_icon));
        assertEquals(R.drawable.set_icon, iconOf(again, R.id.wifi_icon));
        assertEquals(R.drawable.set_icon_f, iconOf(again, R.id.notify_icon));
        // Push stays off even after initJPush, so the stored push choice wins over the start-up
        // call.
        assertFalse(JPushTool.isPushOn());
    }

    @Test
    public void clearingTheCacheEmptiesItAndSaysSo() throws IOException {
        // Seeds one network cache row and one file in a subfolder of the cache dir, so clearing
        // must remove the table rows and nested files.
        BestvDao.getInstance().replaceNetworkData("USERINFO_CACHE_DATA_V1.0", "{\"code\":0}");
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "image/a.png");
        cached.getParentFile().mkdirs();
        new FileOutputStream(cached).close();

        SettingActivity setting = AppRunner.launch(SettingActivity.class);
        tap(setting, R.id.clean_v);
        // Checked straight after the tap, so the clearing happens in the same looper pass as the
        // click.
        assertEquals(0, BestvDao.getInstance().getNetworkDataNum());
        assertEquals(0, RuntimeEnvironment.getApplication().getCacheDir().list().length);
        assertEquals("缓存已清空", text(setting, R.id.clean_t));
    }

    @Test
    public void logoutEndsTheSessionOnTheServerAndHere() {
        // Stores a user locally so the test can see logout wipe the name.
        UserInfo.saveUserMsg("{\"code\":0,\"data\":{\"uuid\":\"u-10002\",\"nickname\":\"普通用户\"}}");
        assertEquals("普通用户", UserInfo.getName());
        SettingActivity setting = AppRunner.launch(SettingActivity.class);
        assertEquals(View.VISIBLE, setting.findViewById(R.id.logout_btn).getVisibility());
        tap(setting, R.id.logout_btn);
        AppRunner.runUntil(setting::isFinishing);
        // The caller gets RESULT_OK after a logout.
        assertEquals(Activity.RESULT_OK, shadowOf(setting).getResultCode());
        assertEquals("", TokenUtil.getUUID());
        assertEquals("", UserInfo.getName());
        // The server now hands out a different token for the user, so the old one is no longer
        // current.
        assertNotEquals("the old session is gone", token, StubServer.tokenForUser(PHONE));

        SettingActivity again = AppRunner.launch(SettingActivity.class);
        // With nobody logged in, the settings screen hides the logout button.
        assertEquals(View.GONE, again.findViewById(R.id.logout_btn).getVisibility());
    }

    @Test
    public void failedLogoutSaysWhyAndKeepsTheUser() {
        SettingActivity setting = AppRunner.launch(SettingActivity.class);
        // Stopped after launch, so the screen opens normally and only the logout request fails.
        StubServer.stop();
        assertEquals("网络异常，请稍后重试", toastAfterTap(setting, R.id.logout_btn));
        assertFalse(setting.isFinishing());
        assertEquals("u-10002", TokenUtil.getUUID());
    }

    @Test
    public void openingSettingsUnbindsTheTvBoxThroughTheLink() {
        // Binds a box id through the request the app itself sends, so the server records the
        // binding before settings opens.
        TokenUtil.setBindBoxUid("box-1");
        Context context = RuntimeEnvironment.getApplication();
        ApiClient.execute(context, new BindStbRequest(context), new TaskResult());
        assertEquals("box-1", StubServer.boundBox(PHONE));

        AppRunner.launch(SettingActivity.class);
        // Opening settings alone starts the unbind; the wait ends when the server has no box for
        // the user, after which the local id is empty too.
        AppRunner.runUntil(() -> StubServer.boundBox(PHONE) == null);
        assertEquals("", TokenUtil.getBindBoxUid());
    }
}
