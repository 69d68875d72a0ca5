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
        // The activity page (init's activityUrl) links the packets page as an actdetail::title::url link.
        routes.put("/activity/discover.html", c -> Reply.html(200, "<h1>活动</h1><a href=\"actdetail::我的礼包::"
                + c.base() + "/activity/gd.html\">我的礼包</a>"));
        routes.put("/activity/gd.html", c -> Reply.html(200, "<h1>我的礼包</h1><p>暂无礼包</p>"));
        routes.put("/ProgramDetail/PlayURLforApp", only("GET", c -> {
            ObjectNode out = MAPPER.createObjectNode();
            ArrayNode set = out.putArray("resultSet");
            JsonNode p = StubServer.find(StubServer.data().path("programs"), "vid", String.valueOf(c.param("categoryItemId")));
            String num = String.valueOf(c.param("episodeNumber"));
            if (p != null && StubServer.find(p.path("episodes"), "num", num) != null) {
                set.addObject().put("playUrl", c.base() + "/media/" + p.path("vid").asInt() + "/"
                        + StubServer.data().path("bitrates").path(0).path("bitrate").asInt() + ".mp4?episode=" + num);
            }
            return Reply.json(200, out);
        }));
    }
}
