// Stands in for the app's video, favourites, history, feedback and upgrade services; part of StubServer.
package com.lanvezo.stub.server;

import static com.lanvezo.stub.server.StubServer.MAPPER;
import static com.lanvezo.stub.server.StubServer.data;
import static com.lanvezo.stub.server.StubServer.fail;
import static com.lanvezo.stub.server.StubServer.ok;
import static com.lanvezo.stub.server.StubServer.only;
import static com.lanvezo.stub.server.StubServer.userOf;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.lanvezo.stub.server.StubServer.Call;
import com.lanvezo.stub.server.StubServer.Handler;
import com.lanvezo.stub.server.StubServer.Reply;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The catalogue's programs, per-user favourites (bookmarks) and history, the TV-box link, feedback
 * and upgrade. Its state is StubServer's and is guarded by StubServer's class lock.
 */
final class StubLibrary {

    // uuid -> vid -> mark: bookmarks {vid,time,origin}, history {vid,num,watched,time,origin}.
    private static final Map<String, Map<Integer, ObjectNode>> bookmarks = new HashMap<>();
    private static final Map<String, Map<Integer, ObjectNode>> history = new HashMap<>();
    private static final Map<String, String> boxes = new HashMap<>(); // uuid -> bound box uid
    private static final List<ObjectNode> feedbacks = new ArrayList<>();

    private StubLibrary() {
    }

    static void addRoutes(Map<String, Handler> routes) {
        // Favourites and history.
        routes.put("/multi-screen-interaction/bookmark/", StubLibrary::bookmark);
        routes.put("/multi-screen-interaction/user", StubLibrary::multiScreenUser);
        routes.put("/bookmark/list", only("GET", c -> bookmarkList(c, null)));
        routes.put("/bookmark/sync", only("POST", StubLibrary::bookmarkSync));
        routes.put("/bookmark/delete", only("POST", StubLibrary::bookmarkDelete));
        routes.put("/history/list", only("GET", c -> historyList(c, null)));
        routes.put("/history/sync", only("POST", StubLibrary::historySync));
        routes.put("/history/delete", only("POST", StubLibrary::historyDelete));
        // Programs.
        routes.put("/video/video_rate", only("GET", StubLibrary::videoRate));
        routes.put("/video/recommend", only("GET", StubLibrary::recommend));
        routes.put("/video/category_list", only("GET", StubLibrary::categoryList));
        routes.put("/video/category_go", only("GET", StubLibrary::categoryGo));
        routes.put("/img/", c -> new Reply(200, "image/png", StubServer.png(0x2E6FE6)));
        routes.put("/media/", StubLibrary::media);
        // Feedback and upgrade.
        routes.put("/feedback/options", only("GET", c -> Reply.json(200, ok().set("data", data().path("feedbackOptions")))));
        routes.put("/feedback", only("POST", StubLibrary::feedback));
        routes.put("/upgrade/check", only("GET", StubLibrary::upgradeCheck));
        routes.put("/upgrade/app.apk", c -> new Reply(200, "application/vnd.android.package-archive",
                "PK\u0003\u0004 stand-in apk".getBytes(StandardCharsets.ISO_8859_1)));
    }

    static void reset() {
        bookmarks.clear();
        history.clear();
        boxes.clear();
        feedbacks.clear();
        for (Map.Entry<String, JsonNode> seed : data().path("bookmarks").properties()) {
            for (JsonNode m : seed.getValue()) {
                addBookmark(marks(bookmarks, seed.getKey()), m.path("vid").asInt(), m.path("time").asLong(), "");
            }
        }
        for (Map.Entry<String, JsonNode> seed : data().path("history").properties()) {
            for (JsonNode m : seed.getValue()) {
                addHistory(marks(history, seed.getKey()), m.path("vid").asInt(), m.path("num").asInt(1),
                        m.path("watched").asLong(), m.path("time").asLong(), "");
            }
        }
    }

