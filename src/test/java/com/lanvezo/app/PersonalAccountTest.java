/*
 * Exercises the personal plugin's register and forgotten-password screens and LoginRouter's
 * sign-ins. Screens are driven by typing into fields and tapping, and tap() idles the main looper
 * so work a click posts has run before the test checks. SMS codes are read back from StubServer
 * after sendCode, and login() posts straight to the server through ApiManager's client to check a
 * password without the UI. The router test collects the login broadcasts in a list and checks them
 * in the order they arrive.
 */
package com.lanvezo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import bestv.plugin.commonlibs.model.CommonModel;
import bestv.plugin.commonlibs.net.ApiManager;
import bestv.plugin.personal.login.ForgetPasswordActivity;
import bestv.plugin.personal.login.RegisterActivity;
import bestv.plugin.personal.login.RegisterSuccessActivity;
import bestv.plugin.personal.net.api.ApiUser;

import com.lanvezo.app.huaweiapi.HMSAgent;
import com.lanvezo.app.payshare.thirdlogin.QQLoginActivity;
import com.lanvezo.app.router.LoginRouter;
import com.lanvezo.app.token.TokenUtil;
import com.lanvezo.stub.server.StubServer;

import okhttp3.FormBody;
import okhttp3.Request;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The personal plugin's register and forgotten-password screens, and the router's sign-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalAccountTest extends ServerTest {
    private static final String NEW_PHONE = "13900000009";
    private static final String USER_PHONE = "13800000002";

    /**
     * The cast fails the test if the id names a view that is not an EditText.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Runs what the click posted to the main looper, so a dialog or request it starts is
        // visible to the next check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the dialog on screen, null when none shows. */
    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dismissed dialog stays the latest one, so only one still showing counts.
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        return ((TextView) dialog.findViewById(R.id.one_confirm_content)).getText().toString();
    }

    /** Sends the code; the get-code button then counts down. */
    private static void sendCode(Activity activity, String phone) {
        type(activity, R.id.phonenumber_edit, phone);
        tap(activity, R.id.tv_getcode);
        // The get-code button turns disabled when the countdown starts, which is taken as the sign
        // the code request was accepted.
        AppRunner.runUntil(() -> !activity.findViewById(R.id.tv_getcode).isEnabled());
    }

    /** The server's answer code to a login with the phone and password. */
    private static int login(String phone, String password) throws Exception {
        // ApiManager.toServer maps the address onto the test server; the form sends the cellphone
        // and password fields the server reads.
        Request request = new Request.Builder().url(ApiManager.toServer("https://media.example/user/login"))
                .post(new FormBody.Builder().add("cellphone", phone).add("password", password).build()).build();
        // execute() runs the call synchronously on the test thread, so the answer is ready on
        // return.
        String body = ApiManager.client.newCall(request).execute().body().string();
        // Only the answer code is returned; the tests treat 0 as a successful login.
        return ApiManager.gson.fromJson(body, CommonModel.class).code;
    }

    @Test
    public void registerCreatesTheAccountAndSavesTheNickname() {
        RegisterActivity register = AppRunner.launch(RegisterActivity.class);
        sendCode(register, NEW_PHONE);
        type(register, R.id.code_edit, StubServer.smsCode(NEW_PHONE));
        type(register, R.id.pwd_edit, "abc123");
        tap(register, R.id.base_login_btn);
        // peek leaves the started intent queued so followNext can open that screen afterwards.
        AppRunner.runUntil(() -> shadowOf(register).peekNextStartedActivity() != null);
        String token = TokenUtil.getToken();
        // A successful register stores a token and a UUID before the next screen starts.
        assertFalse(token.isEmpty());
        assertFalse(TokenUtil.getUUID().isEmpty());

        RegisterSuccessActivity success = (RegisterSuccessActivity) AppRunner.followNext();
        // The default nickname is the phone with its middle four digits masked: 13900000009
        // becomes 139****0009.
        assertEquals("139****0009", ((EditText) success.findViewById(R.id.nick_name)).getText().toString());
        type(success, R.id.nick_name, "新朋友");
        tap(success, R.id.save_btn);
        AppRunner.runUntil(success::isFinishing);
        // Saving finishes the screen with RESULT_OK once the server accepts the nickname.
        assertEquals(Activity.RESULT_OK, shadowOf(success).getResultCode());
        ApiUser api = ApiManager.retrofit.create(ApiUser.class);
        // Reads the nickname back from the server with the same token; toBlocking().first() waits
        // for the single answer.
        assertEquals("新朋友", api.getUserInfo(token).toBlocking().first().data.nickname);
    }

    @Test
    public void registerWithAWrongCodeShowsTheServersMessage() {
        RegisterActivity register = AppRunner.launch(RegisterActivity.class);
        sendCode(register, NEW_PHONE);
        // Picks a code sure to differ from the one sent: 111111 if the real code happens to be
        // 000000, else 000000.
        type(register, R.id.code_edit, "000000".equals(StubServer.smsCode(NEW_PHONE)) ? "111111" : "000000");
        type(register, R.id.pwd_edit, "abc123");
        tap(register, R.id.base_login_btn);
        AppRunner.runUntil(() -> dialogText() != null);
        assertEquals("验证码错误", dialogText());
        // A refused register stores no UUID.
        assertEquals("", TokenUtil.getUUID());
    }

    @Test
    public void theCodeIsSentOnlyToAValidPhone() {
        RegisterActivity register = AppRunner.launch(RegisterActivity.class);
        // A seven-digit number fails the phone check before any request is made.
        type(register, R.id.phonenumber_edit, "1390000");
        tap(register, R.id.tv_getcode);
        assertEquals("手机号格式不正确，请重新填写", dialogText());
        // Half a second gives any request that was sent time to arrive; smsCode is null when the
        // server never issued a code for the number.
        AppRunner.advance(500);
        assertNull(StubServer.smsCode("1390000"));
        assertTrue(register.findViewById(R.id.tv_getcode).isEnabled());
    }

    @Test
    public void forgetPasswordSetsTheNewPassword() throws Exception {
        ForgetPasswordActivity forget = AppRunner.launch(ForgetPasswordActivity.class);
        sendCode(forget, USER_PHONE);
        type(forget, R.id.code_edit, StubServer.smsCode(USER_PHONE));
        // Refused on the screen: 6-12 letters or digits.
        type(forget, R.id.new1_pwd_edit, "new-pass");
        tap(forget, R.id.base_login_btn);
        assertEquals("密码不符合规则\n（密码为6-12位字母或数字，区分大小写）\n请重新设置", dialogText());
        // Dismissed so that dialogText() does not keep returning this message for the next
        // attempt.
        ShadowDialog.getLatestDialog().dismiss();

        type(forget, R.id.new1_pwd_edit, "newpass1");
        tap(forget, R.id.base_login_btn);
        AppRunner.runUntil(forget::isFinishing);
        // The new password logs in and the earlier one is refused.
        assertEquals(0, login(USER_PHONE, "newpass1"));
        assertNotEquals(0, login(USER_PHONE, "user123456"));
    }

    @Test
    public void loginRouterSignInsReportThroughTheLoginBroadcast() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<Intent> results = new ArrayList<>();
        // The receiver keeps every broadcast in arrival order, which the indexed checks below rely
        // on.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                results.add(intent);
            }
        }, new IntentFilter("com.lanvezo.app.LoginThirdReciver"));

        // Off the Huawei channel the agent is never initialised, so the Huawei sign-in fails.
        LoginRouter.HuaweiLogin(app);
        // Once the agent is initialised, the same call succeeds and carries a json payload with a
        // non-empty openId.
        HMSAgent.init(app);
        LoginRouter.HuaweiLogin(app);
        LoginRouter.CmccLogin(app);
        Activity screen = AppRunner.launch(Activity.class);
        // This sign-in starts QQLoginActivity from the given screen and adds no broadcast, which
        // is why three are expected.
        LoginRouter.QqLogin(screen);
        assertEquals(QQLoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // Registered receivers get broadcasts through the main looper, so it must be idled before
        // the list is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(3, results.size());
        assertEquals("hw_fail", results.get(0).getStringExtra("login_type"));
        assertNull(results.get(0).getStringExtra("json"));
        assertEquals("hw", results.get(1).getStringExtra("login_type"));
        assertFalse(new JSONObject(results.get(1).getStringExtra("json")).getString("openId").isEmpty());
        assertEquals("cmcc", results.get(2).getStringExtra("login_type"));
        assertTrue(new JSONObject(results.get(2).getStringExtra("json")).has("phonetimes"));
    }
}
