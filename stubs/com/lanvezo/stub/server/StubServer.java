// Stands in for the app's HTTP API servers (api.example and the other placeholder hosts), on loopback.
package com.lanvezo.stub.server;

import com.fasterxml.jackson.core.json.JsonReadFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;

/**
 * A small real server for the app's requests: paths map to handlers, state lives in memory and is
 * seeded from server-data.json. Handlers run one at a time under the class lock. The catalogue,
 * favourites, history, feedback and upgrade handlers are in StubLibrary.
 */
public final class StubServer {

    private static final String DATA_FILE = "stubs/com/lanvezo/stub/server/server-data.json";
    // Comments allowed: the data file starts with one.
    static final ObjectMapper MAPPER = JsonMapper.builder().enable(JsonReadFeature.ALLOW_JAVA_COMMENTS).build();

    /** One route: the reply to a request. */
    interface Handler {
        Reply handle(Call call) throws IOException;
    }

    // A path ending in "/" also answers every path below it.
    private static final Map<String, Handler> ROUTES = new HashMap<>();

    static {
        ROUTES.put("/app/init", StubServer::appInit);
        ROUTES.put("/ad/splash.png", c -> new Reply(200, "image/png", png(0xE63A2E)));
        ROUTES.put("/ad/landing.html", c -> Reply.html(200, "<h1>Ad landing page</h1>"));
        ROUTES.put("/ad/track", StubServer::adTrack);
        // The QQ/WeChat accounts' pictures.
        ROUTES.put("/avatar/", c -> new Reply(200, "image/png", png(0x8E44AD)));
        // Accounts.
        ROUTES.put("/user/info", StubServer::userInfo);
        ROUTES.put("/user/login", only("POST", StubServer::login));
        ROUTES.put("/user/thirdLogin", only("POST", StubServer::thirdLogin));
        ROUTES.put("/user/register", only("POST", StubServer::register));
        ROUTES.put("/user/resetPassword", only("POST", StubServer::resetPassword));
        ROUTES.put("/user/changePassword", only("POST", StubServer::changePassword));
        ROUTES.put("/template/ServicesAgreement.html", c -> Reply.html(200, "<h1>用户协议</h1><p>使用本服务即表示同意本协议。</p>"));
        ROUTES.put("/user/sendcaptcha", only("POST", StubServer::sendCaptcha));
        ROUTES.put("/user/logout", only("POST", StubServer::logout));
        ROUTES.put("/user/editInfo", only("POST", StubServer::editInfo));
        ROUTES.put("/user/migration", only("POST", StubServer::migration));
        ROUTES.put("/user/thirdPartBind", only("POST", StubServer::thirdPartBind));
        // Payment.
        ROUTES.put("/pay/cardPay", only("POST", c -> cardPay(c, "vip")));
        ROUTES.put("/sport/cardPay", only("POST", c -> cardPay(c, "sport")));
        ROUTES.put("/pay/couponPay", only("POST", StubServer::couponPay));
        ROUTES.put("/user/createOrder", only("POST", StubServer::createOrder));
        StubLibrary.addRoutes(ROUTES);
        StubShell.addRoutes(ROUTES);
        StubPlayer.addRoutes(ROUTES);
        StubLive.addRoutes(ROUTES);
        StubLists.addRoutes(ROUTES);
        StubVip.addRoutes(ROUTES);
        StubDownload.addRoutes(ROUTES);
        StubWeb.addRoutes(ROUTES);
    }

    private static HttpServer server;
    private static ExecutorService executor;
    private static JsonNode data;
    private static final Map<Integer, byte[]> pngs = new HashMap<>();
    private static final Random random = new Random();