    static List<String> feedbacks() {
        List<String> contents = new ArrayList<>();
        for (ObjectNode f : feedbacks) {
            contents.add(f.path("content").asText());
        }
        return contents;
    }

    static Map<String, String> lastFeedback() {
        if (feedbacks.isEmpty()) {
            return null;
        }
        Map<String, String> fields = new LinkedHashMap<>();
        feedbacks.get(feedbacks.size() - 1).properties().forEach(e -> fields.put(e.getKey(), e.getValue().asText()));
        return fields;
    }

    static String boundBox(String uuid) {
        return boxes.get(uuid);
    }

    // ---- Favourites and history ----

    /** POST adds or updates the bookmark of {vid} (form time, unix seconds); DELETE removes it. */
    private static Reply bookmark(Call c) throws IOException {
        ObjectNode user = userOf(c.param("token"));
        if (user == null) {
            return StubServer.relogin();
        }
        int vid = toInt(c.path().substring("/multi-screen-interaction/bookmark/".length()));
        Map<Integer, ObjectNode> marks = marks(bookmarks, uuid(user));
        if ("DELETE".equals(c.method())) {
            marks.remove(vid);
        } else if (!"POST".equals(c.method())) {
            return Reply.json(405, StubServer.error(405, "不支持的请求方法"));
        } else if (!addBookmark(marks, vid, toLong(c.param("time")), "")) {
            return fail(1, "节目不存在");
        }
        return Reply.json(200, ok());
    }

    /**
     * A JSON object {device,bookmarks,history} uploads the box's lists (origin "TV") and binds the
     * box; any other body (the box uid) or a DELETE unbinds it.
     */
    private static Reply multiScreenUser(Call c) throws IOException {
        ObjectNode user = userOf(c.param("token"));
        if (user == null) {
            return StubServer.relogin();
        }
        JsonNode body = c.tree();
        if ("POST".equals(c.method()) && body != null && body.isObject()) {
            for (JsonNode m : body.path("bookmarks")) {
                syncBookmark(marks(bookmarks, uuid(user)), m, "TV");
            }
            for (JsonNode m : body.path("history")) {
                syncHistory(marks(history, uuid(user)), m, "TV");
            }
            String device = body.path("device").asText("");
            if (!device.isEmpty()) {
                boxes.put(uuid(user), device);
            }
        } else if ("POST".equals(c.method()) || "DELETE".equals(c.method())) {
            String box = body != null && body.isValueNode() ? body.asText() : c.body.trim();
            if (box.isEmpty() || box.equals(boxes.get(uuid(user)))) {
                boxes.remove(uuid(user));
            }
        } else {
            return Reply.json(405, StubServer.error(405, "不支持的请求方法"));
        }
        return Reply.json(200, ok());
    }

    /** Raw body: [{vid:int,time:long,deleted:int}]; deleted 1 removes, any other value adds. */
    private static Reply bookmarkSync(Call c) throws IOException {
        ObjectNode user = userOf(c.param("token"));
        JsonNode body = c.tree();
        if (user == null || body == null || !body.isArray()) {
            return listFail(user);
        }
        for (JsonNode m : body) {
            syncBookmark(marks(bookmarks, uuid(user)), m, "");
        }
        return bookmarkList(c, user);
    }

    private static Reply bookmarkDelete(Call c) throws IOException {
        ObjectNode user = userOf(c.param("token"));
        if (user == null || toInt(c.param("vid")) < 0) {
            return listFail(user);
        }
        marks(bookmarks, uuid(user)).remove(toInt(c.param("vid")));
        return bookmarkList(c, user);
    }

