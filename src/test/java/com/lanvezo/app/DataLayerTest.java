/*
 * Exercises BestvDao, TokenUtil, DeviceUtil, the Thrd* workers and ApiClient requests directly,
 * without any screens, against StubServer. Workers are called with run() on the test thread and
 * report through handler; their messages are copied into messages and read after the main looper
 * has been idled. The store tests switch TokenUtil's UUID to show that each user sees only their
 * own rows. The request tests check the strings and error codes that ApiClient returns.
 */
package com.lanvezo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.fasterxml.jackson.databind.JsonNode;
import com.lanvezo.app.api.ApiClient;
import com.lanvezo.app.bean.BestvHttpResponse;
import com.lanvezo.app.bean.TaskResult;
import com.lanvezo.app.bean.UserInfo;
import com.lanvezo.app.database.BestvDao;
import com.lanvezo.app.database.History;
import com.lanvezo.app.request.CardPayRequest;
import com.lanvezo.app.request.EditUserInfoRequest;
import com.lanvezo.app.request.UserInfoRequest;
import com.lanvezo.app.token.DeviceUtil;
import com.lanvezo.app.token.ThrdLogout;
import com.lanvezo.app.token.ThrdRefreshToken;
import com.lanvezo.app.token.ThrdRefreshUserInfo;
import com.lanvezo.app.token.ThrdSendVerifyCode;
import com.lanvezo.app.token.TokenUtil;
import com.lanvezo.stub.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The older generation's store, tokens and requests, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest extends ServerTest {
    /**
     * The phone these tests use as the VIP account.
     */
    private static final String VIP_PHONE = "13800000001";
    private Application app;
    private BestvDao dao;
    private final List<Message> messages = new ArrayList<>();
    /**
     * Copies each message because Android recycles a Message once handleMessage returns, which
     * would clear its what and obj.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Message copy = new Message();
            copy.copyFrom(msg);
            messages.add(copy);
        }
    };

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        dao = BestvDao.getInstance();
    }

    private Message lastMessage() {
        // Delivers the posted messages before the newest one is read; if none arrived, get fails
        // with an index error.
        shadowOf(Looper.getMainLooper()).idle();
        return messages.get(messages.size() - 1);
    }

    private String[] names(History[] rows) {
        String[] names = new String[rows.length];
        // Shows each row as name:delete, so [B:2, A:2] reads as rows B then A, both with delete 2.
        for (int i = 0; i < rows.length; i++) {
            names[i] = rows[i].name + ":" + rows[i].delete;
        }
        return names;
    }

    @Test
    public void localStoreKeepsEachUsersListsNewestFirst() throws InterruptedException {
        TokenUtil.setUUID("u1");
        dao.replaceHistoryData("1", "A", "");
        // Sleeps so that B is stored with a later time than A, which makes the newest-first order
        // unambiguous.
        Thread.sleep(5);
        dao.replaceHistoryData("2", "B", "");
        dao.insertFavData(5, "F", "");
        dao.replaceSearchHistoryData("电影", "1");
        dao.insertFilmWatched("1", "0", 90500);
        assertEquals("[B:2, A:2]", Arrays.toString(names(dao.getHistoryData())));
        assertEquals("[F:2]", Arrays.toString(names(dao.getFavData())));
        assertEquals("[电影]", dao.getSearchHistoryData("4").toString());
        assertEquals("1", dao.getFilmWatched("1").getNum());
        assertEquals(90500, dao.getFilmWatched("1").getWatched());

        TokenUtil.setUUID("u2");
        // u2 sees none of u1's rows.
        assertEquals(0, dao.getHistoryData().length);
        assertEquals(0, dao.getFavData().length);
        // An update reaches only the current user's row of that vid.
        dao.updateHistoryData(1, "A2", "");
        dao.updateFavData(5, "F2", "");
        TokenUtil.setUUID("u1");
        // u1 still sees A and F, so u2's updates changed none of u1's rows.
        assertEquals("[B:2, A:2]", Arrays.toString(names(dao.getHistoryData())));
        assertEquals("[F:2]", Arrays.toString(names(dao.getFavData())));
    }

    @Test
    public void deletesAreMarkedUntilASyncReplacesTheList() {
        TokenUtil.setUUID("u1");
        dao.insertFavData(5, "F", "");
        dao.insertFavData(6, "G", "");
        // Replacing an existing favourite hides it from the list but keeps it among the unsynced
        // rows, hence the count of two.
        dao.replaceFavData(5, "F", "");
        assertEquals("[G:2]", Arrays.toString(names(dao.getFavData())));
        assertEquals(2, dao.getUnSyncFavData().length);

        History synced = new History();
        synced.vid = 7;
        synced.name = "H";
        synced.time = "1500000000";
        // After the list is replaced, only H is shown, with delete 0, and one unsynced row
        // remains.
        dao.replaceFavData(Arrays.asList(synced));
        assertEquals("[H:0]", Arrays.toString(names(dao.getFavData())));
        assertEquals(1, dao.getUnSyncFavData().length);

        dao.replaceHistoryData("1", "A", "");
        // The history row stays in the list, with its delete value now 1.
        dao.replaceDeleteHistoryData("1", "A", "");
        assertEquals("[A:1]", Arrays.toString(names(dao.getHistoryData())));
    }

    @Test
    public void deviceIdIsMadeOnceAndTokensAreKept() {
        new DeviceUtil(app).synchronizeImei();
        String id = DeviceUtil.getDeviceId();
        assertFalse(id.isEmpty());
        // A second synchronizeImei keeps the first id.
        new DeviceUtil(app).synchronizeImei();
        assertEquals(id, DeviceUtil.getDeviceId());

        TokenUtil.setToken("t1");
        // An empty token does not overwrite the stored one.
        TokenUtil.setToken("");
        assertEquals("t1", TokenUtil.getToken());
        TokenUtil.setUUID("u1");
        // A local logout clears the UUID but keeps the token.
        TokenUtil.setLocalLogout();
        assertEquals("", TokenUtil.getUUID());
        assertEquals("t1", TokenUtil.getToken());

        String userToken = StubServer.tokenForUser(VIP_PHONE);
        // Ties the device to the VIP user's token on the server; ThrdRefreshToken then fetches
        // that token by device id.
        StubServer.bindDevice(id, userToken);
        new ThrdRefreshToken(app).run();
        assertEquals(userToken, TokenUtil.getToken());
        // The refresh also records the time it happened.
        assertTrue(MainApplication.tokenRefreshTime > 0);
    }

    @Test
    public void refreshUserInfoFillsTheUserOrSaysWhyNot() {
        // With no token it fails before any request and gives the reason as obj.
        new ThrdRefreshUserInfo(app, handler).run();
        assertEquals(ThrdRefreshUserInfo.MSG_REFRESH_FAIL, lastMessage().what);
        assertEquals("token为空", lastMessage().obj);

        // Thirty VIP days make isVip true and set the end time the server then reports.
        StubServer.addVipDays(VIP_PHONE, 30);
        TokenUtil.setToken(StubServer.tokenForUser(VIP_PHONE));
        new ThrdRefreshUserInfo(app, handler).run();
        assertEquals(ThrdRefreshUserInfo.MSG_REFRESH_SUCCESS, lastMessage().what);
        UserInfo user = (UserInfo) lastMessage().obj;
        assertEquals("VIP用户", user.getNickname());
        assertEquals(VIP_PHONE, user.getCellphone());
        assertTrue(user.isVip());
        assertEquals(StubServer.vipEndTime(VIP_PHONE), user.getVipEndTime());
    }

    @Test
    public void sendVerifyCodeReachesThePhoneOrIsRefused() {
        ThrdSendVerifyCode send = new ThrdSendVerifyCode(app, handler);
        send.setParams("13900000009", "0");
        send.run();
        assertEquals(ThrdSendVerifyCode.MSG_SEND_SUCCESS, lastMessage().what);
        // The server issued a six-digit code to that phone.
        assertEquals(6, StubServer.smsCode("13900000009").length());

        send = new ThrdSendVerifyCode(app, handler);
        // Too short to be a phone number, so it is refused with a message and no code is stored.
        send.setParams("123", "0");
        send.run();
        assertEquals(ThrdSendVerifyCode.MSG_SEND_FAIL, lastMessage().what);
        assertEquals("手机号格式不正确", lastMessage().obj);
        assertNull(StubServer.smsCode("123"));
    }

    @Test
    public void logoutEndsTheTokensSession() {
        // An empty token fails at once.
        new ThrdLogout(app, "", handler).run();
        assertEquals(ThrdLogout.MSG_LOGOUT_FAIL, lastMessage().what);
        assertEquals("token为空", lastMessage().obj);

        String token = StubServer.tokenForUser(VIP_PHONE);
        new ThrdLogout(app, token, handler).run();
        assertEquals(ThrdLogout.MSG_LOGOUT_SUCCESS, lastMessage().what);
        // The token that was logged out, set locally again, is now rejected with
        // CODE_TOKEN_INVALID.
        TokenUtil.setToken(token);
        TaskResult result = new TaskResult();
        assertEquals("ERROR", ApiClient.execute(app, new UserInfoRequest(app), result));
        assertEquals(ApiClient.CODE_TOKEN_INVALID, result.getErrorCode());
    }

    @Test
    public void requestsSendTheirParamsAndReportTheServersError() {
        TokenUtil.setToken(StubServer.tokenForUser(VIP_PHONE));
        EditUserInfoRequest edit = new EditUserInfoRequest(app);
        edit.setUserInfo("新名字", "", "");
        TaskResult result = new TaskResult();
        assertEquals("SUCCESS", ApiClient.execute(app, edit, result));
        // Reading the profile back shows the nickname the edit sent.
        ApiClient.execute(app, new UserInfoRequest(app), result);
        assertEquals("新名字", ((JsonNode) result.getData()).get("nickname").asText());

        CardPayRequest card = new CardPayRequest(app);
        // Wrong card credentials give ERROR, a nonzero code and the server's message.
        card.setCardCredentials("bad", "bad");
        result = new TaskResult();
        assertEquals("ERROR", ApiClient.execute(app, card, result));
        assertTrue(result.getErrorCode() != 0);
        assertEquals("卡号或密码错误", result.getErrorMsg());
    }

    @Test
    public void anExpiredTokenIsRefreshedAndTheRequestSentAgain() {
        new DeviceUtil(app).synchronizeImei();
        String userToken = StubServer.tokenForUser(VIP_PHONE);
        // Binds the device to a valid token so that a refresh can succeed.
        StubServer.bindDevice(DeviceUtil.getDeviceId(), userToken);
        // The server refuses this token; execute refreshes it through the device binding, sends
        // the request again and stores the new token.
        TokenUtil.setToken("expired");
        TaskResult result = new TaskResult();
        assertEquals("SUCCESS", ApiClient.execute(app, new UserInfoRequest(app), result));
        assertEquals(userToken, TokenUtil.getToken());
    }

    @Test
    public void theCacheAnswersWhenTheServerIsDown() {
        TokenUtil.setToken(StubServer.tokenForUser(VIP_PHONE));
        // The first answer is cached under USERINFO_CACHE_DATA_V1.0 in the background, hence the
        // wait.
        new UserInfoRequest(app).execute();
        AppRunner.runUntil(() -> dao.getNetworkData("USERINFO_CACHE_DATA_V1.0") != null);
        StubServer.stop();
        TaskResult result = new TaskResult();
        // With the server stopped, execute still succeeds from that cache.
        assertEquals("SUCCESS", ApiClient.execute(app, new UserInfoRequest(app), result));
        assertEquals("VIP用户", ((JsonNode) result.getData()).get("nickname").asText());
    }

    @Test
    public void aNetworkFailureIsRetriedThenReported() throws Exception {
        // Stopped first; the socket below then takes every connection made to port 18080.
        StubServer.stop();
        final AtomicInteger attempts = new AtomicInteger();
        final ServerSocket socket = new ServerSocket(18080);
        // Accepts and at once closes each connection, counting it; accept throws once the socket
        // is closed, which ends the thread.
        Thread acceptor = new Thread(() -> {
            try {
                while (true) {
                    Socket s = socket.accept();
                    attempts.incrementAndGet();
                    s.close();
                }
            } catch (Exception e) {
                // closed
            }
        });
        acceptor.start();
        try {
            TokenUtil.setToken("t");
            EditUserInfoRequest edit = new EditUserInfoRequest(app);
            edit.setUserInfo("x", "", "");
            BestvHttpResponse response = edit.execute();
            // Connections that close without a reply end in HTTP code 3, after the attempts
            // counted in retried.
            assertEquals(3, response.getHttpCode());
            int retried = attempts.get();
            TaskResult result = new TaskResult();
            // Resets the count so it holds only ApiClient's connections.
            attempts.set(0);
            assertEquals("ERROR", ApiClient.execute(app, new UserInfoRequest(app), result));
            // ApiClient reports the network failure as error code -1.
            assertEquals(-1, result.getErrorCode());
            // The plain request connects four times as often as the ApiClient call: had ApiClient
            // connected twice, the request would have connected eight times.
            assertEquals(4 * attempts.get(), retried);
        } finally {
            // Closing the socket also ends the acceptor thread.
            socket.close();
        }
    }
}