    // State; reset() puts it back to the data file's.
    private static final Map<String, ObjectNode> users = new LinkedHashMap<>(); // cellphone, or type:openid for QQ/WeChat -> user
    private static final Map<String, String> tokenUsers = new HashMap<>();      // token -> the user's key, "" for a guest
    private static final Map<String, String> deviceTokens = new HashMap<>();    // device_id -> token
    private static final Map<String, String[]> smsCodes = new HashMap<>();      // cellphone -> {code, type}
    private static final Set<String> usedCards = new HashSet<>();               // card_no, cards and coupons
    private static final Set<String> migrated = new HashSet<>();                // email
    // Made only by a test's own call (addCard, addCoupon, addOldAccount).
    private static final ArrayNode cards = MAPPER.createArrayNode();            // {card_no, card_pwd, vip_days, kind}
    private static final ArrayNode coupons = MAPPER.createArrayNode();          // {card_no, vip_days}
    private static final ArrayNode oldAccounts = MAPPER.createArrayNode();      // {email, password, vip_days}
    static final Map<String, ObjectNode> orders = new LinkedHashMap<>(); // orderId -> order
    private static final List<String> events = new ArrayList<>();
    static boolean adEnabled;
    private static int orderSeq;

    private StubServer() {
    }

    // ---- Java API ----

    /** Starts on 127.0.0.1:port with the data file's state; does nothing if already on that port. */
    public static synchronized void start(int port) {
        if (server != null && server.getAddress().getPort() == port) {
            return;
        }
        stop();
        reset();
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot bind 127.0.0.1:" + port, e);
        }
        server.createContext("/", StubServer::dispatch);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    public static synchronized void reset() {
        users.clear();
        for (JsonNode u : data().path("users")) {
            users.put(u.path("cellphone").asText(), u.deepCopy());
        }
        tokenUsers.clear();
        deviceTokens.clear();
        smsCodes.clear();
        usedCards.clear();
        migrated.clear();
        cards.removeAll();
        coupons.removeAll();
        oldAccounts.removeAll();
        orders.clear();
        events.clear();
        adEnabled = data().path("adEnabled").asBoolean(true);
        orderSeq = 0;
        StubLibrary.reset();
        StubVip.reset();
    }

    /** Logs the user in: the user's token, made on the first call. */
    public static synchronized String tokenForUser(String cellphone) {
        if (!users.containsKey(cellphone)) {
            throw new IllegalArgumentException("no user " + cellphone);
        }
        for (Map.Entry<String, String> e : tokenUsers.entrySet()) {
            if (cellphone.equals(e.getValue())) {
                return e.getKey();
            }
        }
        String token = UUID.randomUUID().toString();
        tokenUsers.put(token, cellphone);
        return token;
    }

    /** Makes the user a member for the days, as a paid order would. */
    public static synchronized void addVipDays(String cellphone, int days) {
        ObjectNode user = users.get(cellphone);
        if (user == null) {
            throw new IllegalArgumentException("no user " + cellphone);
        }
        addVipDays(user, days);
    }

    /** A recharge card of the kind ("vip" or "sport") worth the days, redeemable once. */
    public static synchronized void addCard(String cardNo, String cardPwd, int days, String kind) {
        cards.addObject().put("card_no", cardNo).put("card_pwd", cardPwd).put("vip_days", days).put("kind", kind);
    }

    /** A coupon worth the days, redeemable once. */
    public static synchronized void addCoupon(String cardNo, int days) {
        coupons.addObject().put("card_no", cardNo).put("vip_days", days);
    }

    /** An old basketball account whose VIP days a migration moves, once. */
    public static synchronized void addOldAccount(String email, String password, int days) {
        oldAccounts.addObject().put("email", email).put("password", password).put("vip_days", days);
    }

    /** /app/init answers this token for the device. */
    public static synchronized void bindDevice(String deviceId, String token) {
        deviceTokens.put(deviceId, token);
    }

    public static synchronized void setAdEnabled(boolean enabled) {
        adEnabled = enabled;
    }

    public static synchronized List<String> trackedEvents() {
        return new ArrayList<>(events);
    }

    /** The last SMS code sent to the phone and not yet used, as read from the phone; null if none. */
    public static synchronized String smsCode(String cellphone) {
        String[] sms = smsCodes.get(cellphone);
        return sms == null ? null : sms[0];
    }

