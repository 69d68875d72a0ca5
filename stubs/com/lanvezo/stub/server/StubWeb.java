// Stands in for the older web pages' services: activity pages and the play-address lookup (wechat.example); part of StubServer.
package com.lanvezo.stub.server;

import static com.lanvezo.stub.server.StubServer.MAPPER;
import static com.lanvezo.stub.server.StubServer.only;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.lanvezo.stub.server.StubServer.Handler;
import com.lanvezo.stub.server.StubServer.Reply;

import java.util.Map;

/**
 * The activity pages, and PlayURLforApp: {resultSet:[{playUrl}]} for a program's episode, no code envelope; an empty
 * resultSet when the program has no such episode.
 */
final class StubWeb {

    private StubWeb() {
    }

    static void addRoutes(Map<String, Handler> routes) {
        // The activity page (init's activityUrl; the splash asks for its _new name) links the packets page as an
        // actdetail::title::url link.
        Handler discover = c -> Reply.html(200, "<h1>活动</h1><a href=\"actdetail::我的礼包::"
                + c.base() + "/activity/gd.html\">我的礼包</a>");
        routes.put("/activity/discover.html", discover);
        routes.put("/activity/discover_new.html", discover);
        // A category's programmes as videodetail::vid::title::image::attr links.
        routes.put("/h5/category.html", only("GET", c -> {
            StringBuilder html = new StringBuilder("<ul>");
            for (JsonNode p : StubServer.data().path("programs")) {
                if (p.path("cid").asText().equals(c.param("pid"))) {
                    html.append("<li><a href=\"videodetail::").append(p.path("vid").asInt()).append("::").append(p.path("title").asText())
                            .append("::").append(StubLibrary.image(c, p)).append("::1\">")
                            .append(p.path("title").asText()).append("</a></li>");
                }
            }
            return Reply.html(200, html.append("</ul>").toString());
        }));
        // The partners' pages behind the Me tab's OPG and free-data rows.
        routes.put("/opg/index.html", c -> Reply.html(200, "<h1>一网双屏</h1><p>手机与电视共享会员权益。</p>"));
        routes.put("/freeflow/index.html", c -> Reply.html(200, "<h1>免流量专区</h1><p>开通后观看视频不耗流量。</p>"));
        routes.put("/activity/gd.html", c -> Reply.html(200, "<h1>我的礼包</h1><p>暂无礼包</p>"));
        routes.put("/ProgramDetail/PlayURLforApp", only("GET", c -> {
            ObjectNode out = MAPPER.createObjectNode();
            ArrayNode set = out.putArray("resultSet");
            JsonNode p = StubServer.find(StubServer.data().path("programs"), "vid", String.valueOf(c.param("categoryItemId")));
            JsonNode e = p == null ? null : StubServer.find(p.path("episodes"), "num", String.valueOf(c.param("episodeNumber")));
            if (e != null) {
                set.addObject().put("playUrl", StubLibrary.mediaUrl(c, p, e.path("fdn_code").asText(),
                        StubServer.data().path("bitrates").path(0).path("bitrate").asInt()));
            }
            return Reply.json(200, out);
        }));
    }
}