    /** {errorcode,bookmarks:[{image,title,vid,actor,origin,status,code,length,update_time}]}, newest first. */
    private static Reply bookmarkList(Call c, ObjectNode user) throws IOException {
        user = user != null ? user : userOf(c.param("token"));
        if (user == null) {
            return listFail(null);
        }
        ObjectNode out = ok().put("errorcode", 0);
        ArrayNode list = out.putArray("bookmarks");
        for (ObjectNode m : newestFirst(marks(bookmarks, uuid(user)))) {
            JsonNode p = program(m.path("vid").asInt());
            ObjectNode b = list.addObject();
            b.put("image", image(c, p)).put("title", p.path("title").asText()).put("vid", p.path("vid").asInt());
            b.put("actor", p.path("actors").asText()).put("origin", m.path("origin").asText()).put("status", 0);
            b.put("code", 0).put("length", p.path("length").asLong()).put("update_time", m.path("time").asLong());
        }
        return Reply.json(200, out);
    }

    /** Raw body: [{vid:"str",num:"str",watched:long,deleted:int}]; deleted 1 removes, any other value adds. */
    private static Reply historySync(Call c) throws IOException {
        ObjectNode user = userOf(c.param("token"));
        JsonNode body = c.tree();
        if (user == null || body == null || !body.isArray()) {
            return listFail(user);
        }
        for (JsonNode m : body) {
            syncHistory(marks(history, uuid(user)), m, "");
        }
        return historyList(c, user);
    }

    private static Reply historyDelete(Call c) throws IOException {
        ObjectNode user = userOf(c.param("token"));
        if (user == null || toInt(c.param("vid")) < 0) {
            return listFail(user);
        }
        marks(history, uuid(user)).remove(toInt(c.param("vid")));
        return historyList(c, user);
    }

    /** {errorcode,history:[{vid,num,watched,length,title,image,update_time,code,origin,status,actor}]}, newest first. */
    private static Reply historyList(Call c, ObjectNode user) throws IOException {
        user = user != null ? user : userOf(c.param("token"));
        if (user == null) {
            return listFail(null);
        }
        ObjectNode out = ok().put("errorcode", 0);
        ArrayNode list = out.putArray("history");
        for (ObjectNode m : newestFirst(marks(history, uuid(user)))) {
            JsonNode p = program(m.path("vid").asInt());
            ObjectNode h = list.addObject();
            h.put("vid", p.path("vid").asInt()).put("num", m.path("num").asInt()).put("watched", m.path("watched").asLong());
            h.put("length", p.path("length").asLong()).put("title", p.path("title").asText()).put("image", image(c, p));
            h.put("update_time", m.path("time").asLong()).put("code", p.path("itemcode").asText());
            h.put("origin", m.path("origin").asText()).put("status", "0").put("actor", p.path("actors").asText());
        }
        return Reply.json(200, out);
    }

    /** The failure of a list request, in the old lists' errorcode form too: relogin, else bad input. */
    private static Reply listFail(ObjectNode user) throws IOException {
        ObjectNode out = user == null ? StubServer.error(20036, "请重新登录") : StubServer.error(1, "参数错误");
        return Reply.json(200, out.put("errorcode", out.path("code").asInt()));
    }

    private static void syncBookmark(Map<Integer, ObjectNode> marks, JsonNode m, String origin) {
        int vid = m.path("vid").asInt();
        if (m.path("deleted").asInt() == 1) {
            marks.remove(vid);
        } else {
            addBookmark(marks, vid, m.path("time").asLong(), origin);
        }
    }

    private static void syncHistory(Map<Integer, ObjectNode> marks, JsonNode m, String origin) {
        int vid = m.path("vid").asInt();
        if (m.path("deleted").asInt() == 1) {
            marks.remove(vid);
        } else {
            addHistory(marks, vid, m.path("num").asInt(1), m.path("watched").asLong(), 0, origin);
        }
    }

    /** Adds or updates a bookmark of a catalogue program (time 0: now); false for an unknown vid. */
    private static boolean addBookmark(Map<Integer, ObjectNode> marks, int vid, long time, String origin) {
        if (program(vid) == null) {
            return false;
        }
        ObjectNode m = marks.remove(vid);
        m = m != null ? m : MAPPER.createObjectNode().put("vid", vid).put("origin", origin);
        marks.put(vid, m.put("time", time > 0 ? time : now()));
        return true;
    }