    /** The payment platform's notice: the order is paid and its VIP days are added. */
    public static synchronized void markOrderPaid(String orderId) {
        ObjectNode order = orders.get(orderId);
        if (order == null) {
            throw new IllegalArgumentException("no order " + orderId);
        }
        if (order.path("pay_status").asInt() == 1) {
            return;
        }
        ObjectNode user = userByUuid(order.path("uuid").asText());
        if (user != null) {
            addVipDays(user, order.path("vip_days").asInt());
        }
        order.put("pay_status", 1).put("pay_status_desc", "已支付");
    }

    /** The user's VIP end time in epoch seconds, "0" when never VIP. */
    public static synchronized String vipEndTime(String cellphone) {
        ObjectNode user = users.get(cellphone);
        if (user == null) {
            throw new IllegalArgumentException("no user " + cellphone);
        }
        return String.valueOf(epochSeconds(user.path("vip_end_time").asText("")));
    }

    /** The contents of the feedback received, oldest first. */
    public static synchronized List<String> feedbacks() {
        return StubLibrary.feedbacks();
    }

    /** The fields of the last feedback received (content, contact, vid, type, token); null if none. */
    public static synchronized Map<String, String> lastFeedback() {
        return StubLibrary.lastFeedback();
    }

    /** The user's nickname; null if no such user. */
    public static synchronized String nickname(String cellphone) {
        ObjectNode user = users.get(cellphone);
        return user == null ? null : user.path("nickname").asText();
    }

    /** The TV box the user's phone is bound to; null if none. */
    public static synchronized String boundBox(String cellphone) {
        ObjectNode user = users.get(cellphone);
        return user == null ? null : StubLibrary.boundBox(user.path("uuid").asText());
    }

    // ---- App start and ads ----

    private static Reply appInit(Call c) throws IOException {
        String deviceId = c.json().path("device_id").asText("");
        String token = deviceTokens.get(deviceId);
        if (token == null) {
            token = UUID.randomUUID().toString();
            tokenUsers.put(token, "");
            deviceTokens.put(deviceId, token);
        }
        ObjectNode init = MAPPER.createObjectNode();
        init.put("activityUrl", data().path("init").path("activityUrl").asText(""));
        if (adEnabled) {
            String base = c.base();
            ObjectNode ad = init.putObject("ad_mplus");
            ad.putArray("mtr").addObject().put("url", base + "/ad/splash.png").put("localImgPath", "");
            ad.put("cu", base + "/ad/landing.html");
            ad.putArray("pv").add(base + "/ad/track?e=pv");
            ad.putArray("cl").add(base + "/ad/track?e=cl");
            ArrayNode close = ad.putArray("close");
            close.addObject().put("type", 1).put("url", base + "/ad/track?e=close1");
            close.addObject().put("type", 2).put("url", base + "/ad/track?e=close2");
        }
        init.set("module", data().path("init").path("module").deepCopy());
        ObjectNode out = ok().put("token", token);
        out.set("init", init);
        return Reply.json(200, out);
    }

    private static Reply adTrack(Call c) throws IOException {
        String e = c.param("e");
        events.add(e == null ? "" : e);
        return Reply.json(200, MAPPER.createObjectNode().put("code", 0));
    }

    // ---- Accounts ----

