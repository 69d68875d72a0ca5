/*
 * Robolectric tests of the VIP screens against StubServer, which holds the users, their VIP end
 * times, orders, cards and coupons. Helpers log a user in by putting StubServer's token into
 * TokenUtil and drive the screens through AppRunner, toasts and dialogs. Each result is then
 * checked on the server directly: vipEnd reads the end time in seconds, while post and orders call
 * the API through the app's own ApiManager client. Before each test the Alipay and WeChat pay
 * stubs are set to answer as cancelled, and a test that wants a paid answer changes
 * PayTask.resultStatus itself.
 */
package com.lanvezo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import bestv.plugin.commonlibs.net.ApiManager;
import bestv.plugin.personal.account.VipRefundActivity;
import bestv.plugin.personal.account.exchange.CardAndSecretExchangeActivity;

import com.alipay.sdk.app.PayTask;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.lanvezo.app.activity.CardExchange2Activity;
import com.lanvezo.app.activity.CardExchangeActivity;
import com.lanvezo.app.activity.OrderListActivity;
import com.lanvezo.app.activity.VipActivity;
import com.lanvezo.app.token.TokenUtil;
import com.lanvezo.stub.server.StubServer;
import com.lanvezo.stub.server.StubVip;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import okhttp3.FormBody;
import okhttp3.Request;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * VIP page, orders, cards, coupons and the Alipay monthly plan, both generations, against the
 * server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class VipTest extends ServerTest {
    private static final String VIP_PHONE = "13800000001";
    private static final String USER_PHONE = "13800000002";
    /**
     * Seconds in a day, 24 times 3600, because the server's VIP end time is in seconds.
     */
    private static final long DAY = 86400L;

    /**
     * The pay stubs' results are static and outlive a test, so each test starts with Alipay's 6001
     * and WeChat's -2, both user-cancel answers.
     */
    @Before
    public void setUp() {
        PayTask.resultStatus = "6001";
        WXAPIFactory.payErrCode = -2;
    }

    /**
     * Returns the token too, for tests that call the API directly.
     */
    private static String login(String phone, String uuid) {
        String token = StubServer.tokenForUser(phone);
        TokenUtil.setToken(token);
        TokenUtil.setUUID(uuid);
        return token;
    }

    /** Logs the first user in as a member of a hundred days. */
    private static String loginMember() {
        StubServer.addVipDays(VIP_PHONE, 100);
        return login(VIP_PHONE, "u-10001");
    }

    /** The VIP page's line for the user's end date. */
    private static String expiry(String phone) {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        // Formatted in GMT+8 so the expected date does not depend on the JVM's zone; the end time
        // is in seconds, hence the factor 1000.
        day.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        return "会员到期时间：" + day.format(new Date(vipEnd(phone) * 1000L));
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Taps the view and waits for the toast it leads to. */
    private static String toastAfterTap(View view) {
        // Reset first so a toast left from an earlier step cannot end the wait.
        ShadowToast.reset();
        view.performClick();
        AppRunner.runUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    private static long vipEnd(String phone) {
        // Throws NumberFormatException if StubServer answers a value that is not a whole number.
        return Long.parseLong(StubServer.vipEndTime(phone));
    }

    private static JsonNode post(String url, FormBody form) throws Exception {
        // Sent through ApiManager's client and toServer, so it reaches the same server as the app;
        // Jackson's path never gives null, and asText reads a missing field as an empty string.
        Request request = new Request.Builder().url(ApiManager.toServer(url)).post(form).build();
        return new ObjectMapper().readTree(ApiManager.client.newCall(request).execute().body().string());
    }

    /** Orders the product as the user would from the VIP page; the order's id. */
    private static String createOrder(String token, String productId) throws Exception {
        return post("https://media.example/user/createOrder", new FormBody.Builder().add("payType", "1")
                .add("productId", productId).add("token", token).build()).path("data").path("out_trade_no").asText();
    }

    /** The first page of the user's orders, as the server lists them. */
    private static JsonNode orders(String token) throws Exception {
        Request request = new Request.Builder().url(ApiManager.toServer("https://media.example/user/orderList?token=" + token)).build();
        return new ObjectMapper().readTree(ApiManager.client.newCall(request).execute().body().string()).path("data").path("list");
    }

    /** The VIP page once it shows the user and the products. */
    private static VipActivity openVipPage() {
        VipActivity vip = AppRunner.launch(VipActivity.class);
        LinearLayout products = vip.findViewById(R.id.product_layout);
        AppRunner.runUntil(() -> products.getChildCount() == 3);
        return vip;
    }

    /** Buys the first product with the pay type's button in the order dialog. */
    private static void buyFirstProduct(VipActivity vip, int payButton) {
        LinearLayout products = vip.findViewById(R.id.product_layout);
        products.getChildAt(0).findViewById(R.id.buy_btn).performClick();
        // Reset after the buy tap, so only toasts from the payment itself are seen.
        ShadowToast.reset();
        ShadowDialog.getLatestDialog().findViewById(payButton).performClick();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void drag(View view, float fromY, float toY) {
        // Down, one move at the midpoint, then up, over 100 ms; from 20 to 300 the move is at 160,
        // dragging the scroll view downward.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, (fromY + toY) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, toY, 0));
    }

    @Test
    public void vipPageShowsTheUserAndProductsAndAnAlipayOrderComesBackUnpaid() throws Exception {
        String token = loginMember();
        VipActivity vip = openVipPage();
        List<String> shown = AppRunner.visibleTexts(vip.getWindow().getDecorView());
        assertTrue(shown.contains("VIP用户"));
        assertTrue(shown.contains("会员享受更多特权"));
        assertTrue(shown.contains(expiry(VIP_PHONE)));
        assertTrue(shown.contains("VIP月卡"));
        assertTrue(shown.contains("15.00"));
        assertTrue(shown.contains("20.00"));
        long end = vipEnd(VIP_PHONE);

        buyFirstProduct(vip, R.id.order_alipay);
        // PayTask answers 6001, so the order must exist on the server as unpaid and the end time
        // must stay as it was.
        AppRunner.runUntil(() -> ShadowToast.showedToast("支付取消"));
        assertEquals("VIP月卡", orders(token).get(0).path("product_name").asText());
        assertEquals("未支付", orders(token).get(0).path("pay_status_desc").asText());
        assertEquals(end, vipEnd(VIP_PHONE));
    }

    @Test
    public void wechatPayComesBackCancelledThroughItsEntryScreen() {
        login(VIP_PHONE, "u-10001");
        VipActivity vip = openVipPage();
        buyFirstProduct(vip, R.id.order_wxpay);
        // WeChat's answer arrives through a started entry activity, which must be followed before
        // its toast appears.
        AppRunner.runUntil(() -> shadowOf(vip).peekNextStartedActivity() != null);
        AppRunner.followNext();
        AppRunner.runUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPaidAnswerAloneExtendsNothingUntilTheServerHasThePayment() throws Exception {
        String token = login(USER_PHONE, "u-10002");
        VipActivity vip = openVipPage();
        assertEquals("您还不是BesTV会员", text(vip, R.id.vip_desc));
        // 9000 is Alipay's success status, but the server still has no payment, so the page must
        // keep the non-member text after refetching the user.
        PayTask.resultStatus = "9000";
        buyFirstProduct(vip, R.id.order_alipay);
        AppRunner.runUntil(() -> ShadowToast.showedToast("获取用户信息成功"));
        assertTrue(ShadowToast.showedToast("支付成功"));
        assertEquals("您还不是BesTV会员", text(vip, R.id.vip_desc));

        // Once the server marks the order paid, a downward drag on the scroll view must bring the
        // new end date.
        StubServer.markOrderPaid(orders(token).get(0).path("orderId").asText());
        drag(vip.findViewById(R.id.scroll_view), 20, 300);
        String expected = expiry(USER_PHONE);
        AppRunner.runUntil(() -> expected.equals(text(vip, R.id.vip_expiration_time)));
        assertEquals("会员享受更多特权", text(vip, R.id.vip_desc));
    }

    @Test
    public void vipPageAsksALoggedOutUserToLogIn() {
        // No login here, so the page must toast and finish at once.
        VipActivity vip = Robolectric.buildActivity(VipActivity.class).setup().get();
        assertEquals("您的用户token失效或者未登录", ShadowToast.getTextOfLatestToast());
        assertTrue(vip.isFinishing());
    }

    @Test
    public void orderListShowsNewestFirstAndLoadsTheNextPageAtTheEnd() throws Exception {
        String token = login(USER_PHONE, "u-10002");
        // Twenty P1 orders, then one paid P12 order last, so newest-first order puts that order's
        // row on top.
        for (int i = 0; i < 20; i++) {
            createOrder(token, "P1");
        }
        StubServer.markOrderPaid(createOrder(token, "P12"));
        OrderListActivity orders = AppRunner.launch(OrderListActivity.class);
        ListView list = orders.findViewById(R.id.order_listview);
        AppRunner.runUntil(() -> list.getCount() >= 10 && list.getChildCount() > 0);
        List<String> first = AppRunner.visibleTexts(list.getChildAt(0));
        assertEquals("VIP年卡(VIP年卡)", first.get(0));
        assertEquals("¥148.00", first.get(1));
        assertTrue(first.contains("已支付"));
        assertTrue(first.contains("支付宝"));
        // The fourth text is the order time, as yyyy-MM-dd HH:mm:ss.
        assertTrue(first.get(3).matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));

        // Scrolling to the last row must load more each time: the count reaches 20, then 21 with
        // the last single order.
        for (int count : new int[]{20, 21}) {
            list.setSelection(list.getCount() - 1);
            AppRunner.runUntil(() -> list.getCount() == count);
        }
        // With all 21 shown, scrolling again must load nothing; a runUntil whose condition never
        // holds just lets pending work run to its bound before the count is checked.
        list.setSelection(20);
        AppRunner.runUntil(() -> false, 1);
        assertEquals(21, list.getCount());
    }

    @Test
    public void anEmptyOrderListSaysSo() {
        login(USER_PHONE, "u-10002");
        // A user with no orders gets the empty-list toast instead of rows.
        AppRunner.launch(OrderListActivity.class);
        AppRunner.runUntil(() -> "交易列表为空".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void cardRedeemsOnceAndExtendsTheVip() {
        loginMember();
        StubServer.addCard("VIP0001", "111111", 30, "vip");
        long end = vipEnd(VIP_PHONE);
        CardExchange2Activity card = AppRunner.launch(CardExchange2Activity.class);
        type(card, R.id.card_code_edit, "VIP0001");
        type(card, R.id.card_pwd_edit, "111111");
        // A good card and password redeem: the code field is cleared and the end moves 30 days,
        // 2592000 seconds.
        assertEquals("兑换成功", toastAfterTap(card.findViewById(R.id.ok_btn)));
        assertEquals("", text(card, R.id.card_code_edit));
        assertEquals(end + 30 * DAY, vipEnd(VIP_PHONE));

        type(card, R.id.card_code_edit, "VIP0001");
        type(card, R.id.card_pwd_edit, "111111");
        // The same card again is refused, and the end time does not move.
        assertEquals("该卡已被使用", toastAfterTap(card.findViewById(R.id.ok_btn)));
        assertEquals(end + 30 * DAY, vipEnd(VIP_PHONE));
        // Back reports RESULT_OK to whichever screen opened the card page.
        card.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(card).getResultCode());
    }

    @Test
    public void personalCardScreenRedeemsOnceThenShowsTheServersRefusal() {
        loginMember();
        StubServer.addCard("VIP0002", "222222", 365, "vip");
        long end = vipEnd(VIP_PHONE);
        Intent intent = new Intent().putExtra("BESTV_EXCHANGE_FLAG", "BESTV_VIP_EXCHANGE");
        // A fresh screen for each try; across both tries, only the first adds its 365 days,
        // 31536000 seconds.
        for (String expected : new String[]{"兑换成功", "该卡已被使用"}) {
            CardAndSecretExchangeActivity card = Robolectric.buildActivity(CardAndSecretExchangeActivity.class, intent).setup().get();
            type(card, R.id.card_code_edit, "VIP0002");
            type(card, R.id.card_pwd_edit, "222222");
            assertEquals(expected, toastAfterTap(card.findViewById(R.id.ok_btn)));
        }
        assertEquals(end + 365 * DAY, vipEnd(VIP_PHONE));
    }

    @Test
    public void emptyFieldsAreCaughtOnTheScreen() {
        login(VIP_PHONE, "u-10001");
        // The server is off, so only the screens' own checks of empty fields can answer.
        StubServer.stop();
        CardExchange2Activity card = AppRunner.launch(CardExchange2Activity.class);
        type(card, R.id.card_code_edit, "VIP0001");
        card.findViewById(R.id.ok_btn).performClick();
        CardExchangeActivity coupon = AppRunner.launch(CardExchangeActivity.class);
        coupon.findViewById(R.id.ok_btn).performClick();
        CardAndSecretExchangeActivity personal = Robolectric.buildActivity(CardAndSecretExchangeActivity.class,
                new Intent().putExtra("BESTV_EXCHANGE_FLAG", "BESTV_VIP_EXCHANGE")).setup().get();
        personal.findViewById(R.id.ok_btn).performClick();
        // Code without password on the card screen, then nothing on the coupon screen, then
        // nothing on the personal screen: the last answers with an alert dialog, the other two
        // with exactly two toasts.
        assertEquals("卡号为空", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        AppRunner.runUntil(() -> false, 1);
        assertTrue(ShadowToast.showedToast("请输入密码"));
        assertTrue(ShadowToast.showedToast("请输入兑换码"));
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void couponRedeemsOnceAndExtendsTheVip() {
        loginMember();
        StubServer.addCoupon("CPN0001", 7);
        long end = vipEnd(VIP_PHONE);
        CardExchangeActivity coupon = AppRunner.launch(CardExchangeActivity.class);
        type(coupon, R.id.card_code_edit, "CPN0001");
        // Coupons take only a code; one adds 7 days, 604800 seconds, and only once.
        assertEquals("兑换成功", toastAfterTap(coupon.findViewById(R.id.ok_btn)));
        assertEquals(end + 7 * DAY, vipEnd(VIP_PHONE));
        type(coupon, R.id.card_code_edit, "CPN0001");
        assertEquals("该兑换码已被使用", toastAfterTap(coupon.findViewById(R.id.ok_btn)));
        assertEquals(end + 7 * DAY, vipEnd(VIP_PHONE));
    }

    @Test
    public void cancellingTheAlipayMonthlyPlanAsksFirst() {
        login(VIP_PHONE, "u-10001");
        StubVip.setMonthly(VIP_PHONE, true);
        VipRefundActivity refund = AppRunner.launch(VipRefundActivity.class);
        refund.findViewById(R.id.ll_refund).performClick();
        // Declining the confirm keeps both the plan and the screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppRunner.runUntil(() -> false, 1);
        assertTrue(StubVip.alipayMonthly(VIP_PHONE));
        assertFalse(refund.isFinishing());

        refund.findViewById(R.id.ll_refund).performClick();
        ShadowToast.reset();
        // Reset before confirming so the toast read below comes from the cancellation.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRunner.runUntil(refund::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(refund).getResultCode());
        assertEquals("您已退订成功", ShadowToast.getTextOfLatestToast());
        assertFalse(StubVip.alipayMonthly(VIP_PHONE));
    }
}
