/*
 * Drives the login, registration, password and phone-binding screens through their real views
 * under Robolectric, with StubServer answering their requests and handing out SMS codes and
 * tokens. Each test types into fields, taps buttons and waits with AppRunner for the toast, result
 * code or next activity the screen produces. It then checks what TokenUtil stored or what
 * StubServer recorded. Toast checks rely on ShadowToast being reset before each tap, so only the
 * toast caused by that tap is read.
 */
package com.lanvezo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvezo.app.activity.BindMobileActivity;
import com.lanvezo.app.activity.ChangePwdActivity;
import com.lanvezo.app.activity.ForgetPwdActivity;
import com.lanvezo.app.activity.LoginActivity;
import com.lanvezo.app.activity.RegisterActivity;
import com.lanvezo.app.activity.SetNickNameAndAvatarActivity;
import com.lanvezo.app.host.splash.StartActivity;
import com.lanvezo.app.pluginhome.operation.main.MainActivity;
import com.lanvezo.app.token.TokenUtil;
import com.lanvezo.stub.server.StubServer;

import bestv.commonlibs.cache.local.LocalInfoUtils;

import cn.sharesdk.framework.Platform;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The older account screens: log in (phone, QQ, WeChat), register, reset and change the password,
 * bind a phone; against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends ServerTest {
    /**
     * The login tests expect StubServer to accept this phone with PASSWORD.
     */
    private static final String PHONE = "13800000002";
    private static final String PASSWORD = "user123456";
    /**
     * Used where a phone must still be free to register or to bind.
     */
    private static final String NEW_PHONE = "13900000001";

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /**
     * Resets ShadowToast first, so the wait ends on a toast raised by this tap and not on one left
     * from an earlier step; with no toast the wait fails the test after AppRunner's timeout.
     */
    private static String toastAfterTap(Activity activity, int id) {
        ShadowToast.reset();
        tap(activity, id);
        AppRunner.runUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Sends the SMS code from the screen, once the screen says so reads it off the phone. */
    private static String sendCode(Activity activity, String phone) {
        type(activity, R.id.phone_edit, phone);
        // Asserting the success toast first means the server has issued the code before smsCode
        // reads it.
        assertEquals("发送验证码成功", toastAfterTap(activity, R.id.sendVerifyCodeTxt));
        return StubServer.smsCode(phone);
    }

    /** Logs in on the login screen; the toast it ends with. */
    private static String login(String phone, String password) {
        LoginActivity login = AppRunner.launch(LoginActivity.class);
        type(login, R.id.phone_edit, phone);
        type(login, R.id.pwd_edit, password);
        return toastAfterTap(login, R.id.login_btn);
    }

    /**
     * Taps a third-party login button and waits for the login screen to finish, which is how a
     * successful login ends.
     */
    private static LoginActivity loginWith(int button) {
        LoginActivity login = AppRunner.launch(LoginActivity.class);
        tap(login, button);
        AppRunner.runUntil(login::isFinishing);
        return login;
    }

    private static MainActivity assertMeTabShows(String nickname) {
        // A fresh MainActivity, so the Me tab reads the stored login state rather than the state
        // of an earlier screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets the startup work posted on the main looper run before the tab is tapped.
        AppRunner.advance(100);
        tap(main, R.id.nav_item_04);
        AppRunner.advance(100);
        TextView shown = main.findViewById(R.id.tv_nickname);
        // Waits rather than reading once, because the nickname may appear only after the tab
        // opens.
        AppRunner.runUntil(() -> nickname.equals(shown.getText().toString()));
        return main;
    }

    /** Logs the user in on the login screen; the screen, closed. */
    private static LoginActivity logIn() {
        LoginActivity login = AppRunner.launch(LoginActivity.class);
        type(login, R.id.phone_edit, PHONE);
        type(login, R.id.pwd_edit, PASSWORD);
        tap(login, R.id.login_btn);
        // Finishing is the sign of success; a failed login keeps the screen open, and the wait
        // then times out.
        AppRunner.runUntil(login::isFinishing);
        return login;
    }

    @Test
    public void phoneLoginStoresTheUserAndTheMeTabShowsIt() {
        LoginActivity login = logIn();

        // The screen returns RESULT_OK to its caller, and the stored token and UUID are the
        // server's answer for PHONE.
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals(StubServer.tokenForUser(PHONE), TokenUtil.getToken());
        assertEquals("u-10002", TokenUtil.getUUID());
        assertMeTabShows("普通用户");
    }

    /** Starts the app as on a later launch, in a new process, up to the main screen being opened. */
    private static void restart() {
        // Cleared so that the start screen runs as if no main screen were alive in this process.
        MainApplication.isMainActivityAlive = false;
        // Values the start screen reads at launch, set to those of a later launch.
        LocalInfoUtils.putString("guide_need", "0");
        LocalInfoUtils.putString("guide_ver", "111");
        AppRunner.launch(StartActivity.class);
        // Opens what the start screen started; the wait below then ends once that screen starts
        // another activity.
        AppRunner.followNext();
        AppRunner.runUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null);
    }

    @Test
    public void aLoginLastsThroughARestart() {
        // Ads are turned off for the launches that restart() makes.
        StubServer.setAdEnabled(false);
        restart();
        logIn();
        // No login follows the second restart, so the nickname can only come from the login that
        // was stored.
        restart();
        assertMeTabShows("普通用户");
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        assertEquals("手机号或密码错误", login(PHONE, "wrong-password"));
        // A refused login leaves the stored token empty.
        assertEquals("", TokenUtil.getToken());
    }

    @Test
    public void emptyFieldIsAskedForAndNothingIsSent() {
        // With the server down, any request would end in a second toast reporting the failure.
        StubServer.stop();
        assertEquals("请输入密码", login(PHONE, ""));
        // Waits one full second of real time on a condition that never holds, so a late toast
        // would still be counted.
        AppRunner.runUntil(() -> false, 1);
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void qqAndWechatLoginThroughTheServer() {
        loginWith(R.id.qqlogin_btn);
        String qqUser = TokenUtil.getUUID();
        assertFalse(qqUser.isEmpty());
        // Logging in again with the same QQ account must give the same UUID.
        loginWith(R.id.qqlogin_btn);
        assertEquals("the same QQ account is the same user", qqUser, TokenUtil.getUUID());

        loginWith(R.id.wxlogin_btn);
        // WeChat login gives a user different from the QQ one.
        assertFalse(qqUser.equals(TokenUtil.getUUID()));
        ImageView avatar = assertMeTabShows("微信用户").findViewById(R.id.head);
        // The avatar arrives later and is shown rounded, so the wait ends once a
        // RoundedBitmapDrawable is set.
        AppRunner.runUntil(() -> avatar.getDrawable() instanceof RoundedBitmapDrawable);
    }

    @Test
    public void cancelledAuthorisationLogsNobodyIn() {
        LoginActivity login = AppRunner.launch(LoginActivity.class);
        // Makes the next authorisation end as cancelled.
        Platform.cancelNextAuthorization();
        assertEquals("授权操作已取消", toastAfterTap(login, R.id.qqlogin_btn));
        assertFalse(login.isFinishing());
        assertEquals("", TokenUtil.getUUID());
    }

    @Test
    public void registerWithTheSmsCodeThenSaveTheNickname() {
        RegisterActivity register = AppRunner.launch(RegisterActivity.class);
        String code = sendCode(register, NEW_PHONE);
        type(register, R.id.pwd_edit, "newuser123");
        // Picks a code that cannot match: when the real code is 000000 it types 111111, otherwise
        // 000000, so a real code of 482913 gets 000000.
        type(register, R.id.verifycode_edit, code.equals("000000") ? "111111" : "000000");
        assertEquals("验证码错误", toastAfterTap(register, R.id.register_btn));
        // A wrong code starts no next screen.
        assertNull(shadowOf(register).peekNextStartedActivity());

        type(register, R.id.verifycode_edit, code);
        tap(register, R.id.register_btn);
        AppRunner.runUntil(() -> shadowOf(register).peekNextStartedActivity() != null);
        // Registration stores the new user's token before the nickname page opens.
        assertEquals(StubServer.tokenForUser(NEW_PHONE), TokenUtil.getToken());

        SetNickNameAndAvatarActivity nick = (SetNickNameAndAvatarActivity) AppRunner.followNext();
        // Prefilled with the masked phone: 13900000001 keeps its first three and last four digits,
        // which gives 139****0001.
        assertEquals("139****0001", ((TextView) nick.findViewById(R.id.nickname_edit)).getText().toString());
        type(nick, R.id.nickname_edit, "新朋友");
        tap(nick, R.id.save_btn);
        AppRunner.runUntil(nick::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(nick).getResultCode());
        // StubServer holds the saved nickname, so the save reached it.
        assertEquals("新朋友", StubServer.nickname(NEW_PHONE));
    }

    @Test
    public void aSaveAnsweredWithoutAnErrorFieldClosesTheNicknamePage() throws Exception {
        TokenUtil.setToken(StubServer.tokenForUser(PHONE));
        SetNickNameAndAvatarActivity nick = AppRunner.launch(SetNickNameAndAvatarActivity.class);
        // Calls the private result handler through reflection with a reply that holds only code 0;
        // the page must close on it.
        ReflectionHelpers.callInstanceMethod(nick, "handleSaveResult",
                ReflectionHelpers.ClassParameter.from(JsonNode.class, new ObjectMapper().readTree("{\"code\":0}")));
        assertTrue(nick.isFinishing());
    }

    @Test
    public void forgottenPasswordIsResetWithTheSmsCode() {
        ForgetPwdActivity forget = AppRunner.launch(ForgetPwdActivity.class);
        String code = sendCode(forget, PHONE);
        type(forget, R.id.verifycode_edit, code);
        type(forget, R.id.pwd_edit, "reset12345");
        assertEquals("重置密码成功", toastAfterTap(forget, R.id.ok_btn));
        // A successful reset closes the screen.
        assertTrue(forget.isFinishing());

        // After the reset the old password fails and the new one logs in.
        assertEquals("手机号或密码错误", login(PHONE, PASSWORD));
        assertEquals("登录成功", login(PHONE, "reset12345"));
    }

    @Test
    public void tooShortNewPasswordIsRefusedBeforeSending() {
        ForgetPwdActivity forget = AppRunner.launch(ForgetPwdActivity.class);
        // Stopped so that a request, had one been sent, would show a second toast.
        StubServer.stop();
        type(forget, R.id.phone_edit, PHONE);
        type(forget, R.id.verifycode_edit, "123456");
        // Five characters, one fewer than the minimum of six that the toast names.
        type(forget, R.id.pwd_edit, "12345");
        assertEquals("密码长度应为6-16位", toastAfterTap(forget, R.id.ok_btn));
        AppRunner.runUntil(() -> false, 1);
        assertEquals(1, ShadowToast.shownToastCount());
        assertFalse(forget.isFinishing());
    }

    @Test
    public void changePasswordNeedsTheOldOne() {
        TokenUtil.setToken(StubServer.tokenForUser(PHONE));
        ChangePwdActivity change = AppRunner.launch(ChangePwdActivity.class);
        type(change, R.id.oldpwd_edit, "not-the-old-one");
        type(change, R.id.newpwd_edit, "changed123");
        // A wrong old password is refused and the screen stays open for a second try.
        assertEquals("原密码错误", toastAfterTap(change, R.id.ok_btn));

        type(change, R.id.oldpwd_edit, PASSWORD);
        tap(change, R.id.ok_btn);
        // Success shows a layout inside the screen instead of finishing it; the button in that
        // layout then sets RESULT_OK.
        View success = change.findViewById(R.id.change_success_layout);
        AppRunner.runUntil(() -> success.getVisibility() == View.VISIBLE);
        tap(change, R.id.change_success_btn);
        assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());
        assertEquals("登录成功", login(PHONE, "changed123"));
    }

    @Test
    public void qqUserBindsAPhoneAndTheCallerGetsIt() {
        loginWith(R.id.qqlogin_btn);
        String qqUser = TokenUtil.getUUID();
        BindMobileActivity bind = AppRunner.launch(BindMobileActivity.class);
        String code = sendCode(bind, NEW_PHONE);
        type(bind, R.id.verifycode_edit, code);
        type(bind, R.id.pwd_edit, "bound12345");
        tap(bind, R.id.bind_btn);
        AppRunner.runUntil(bind::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
        // The bound phone is handed back to the caller under BINDED_MOBILE.
        assertEquals(NEW_PHONE, shadowOf(bind).getResultIntent().getStringExtra("BINDED_MOBILE"));
        assertEquals("登录成功", login(NEW_PHONE, "bound12345"));
        // Logging in with the bound phone gives the QQ user's UUID, so the binding attached the
        // phone to that account and did not make a new user.
        assertEquals(qqUser, TokenUtil.getUUID());
    }
}