    private static Reply userInfo(Call c) throws IOException {
        ObjectNode user = userOf(c.param("token"));
        if (user == null) {
            return relogin();
        }
        long begin = epochSeconds(user.path("vip_begin_time").asText(""));
        long end = epochSeconds(user.path("vip_end_time").asText(""));
        int gender = user.path("gender").asInt(0);
        ObjectNode out = ok();
        ObjectNode d = out.putObject("data");
        d.put("uuid", user.path("uuid").asText());
        d.put("nickname", user.path("nickname").asText());
        d.put("cellphone", user.path("cellphone").asText());
        d.put("avatar", user.path("avatar").asText(""));
        d.put("birthday", user.path("birthday").asText(""));
        d.put("gender", gender);
        d.put("gender_desc", gender == 1 ? "男" : gender == 2 ? "女" : "保密");
        d.put("register_time", user.path("register_time").asText(""));
        d.put("vip_begin_time", String.valueOf(begin));
        d.put("vip_end_time", String.valueOf(end));
        d.put("vip_begin_time_desc", begin == 0 ? "" : format("yyyy-MM-dd").format(new Date(begin * 1000L)));
        d.put("vip_end_time_desc", end == 0 ? "" : format("yyyy-MM-dd").format(new Date(end * 1000L)));
        d.put("is_vip", end * 1000L > System.currentTimeMillis() ? 1 : 0);
        d.put("thd_first_login", "0");
        return Reply.json(200, out);
    }

    /** Phone and password; the user's session token and id. */
    private static Reply login(Call c) throws IOException {
        String phone = c.field("cellphone");
        ObjectNode user = phone == null ? null : users.get(phone);
        if (user == null || !user.path("password").asText().equals(c.field("password"))) {
            return fail(1, "手机号或密码错误");
        }
        return session(phone, c.field("token"));
    }

    /** A QQ ("qq") or WeChat ("weixin") account: its user, made on the first login. */
    private static Reply thirdLogin(Call c) throws IOException {
        String type = c.field("type");
        String openid = trim(c.field("openid"));
        if (!"qq".equals(type) && !"weixin".equals(type) || openid.isEmpty()) {
            return fail(1, "第三方账号信息不完整");
        }
        String key = type + ":" + openid;
        if (!users.containsKey(key)) {
            String nickname = trim(c.field("nickname"));
            users.put(key, newUser("", "", nickname.isEmpty() ? "用户" + openid : nickname).put("avatar", trim(c.field("avatar"))));
        }
        return session(key, c.field("token"));
    }

    /** A new account for a phone, with a type "0" SMS code; answers as a login. */
    private static Reply register(Call c) throws IOException {
        String phone = c.field("cellphone");
        String password = c.field("password");
        if (!isCellphone(phone)) {
            return fail(1, "手机号格式不正确");
        }
        if (users.containsKey(phone)) {
            return fail(1, "该手机号已注册");
        }
        if (!isPassword(password)) {
            return fail(1, "密码长度应为6-16位");
        }
        if (!takeSmsCode(phone, "0", c.field("captcha"))) {
            return fail(1, "验证码错误");
        }
        users.put(phone, newUser(phone, password, phone));
        return session(phone, c.field("token"));
    }

    /** A new password for a phone's account, with a type "1" SMS code. */
    private static Reply resetPassword(Call c) throws IOException {
        String phone = c.field("cellphone");
        String password = c.field("password");
        ObjectNode user = phone == null ? null : users.get(phone);
        if (user == null) {
            return fail(1, "该手机号未注册");
        }
        if (!isPassword(password)) {
            return fail(1, "密码长度应为6-16位");
        }
        if (!takeSmsCode(phone, "1", c.field("captcha"))) {
            return fail(1, "验证码错误");
        }
        user.put("password", password);
        return Reply.json(200, ok());
    }

    /** The logged-in user's new password, given the old one. */
    private static Reply changePassword(Call c) throws IOException {
        ObjectNode user = userOf(c.field("token"));
        if (user == null) {
            return relogin();
        }
        if (!user.path("password").asText().equals(c.field("oldPassword"))) {
            return fail(1, "原密码错误");
        }
        String password = c.field("password");
        if (!isPassword(password)) {
            return fail(1, "密码长度应为6-16位");
        }
        user.put("password", password);
        return Reply.json(200, ok());
    }

