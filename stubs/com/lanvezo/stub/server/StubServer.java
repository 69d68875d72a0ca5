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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;

/**
 * A small real server for the app's requests: paths map to handlers, state lives in memory and is
 * seeded from server-data.json. Handlers run one at a time under the class lock.
 */
public final class StubServer {

    private static final String DATA_FILE = "stubs/com/lanvezo/stub/server/server-data.json";
    // Comments allowed: the data file starts with one.
    private static final ObjectMapper MAPPER = JsonMapper.builder().enable(JsonReadFeature.ALLOW_JAVA_COMMENTS).build();

    /** One route: the reply to a request. */
    interface Handler {
        Reply handle(Call call) throws IOException;
    }

    private static final Map<String, Handler> ROUTES = new HashMap<>();

    static {
        ROUTES.put("/app/init", StubServer::appInit);
        ROUTES.put("/ad/splash.png", c -> new Reply(200, "image/png", splashPng()));
        ROUTES.put("/ad/landing.html", c -> new Reply(200, "text/html; charset=UTF-8",
                "<html><body><h1>Ad landing page</h1></body></html>".getBytes(StandardCharsets.UTF_8)));
        ROUTES.put("/ad/track", StubServer::adTrack);
        ROUTES.put("/user/info", StubServer::userInfo);
    }

    private static HttpServer server;
    private static ExecutorService executor;
    private static JsonNode data;
    private static byte[] splashPng;

    // State; reset() puts it back to the data file's.
    private static final Map<String, ObjectNode> users = new LinkedHashMap<>(); // cellphone -> user
    private static final Map<String, String> tokenUsers = new HashMap<>();      // token -> cellphone, "" for a guest
    private static final Map<String, String> deviceTokens = new HashMap<>();    // device_id -> token
    private static final List<String> events = new ArrayList<>();
    private static boolean adEnabled;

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
            users.put(u.path("cellphone").asText(), (ObjectNode) u.deepCopy());
        }
        tokenUsers.clear();
        deviceTokens.clear();
        events.clear();
        adEnabled = data().path("adEnabled").asBoolean(true);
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

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        start(port);
        System.out.println("StubServer on http://127.0.0.1:" + port);
    }

    // ---- Handlers ----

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

    private static Reply userInfo(Call c) throws IOException {
        ObjectNode user = userOf(c.param("token"));
        if (user == null) {
            return Reply.json(200, MAPPER.createObjectNode().put("code", 20036).put("error", "请重新登录"));
        }
        long begin = epochSeconds(user.path("vip_begin_time").asText(""));
        long end = epochSeconds(user.path("vip_end_time").asText(""));
        int gender = user.path("gender").asInt(0);
        ObjectNode out = ok();
        ObjectNode d = out.putObject("data");
        d.put("uuid", user.path("uuid").asText());
        d.put("nickname", user.path("nickname").asText());
        d.put("cellphone", user.path("cellphone").asText());
        d.put("avatar", "");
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

    // ---- Helpers ----

    /** The user bound to a token; null for a guest, unknown or missing token. */
    private static ObjectNode userOf(String token) {
        String phone = token == null ? null : tokenUsers.get(token);
        return phone == null || phone.isEmpty() ? null : users.get(phone);
    }

    private static ObjectNode ok() {
        return MAPPER.createObjectNode().put("code", 0).put("error", "");
    }

    /** "yyyy-MM-dd HH:mm:ss" (Beijing time) to epoch seconds; 0 when blank. */
    private static long epochSeconds(String time) {
        try {
            return time.isEmpty() ? 0 : format("yyyy-MM-dd HH:mm:ss").parse(time).getTime() / 1000L;
        } catch (ParseException e) {
            return 0;
        }
    }

    private static SimpleDateFormat format(String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern);
        f.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        return f;
    }

    /** The data file, from the project root, else from the class path. */
    private static synchronized JsonNode data() {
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

    /** A 64x32 solid-colour PNG, made once. */
    private static synchronized byte[] splashPng() throws IOException {
        if (splashPng == null) {
            BufferedImage image = new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(new Color(0xE6, 0x3A, 0x2E));
            g.fillRect(0, 0, 64, 32);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            splashPng = out.toByteArray();
        }
        return splashPng;
    }

    private static void dispatch(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Call call = new Call(ex);
            Handler handler = ROUTES.get(ex.getRequestURI().getPath());
            synchronized (StubServer.class) {
                reply = handler != null ? handler.handle(call)
                        : Reply.json(404, MAPPER.createObjectNode().put("code", 404).put("error", "not found"));
            }
        } catch (Exception e) {
            reply = Reply.json(500, MAPPER.createObjectNode().put("code", 500).put("error", String.valueOf(e)));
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

    /** A request: its query, form and JSON body. */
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

        /** A query parameter, else a form field of the body. */
        String param(String name) {
            return query.containsKey(name) ? query.get(name) : parseForm(body).get(name);
        }

        /** The body as a JSON object whatever its content type; its form fields when it is no JSON. */
        ObjectNode json() {
            try {
                JsonNode node = MAPPER.readTree(body);
                if (node != null && node.isObject()) {
                    return (ObjectNode) node;
                }
            } catch (IOException notJson) {
                // Read as a form below.
            }
            ObjectNode node = MAPPER.createObjectNode();
            parseForm(body).forEach(node::put);
            return node;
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
    }
}