    private static void addHistory(Map<Integer, ObjectNode> marks, int vid, int num, long watched, long time, String origin) {
        if (program(vid) != null) {
            marks.remove(vid);
            marks.put(vid, MAPPER.createObjectNode().put("vid", vid).put("num", Math.max(num, 1))
                    .put("watched", Math.max(watched, 0)).put("time", time > 0 ? time : now()).put("origin", origin));
        }
    }

    private static Map<Integer, ObjectNode> marks(Map<String, Map<Integer, ObjectNode>> all, String uuid) {
        return all.computeIfAbsent(uuid, k -> new LinkedHashMap<>());
    }

    /** By time, newest first; of equal times the last added first. */
    private static List<ObjectNode> newestFirst(Map<Integer, ObjectNode> marks) {
        List<ObjectNode> list = new ArrayList<>(marks.values());
        java.util.Collections.reverse(list);
        list.sort((a, b) -> Long.compare(b.path("time").asLong(), a.path("time").asLong()));
        return list;
    }

    // ---- Programs ----

    /** The livestream and download bitrates of a program's film or episode (fdn_code). */
    private static Reply videoRate(Call c) throws IOException {
        JsonNode p = program(toInt(c.param("vid")));
        if (p == null) {
            return fail(1, "节目不存在");
        }
        String fdn = c.param("fdn_code");
        if (!hasFdn(p, fdn)) {
            return fail(1, "播放地址不存在");
        }
        Reply locked = StubPlayer.vipLock(c, p);
        if (locked != null) {
            return locked;
        }
        ArrayNode rates = MAPPER.createArrayNode();
        for (JsonNode r : data().path("bitrates")) {
            int bitrate = r.path("bitrate").asInt();
            rates.addObject().put("name", r.path("name").asText()).put("bitrate", bitrate)
                    .put("is_vip", r.path("is_vip").asInt()).put("notice_code", StubPlayer.noticeCode(c, r))
                    .put("url", mediaUrl(c, p, fdn, bitrate));
        }
        ObjectNode out = ok();
        ObjectNode d = out.putObject("data");
        d.set("livestream", rates);
        ArrayNode downloads = rates.deepCopy();
        for (JsonNode r : downloads) {
            ((ObjectNode) r).put("url", StubDownload.url(c, p.path("vid").asInt(), fdn, r.path("bitrate").asInt()));
        }
        d.set("download", downloads);
        return Reply.json(200, out);
    }

    /** The other programs, those of the same category first. */
    private static Reply recommend(Call c) throws IOException {
        JsonNode p = program(toInt(c.param("vid")));
        if (p == null) {
            return fail(1, "节目不存在");
        }
        ObjectNode out = ok();
        ArrayNode list = out.putObject("data").putArray("list");
        for (int pass = 0; pass < 2; pass++) {
            for (JsonNode o : data().path("programs")) {
                boolean same = o.path("cid").asText().equals(p.path("cid").asText());
                if (o != p && same == (pass == 0)) {
                    list.addObject().put("vid", o.path("vid").asInt()).put("title", o.path("title").asText())
                            .put("image", image(c, o)).put("attr", o.path("attr").asInt()).put("length", o.path("length").asLong());
                }
            }
        }
        return Reply.json(200, out);
    }

    /** The columns under cid 0 (the root); other cids have none. */
    private static Reply categoryList(Call c) throws IOException {
        ObjectNode out = ok();
        ArrayNode list = out.putArray("data");
        if ("0".equals(c.param("cid"))) {
            for (JsonNode cat : data().path("categories")) {
                String cid = cat.path("cid").asText();
                list.addObject().put("cid", cid).put("name", cat.path("name").asText())
                        .put("nickname", cat.path("nickname").asText()).put("url", c.base() + "/video/category_go?cid=" + cid);
            }
        }
        return Reply.json(200, out);
    }