    /**
     * The answer to a login: the session token of the user under the key, and the user's id. The device
     * that owns the token sent is bound to the session, so /app/init answers it after a restart.
     */
    private static Reply session(String key, String sent) throws IOException {
        String token = tokenForUser(key);
        deviceTokens.replaceAll((device, t) -> t.equals(sent) ? token : t);
        ObjectNode out = ok();
        out.putObject("result").put("token", token).put("userId", users.get(key).path("uuid").asText()).put("opgToken", "");
        return Reply.json(200, out);
    }

    private static ObjectNode newUser(String phone, String password, String nickname) {
        ObjectNode user = MAPPER.createObjectNode();
        user.put("uuid", UUID.randomUUID().toString()).put("cellphone", phone).put("password", password);
        user.put("nickname", nickname).put("gender", 0).put("birthday", "");
        user.put("register_time", time(System.currentTimeMillis() / 1000L));
        return user.put("vip_begin_time", "").put("vip_end_time", "");
    }

    /** Whether the code is the phone's last SMS code of the type; a right code is used up. */
    private static boolean takeSmsCode(String phone, String type, String code) {
        String[] sms = smsCodes.get(phone);
        if (sms == null || !type.equals(sms[1]) || !sms[0].equals(code)) {
            return false;
        }
        smsCodes.remove(phone);
        return true;
    }

    /** Type "0" (register) needs a phone with no account; "1" (reset password, bind) any phone. */
    private static Reply sendCaptcha(Call c) throws IOException {
        String phone = c.param("cellphone");
        String type = c.param("type");
        if (!isCellphone(phone)) {
            return fail(1, "手机号格式不正确");
        }
        if (!"0".equals(type) && !"1".equals(type)) {
            return fail(1, "验证码类型不正确");
        }
        if ("0".equals(type) && users.containsKey(phone)) {
            return fail(1, "该手机号已注册");
        }
        smsCodes.put(phone, new String[] {String.format("%06d", random.nextInt(1000000)), type});
        return Reply.json(200, ok());
    }

    private static Reply logout(Call c) throws IOException {
        String token = c.param("token");
        if (token == null || tokenUsers.remove(token) == null) {
            return relogin();
        }
        deviceTokens.values().removeIf(token::equals);
        return Reply.json(200, ok());
    }

    private static Reply editInfo(Call c) throws IOException {
        ObjectNode user = userOf(c.field("token"));
        if (user == null) {
            return relogin();
        }
        String nickname = c.field("nickname");
        String birthday = c.field("birthday");
        String gender = c.field("gender");
        if (nickname != null && nickname.trim().isEmpty()) {
            return fail(1, "昵称不能为空");
        }
        if (nickname != null && nickname.length() > 20) {
            return fail(1, "昵称不能超过20个字");
        }
        if (birthday != null && !isDate(birthday)) {
            return fail(1, "生日格式不正确");
        }
        if (gender != null && !gender.matches("[012]")) {
            return fail(1, "性别不正确");
        }
        if (nickname != null) {
            user.put("nickname", nickname.trim());
        }
        if (birthday != null) {
            user.put("birthday", birthday);
        }
        if (gender != null) {
            user.put("gender", Integer.parseInt(gender));
        }
        return Reply.json(200, ok());
    }

    /** Moves an old basketball account's VIP days to the user, once per account. */
    private static Reply migration(Call c) throws IOException {
        ObjectNode user = userOf(c.param("token"));
        if (user == null) {
            return relogin();
        }
        String email = trim(c.param("email"));
        JsonNode account = find(oldAccounts, "email", email);
        if (account == null || !account.path("password").asText().equals(c.param("password"))) {
            return fail(1, "邮箱或密码错误");
        }
        if (!migrated.add(email)) {
            return fail(1, "该账号已迁移");
        }
        addVipDays(user, account.path("vip_days").asInt());
        return Reply.json(200, ok());
    }

