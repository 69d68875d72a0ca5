// Stands in for the app's live TV and radio services (categories, channel lists, detail with schedule, streams); part of StubServer.
package com.lanvezo.stub.server;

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
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.Map;

/**
 * Live categories and channels from the data file's "live" key. A channel's schedule is made from
 * its programme titles, one every two hours (Beijing time), for the day before yesterday,
 * yesterday and today; the programme on air has isNow 1, the ones that have ended a replay URL.
 * Watching needs a logged-in user (20013).
 */
final class StubLive {

    private static final ZoneId BEIJING = ZoneId.of("GMT+8");
    private static final int SLOT_HOURS = 2;
    private static final String[] DAYS = {"前天", "昨天", "今天"};

    private StubLive() {
    }

    static void addRoutes(Map<String, Handler> routes) {
        routes.put("/video/tv_category", only("GET", StubLive::category));
        routes.put("/video/tv_list", only("GET", StubLive::list));
        routes.put("/video/tv_detail", only("GET", StubLive::detail));
        routes.put("/live/", StubLive::stream);
    }

    /** {data:[{id,name}]}. */
    private static Reply category(Call c) throws IOException {
        ObjectNode out = ok();
        ArrayNode list = out.putArray("data");
        for (JsonNode cat : data().path("live").path("categories")) {
            list.addObject().put("id", cat.path("id").asInt()).put("name", cat.path("name").asText());
        }
        return Reply.json(200, out);
    }

    /** {list:[{tid,name,title,title2,icon,pic}]}: the category's channels with what is on now and next. */
    private static Reply list(Call c) throws IOException {
        JsonNode cat = StubServer.find(data().path("live").path("categories"), "id", String.valueOf(c.param("cid")));
        if (cat == null) {
            return fail(1, "栏目不存在");
        }
        ObjectNode out = ok();
        ArrayNode list = out.putArray("list");
        int slot = ZonedDateTime.now(BEIJING).getHour() / SLOT_HOURS;
        for (JsonNode ch : data().path("live").path("channels")) {
            if (ch.path("cid").asInt() == cat.path("id").asInt()) {
                int tid = ch.path("tid").asInt();
                list.addObject().put("tid", tid).put("name", ch.path("name").asText())
                        .put("title", title(ch, slot)).put("title2", title(ch, slot + 1))
                        .put("icon", c.base() + "/img/live/icon" + tid + ".png").put("pic", c.base() + "/img/live/pic" + tid + ".png");
            }
        }
        return Reply.json(200, out);
    }

    /** {data:{playurl,name,itemcode,tvs:[{day,list:[{time,title,isNow,playurl}]}]}}. */
    private static Reply detail(Call c) throws IOException {
        JsonNode ch = channel(c.param("tid"));
        if (ch == null) {
            return fail(1, "频道不存在");
        }
        ObjectNode user = userOf(c.param("token"));
        if (user == null) {
            return fail(StubPlayer.CODE_LOGIN, "请先登录");
        }
        String stream = c.base() + "/live/" + ch.path("tid").asInt() + ".m3u8";
        ObjectNode out = ok();
        ObjectNode d = out.putObject("data");
        d.put("playurl", stream).put("name", ch.path("name").asText()).put("itemcode", ch.path("itemcode").asText());
        ArrayNode tvs = d.putArray("tvs");
        ZonedDateTime now = ZonedDateTime.now(BEIJING);
        LocalDate today = now.toLocalDate();
        for (int day = 0; day < DAYS.length; day++) {
            ObjectNode tv = tvs.addObject().put("day", DAYS[day]);
            ArrayNode list = tv.putArray("list");
            LocalDate date = today.minusDays(DAYS.length - 1 - day);
            for (int slot = 0; slot < 24 / SLOT_HOURS; slot++) {
                ZonedDateTime start = date.atStartOfDay(BEIJING).plusHours(slot * SLOT_HOURS);
                ZonedDateTime end = start.plusHours(SLOT_HOURS);
                boolean onAir = !now.isBefore(start) && now.isBefore(end);
                String replay = end.isAfter(now) ? "" : stream + "?starttime=" + start.toEpochSecond() + "&endtime=" + end.toEpochSecond();
                list.addObject().put("time", String.format("%02d:00", slot * SLOT_HOURS)).put("title", title(ch, slot))
                        .put("isNow", onAir ? 1 : 0).put("playurl", replay);
            }
        }
        return Reply.json(200, out);
    }

    /** /live/<tid>.m3u8: a few bytes of a stream, live or replayed. */
    private static Reply stream(Call c) {
        String name = c.path().substring("/live/".length());
        if (!name.endsWith(".m3u8") || channel(name.substring(0, name.length() - ".m3u8".length())) == null) {
            return Reply.html(404, "<p>not found</p>");
        }
        return new Reply(200, "application/vnd.apple.mpegurl",
                "#EXTM3U\n#EXT-X-TARGETDURATION:10\n#EXTINF:10,\nseg0.ts\n".getBytes(StandardCharsets.UTF_8));
    }

    private static JsonNode channel(String tid) {
        return tid == null ? null : StubServer.find(data().path("live").path("channels"), "tid", tid.trim());
    }

    private static String title(JsonNode ch, int slot) {
        JsonNode titles = ch.path("programmes");
        return titles.get(slot % titles.size()).asText();
    }
}