    /** A page listing a column's programs, each with its detail link and one play link an episode. */
    private static Reply categoryGo(Call c) {
        JsonNode cat = StubServer.find(data().path("categories"), "cid", String.valueOf(c.param("cid")));
        if (cat == null) {
            return Reply.html(404, "<p>栏目不存在</p>");
        }
        StringBuilder html = new StringBuilder("<h1>").append(cat.path("name").asText()).append("</h1><ul>");
        for (JsonNode p : data().path("programs")) {
            if (p.path("cid").asText().equals(cat.path("cid").asText())) {
                int vid = p.path("vid").asInt();
                html.append("<li data-vid=\"").append(vid).append("\">").append(p.path("title").asText())
                        .append(" <a href=\"videodetail::").append(vid).append("::").append(p.path("title").asText())
                        .append("::").append(image(c, p)).append("::").append(p.path("attr").asInt()).append("\">详情</a>");
                // The web view's play link: playvideo::id::category_id::episode_num::category_name.
                for (JsonNode e : p.path("episodes")) {
                    html.append(" <a href=\"playvideo::").append(vid).append("::").append(cat.path("cid").asText()).append("::")
                            .append(e.path("num").asInt()).append("::").append(cat.path("name").asText()).append("\">第")
                            .append(e.path("num").asInt()).append("集</a>");
                }
                html.append("</li>");
            }
        }
        return Reply.html(200, html.append("</ul>").toString());
    }

    /** Whether the code is the program's film or one of its episodes. */
    static boolean hasFdn(JsonNode p, String fdn) {
        boolean known = p.path("fdn_code").asText().equals(fdn);
        for (JsonNode e : p.path("episodes")) {
            known |= e.path("fdn_code").asText().equals(fdn);
        }
        return known;
    }

    /** The stream of a program's film or episode (fdn_code) at the bitrate. */
    static String mediaUrl(Call c, JsonNode p, String fdn, int bitrate) {
        return c.base() + "/media/" + p.path("vid").asInt() + "/" + fdn + "/" + bitrate + ".mp4";
    }

    /** /media/<vid>/<fdn>/<bitrate>.mp4: a few bytes of video. */
    private static Reply media(Call c) throws IOException {
        String[] parts = c.path().split("/");
        JsonNode p = parts.length == 5 ? program(toInt(parts[2])) : null;
        if (p == null || !hasFdn(p, parts[3]) || !parts[4].endsWith(".mp4")) {
            return Reply.json(404, StubServer.error(404, "not found"));
        }
        byte[] box = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1'};
        return new Reply(200, "video/mp4", box);
    }

    static JsonNode program(int vid) {
        for (JsonNode p : data().path("programs")) {
            if (p.path("vid").asInt() == vid) {
                return p;
            }
        }
        return null;
    }

    /** A program's image as an absolute URL; "" when it has none. */
    static String image(Call c, JsonNode p) {
        String image = p.path("image").asText("");
        return image.startsWith("/") ? c.base() + image : image;
    }

    // ---- Feedback and upgrade ----

    private static Reply feedback(Call c) throws IOException {
        String content = c.param("content");
        if (content == null || content.trim().isEmpty()) {
            return fail(1, "请填写反馈内容");
        }
        ObjectNode f = MAPPER.createObjectNode().put("content", content.trim());
        for (String name : new String[] {"contact", "vid", "type", "token"}) {
            f.put(name, c.param(name) == null ? "" : c.param(name));
        }
        feedbacks.add(f);
        return Reply.json(200, ok());
    }

    private static Reply upgradeCheck(Call c) throws IOException {
        JsonNode u = data().path("upgrade");
        ObjectNode out = ok();
        out.putObject("data").put("version_code", u.path("version_code").asInt())
                .put("version_name", u.path("version_name").asText()).put("url", c.base() + "/upgrade/app.apk")
                .put("desc", u.path("desc").asText()).put("force", u.path("force").asInt());
        return Reply.json(200, out);
    }

    // ---- Helpers ----

    private static String uuid(ObjectNode user) {
        return user.path("uuid").asText();
    }

    private static long now() {
        return System.currentTimeMillis() / 1000L;
    }

    /** A number or -1. */
    static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static long toLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