    /** Binds a phone (with a type "1" SMS code) and a password to the user. */
    private static Reply thirdPartBind(Call c) throws IOException {
        ObjectNode user = userOf(c.param("token"));
        if (user == null) {
            return relogin();
        }
        String phone = c.param("cellphone");
        String password = c.param("password");
        if (!isCellphone(phone)) {
            return fail(1, "手机号格式不正确");
        }
        if (password == null || password.length() < 6 || password.length() > 16) {
            return fail(1, "密码长度应为6-16位");
        }
        String[] sms = smsCodes.get(phone);
        if (sms == null || !"1".equals(sms[1]) || !sms[0].equals(c.param("captcha"))) {
            return fail(1, "验证码错误");
        }
        String old = keyOf(user);
        if (!phone.equals(old) && users.containsKey(phone)) {
            return fail(1, "该手机号已被其他账号绑定");
        }
        smsCodes.remove(phone);
        users.remove(old);
        users.put(phone, user.put("cellphone", phone).put("password", password));
        tokenUsers.replaceAll((token, p) -> p.equals(old) ? phone : p);
        return Reply.json(200, ok());
    }

    // ---- Payment ----

    /** A recharge card of the kind ("vip" or "sport"), each card once. */
    private static Reply cardPay(Call c, String kind) throws IOException {
        ObjectNode user = userOf(c.param("token"));
        if (user == null) {
            return relogin();
        }
        String no = trim(c.param("card_no"));
        JsonNode card = find(cards, "card_no", no);
        if (card == null || !card.path("card_pwd").asText().equals(trim(c.param("card_pwd")))) {
            return fail(1, "卡号或密码错误");
        }
        if (!kind.equals(card.path("kind").asText())) {
            return fail(1, "该卡不能在此兑换");
        }
        if (!usedCards.add(no)) {
            return fail(1, "该卡已被使用");
        }
        addVipDays(user, card.path("vip_days").asInt());
        return Reply.json(200, ok());
    }

    private static Reply couponPay(Call c) throws IOException {
        ObjectNode user = userOf(c.param("token"));
        if (user == null) {
            return relogin();
        }
        String no = trim(c.param("card_no"));
        JsonNode coupon = find(coupons, "card_no", no);
        if (coupon == null) {
            return fail(1, "兑换码错误");
        }
        if (!usedCards.add(no)) {
            return fail(1, "该兑换码已被使用");
        }
        addVipDays(user, coupon.path("vip_days").asInt());
        return Reply.json(200, ok());
    }

    /** An unpaid order; its data is what the Alipay or WeChat SDK is handed (credentials blank). */
    private static Reply createOrder(Call c) throws IOException {
        ObjectNode user = userOf(c.param("token"));
        if (user == null) {
            return relogin();
        }
        String payType = c.param("payType");
        if (!"1".equals(payType) && !"2".equals(payType)) {
            return fail(1, "不支持的支付方式");
        }
        JsonNode product = find(data().path("products"), "product_id", trim(c.param("productId")));
        if (product == null) {
            return fail(1, "产品不存在");
        }
        long now = System.currentTimeMillis() / 1000L;
        String orderId = format("yyyyMMddHHmmss").format(new Date(now * 1000L)) + String.format("%04d", ++orderSeq);
        String name = product.path("product_name").asText();
        String fee = product.path("price").asText();
        ObjectNode order = MAPPER.createObjectNode();
        order.put("orderId", orderId).put("uuid", user.path("uuid").asText());
        order.put("productId", product.path("product_id").asText()).put("product_name", name);
        order.put("subject", name).put("body", name).put("total_fee", fee);
        order.put("vip_days", product.path("vip_days").asInt());
        order.put("pay_type", payType).put("pay_type_desc", "1".equals(payType) ? "支付宝" : "微信支付");
        order.put("pay_status", 0).put("pay_status_desc", "未支付");
        order.put("create_time", time(now));
        orders.put(orderId, order);

        ObjectNode out = ok();
        ObjectNode d = out.putObject("data");
        if ("1".equals(payType)) {
            d.put("payType", payType).put("out_trade_no", orderId).put("total_fee", fee);
            d.put("subject", name).put("body", name).put("partner", "").put("seller", "");
            d.put("private_pem", "").put("public_pem", "").put("return_url", "").put("notify_url", "");
        } else {
            d.put("appid", "").put("partnerid", "").put("prepayid", orderId);
            d.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
            d.put("timestamp", String.valueOf(now)).put("package", "Sign=WXPay").put("sign", "");
        }
        return Reply.json(200, out);
    }

