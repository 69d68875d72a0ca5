// Stands in for the app's program detail and episode services and the members' rule on play URLs; part of StubServer.
package com.lanvezo.stub.server;

import static com.lanvezo.stub.server.StubServer.epochSeconds;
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
import java.util.Map;

/**
 * A catalogue program's detail (the film's fdn code under a blank key, as the app reads it, the
 * play URL of its first bitrate and the pause ad) and a series' episodes. A member's program or bitrate plays only
 * for a member: a guest gets 20013, any other user 20030.
 */
final class StubPlayer {
    static final int CODE_LOGIN = 20013;
    static final int CODE_NOT_VIP = 20030;

    private StubPlayer() {
    }

    static void addRoutes(Map<String, Handler> routes) {
        routes.put("/video/program_detail", only("GET", StubPlayer::programDetail));
        routes.put("/video/program_episodes", only("GET", StubPlayer::programEpisodes));
    }

    /** {data:{vid,title,info,attr,itemcode,length,image,"":fdn,playurl,ad_mplus:{pause:{url}}}}; the ad while ads are on. */
    private static Reply programDetail(Call c) throws IOException {
        JsonNode p = StubLibrary.program(StubLibrary.toInt(c.param("vid")));
        if (p == null) {
            return fail(1, "节目不存在");
        }
        ObjectNode out = ok();
        ObjectNode d = out.putObject("data");
        d.put("vid", p.path("vid").asInt()).put("title", p.path("title").asText()).put("info", p.path("info").asText());
        d.put("attr", p.path("attr").asInt()).put("itemcode", p.path("itemcode").asText()).put("length", p.path("length").asInt());
        d.put("image", c.base() + p.path("image").asText());
        d.put("", p.path("fdn_code").asText());
        int bitrate = StubServer.data().path("bitrates").path(0).path("bitrate").asInt();
        d.put("playurl", StubLibrary.mediaUrl(c, p, p.path("fdn_code").asText(), bitrate));
        if (StubServer.adEnabled) {
            d.putObject("ad_mplus").putObject("pause").put("url", c.base() + "/ad/splash.png");
        }
        return Reply.json(200, out);
    }

    /** {data:{list:[{num,"":fdn}]}}. */
    private static Reply programEpisodes(Call c) throws IOException {
        JsonNode p = StubLibrary.program(StubLibrary.toInt(c.param("vid")));
        if (p == null) {
            return fail(1, "节目不存在");
        }
        ObjectNode out = ok();
        ArrayNode list = out.putObject("data").putArray("list");
        for (JsonNode e : p.path("episodes")) {
            list.addObject().put("num", e.path("num").asText()).put("", e.path("fdn_code").asText());
        }
        return Reply.json(200, out);
    }

    /** The refusal of a member's program to a user who is none; null when the user may play it. */
    static Reply vipLock(Call c, JsonNode program) throws IOException {
        int code = noticeCode(c, program);
        return code == 0 ? null : fail(code, code == CODE_LOGIN ? "请登录后观看" : "开通会员即可观看");
    }

    /** 0 when the user may play a program or bitrate, else the code that says why not. */
    static int noticeCode(Call c, JsonNode item) {
        if (item.path("is_vip").asInt() == 0) {
            return 0;
        }
        ObjectNode user = userOf(c.param("token"));
        if (user == null) {
            return CODE_LOGIN;
        }
        return epochSeconds(user.path("vip_end_time").asText("")) > System.currentTimeMillis() / 1000L ? 0 : CODE_NOT_VIP;
    }
}