    // ---- Helpers ----

    /** The user bound to a token; null for a guest, unknown or missing token. */
    static ObjectNode userOf(String token) {
        String phone = token == null ? null : tokenUsers.get(token);
        return phone == null || phone.isEmpty() ? null : users.get(phone);
    }

    /** The key the user is kept under: the phone, or type:openid for a QQ/WeChat user. */
    private static String keyOf(ObjectNode user) {
        for (Map.Entry<String, ObjectNode> e : users.entrySet()) {
            if (e.getValue() == user) {
                return e.getKey();
            }
        }
        return null;
    }

    private static ObjectNode userByUuid(String uuid) {
        for (ObjectNode user : users.values()) {
            if (user.path("uuid").asText().equals(uuid)) {
                return user;
            }
        }
        return null;
    }

    /** Adds days to the VIP end time, counted from now when it has passed. */
    private static void addVipDays(ObjectNode user, int days) {
        long now = System.currentTimeMillis() / 1000L;
        long end = epochSeconds(user.path("vip_end_time").asText(""));
        if (end < now) {
            user.put("vip_begin_time", time(now));
            end = now;
        }
        user.put("vip_end_time", time(end + days * 86400L));
    }

    /** The element of an array whose field has the value; null if none. */
    static JsonNode find(JsonNode array, String field, String value) {
        for (JsonNode e : array) {
            if (e.path(field).asText().equals(value)) {
                return e;
            }
        }
        return null;
    }

    static ObjectNode ok() {
        return MAPPER.createObjectNode().put("code", 0).put("error", "");
    }

    static ObjectNode error(int code, String error) {
        return MAPPER.createObjectNode().put("code", code).put("error", error);
    }

    static Reply fail(int code, String error) throws IOException {
        return Reply.json(200, error(code, error));
    }

    /** The answer to a request that needs a logged-in user. */
    static Reply relogin() throws IOException {
        return fail(20036, "请重新登录");
    }

    /** The handler for one HTTP method only. */
    static Handler only(String method, Handler handler) {
        return c -> method.equals(c.method()) ? handler.handle(c) : Reply.json(405, error(405, "不支持的请求方法"));
    }

    private static boolean isPassword(String s) {
        return s != null && s.length() >= 6 && s.length() <= 16;
    }

    private static boolean isCellphone(String s) {
        return s != null && s.matches("1\\d{10}");
    }

    private static boolean isDate(String s) {
        SimpleDateFormat f = format("yyyy-MM-dd");
        f.setLenient(false);
        try {
            return s.matches("\\d{4}-\\d{2}-\\d{2}") && f.parse(s) != null;
        } catch (ParseException e) {
            return false;
        }
    }

    private static String trim(String s) {
        return s == null ? "" : s.trim();
    }

    /** "yyyy-MM-dd HH:mm:ss" (Beijing time) to epoch seconds; 0 when blank. */
    static long epochSeconds(String time) {
        try {
            return time.isEmpty() ? 0 : format("yyyy-MM-dd HH:mm:ss").parse(time).getTime() / 1000L;
        } catch (ParseException e) {
            return 0;
        }
    }

    /** Epoch seconds to "yyyy-MM-dd HH:mm:ss" (Beijing time). */
    private static String time(long seconds) {
        return format("yyyy-MM-dd HH:mm:ss").format(new Date(seconds * 1000L));
    }

    private static SimpleDateFormat format(String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern);
        f.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        return f;
    }

    /** The data file, from the project root, else from the class path. */
    static synchronized JsonNode data() {
        if (data == null) {
            File file = new File(DATA_FILE);
            try (InputStream in = file.isFile() ? new java.io.FileInputStream(file)
                    : StubServer.class.getResourceAsStream("server-data.json")) {
                if (in == null) {
                    throw new IllegalStateException("server-data.json not found");
                }
                data = MAPPER.readTree(in);
            } catch (IOException e) {
                throw new IllegalStateException("cannot read server-data.json", e);
            }
        }
        return data;
    }

    /** A 64x32 solid-colour PNG, made once per colour. */
    static synchronized byte[] png(int rgb) throws IOException {
        byte[] png = pngs.get(rgb);
        if (png == null) {
            BufferedImage image = new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(new Color(rgb));
            g.fillRect(0, 0, 64, 32);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            png = out.toByteArray();
            pngs.put(rgb, png);
        }
        return png;
    }

    private static Handler route(String path) {
        Handler handler = ROUTES.get(path);
        for (Map.Entry<String, Handler> e : ROUTES.entrySet()) {
            String prefix = e.getKey();
            if (handler == null && prefix.endsWith("/") && path.startsWith(prefix) && path.length() > prefix.length()) {
                handler = e.getValue();
            }
        }
        return handler;
    }

    private static void dispatch(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Call call = new Call(ex);
            Handler handler = route(ex.getRequestURI().getPath());
            synchronized (StubServer.class) {
                reply = handler != null ? handler.handle(call) : Reply.json(404, error(404, "not found"));
            }
        } catch (Exception e) {
            reply = Reply.json(500, error(500, String.valueOf(e)));
        }
        if (reply == null) { // The handler wrote the reply itself (StubDownload).
            return;
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    static Map<String, String> parseForm(String s) {
        Map<String, String> map = new LinkedHashMap<>();
        for (String pair : s == null || s.isEmpty() ? new String[0] : s.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                map.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (IOException | IllegalArgumentException e) {
                map.put(key, value);
            }
        }
        return map;
    }

    /** A request: its method, path, query, form and JSON body. */
    static final class Call {
        final HttpExchange exchange;
        final String body;
        final Map<String, String> query;

        Call(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] b = new byte[4096];
                for (int n; (n = in.read(b)) > 0; ) {
                    buf.write(b, 0, n);
                }
            }
            this.body = new String(buf.toByteArray(), StandardCharsets.UTF_8);
            this.query = parseForm(exchange.getRequestURI().getRawQuery());
        }

        String method() {
            return exchange.getRequestMethod().toUpperCase();
        }

        String path() {
            return exchange.getRequestURI().getPath();
        }

        /** A query parameter, else a form field of the body. */
        String param(String name) {
            return query.containsKey(name) ? query.get(name) : parseForm(body).get(name);
        }

        /** A field of the body, form or JSON, else a query parameter. */
        String field(String name) {
            JsonNode value = json().get(name);
            return value != null ? value.asText() : query.get(name);
        }

        /** The body as JSON of any kind; null when it is no JSON. */
        JsonNode tree() {
            try {
                return MAPPER.readTree(body);
            } catch (IOException notJson) {
                return null;
            }
        }

        /** The body as a JSON object whatever its content type; its form fields when it is no JSON. */
        ObjectNode json() {
            JsonNode node = tree();
            if (node != null && node.isObject()) {
                return (ObjectNode) node;
            }
            ObjectNode form = MAPPER.createObjectNode();
            parseForm(body).forEach(form::put);
            return form;
        }

        /** http://host of the request, for absolute URLs. */
        String base() {
            String host = exchange.getRequestHeaders().getFirst("Host");
            return "http://" + (host != null ? host : "127.0.0.1:" + exchange.getLocalAddress().getPort());
        }
    }

    /** A reply: status, content type and body. */
    static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Reply json(int status, JsonNode node) throws IOException {
            return new Reply(status, "application/json; charset=UTF-8", MAPPER.writeValueAsBytes(node));
        }

        static Reply html(int status, String body) {
            return new Reply(status, "text/html; charset=UTF-8", ("<html><head><meta charset=\"UTF-8\"></head><body>"
                    + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
        }
    }
}
