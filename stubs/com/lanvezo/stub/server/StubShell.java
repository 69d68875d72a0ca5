// Stands in for the older shell's services: its init config, channel config and newest version; part of StubServer.
package com.lanvezo.stub.server;

import com.lanvezo.stub.server.StubServer.Call;
import com.lanvezo.stub.server.StubServer.Handler;
import com.lanvezo.stub.server.StubServer.Reply;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.util.Map;

/**
 * /app/initConfig: the market switch, the activity page and the start-up ad (while ads are on);
 * /channel.php: the app's channel; /newest.php: as /upgrade/check.
 */
final class StubShell {
    private StubShell() {
    }

    static void addRoutes(Map<String, Handler> routes) {
        routes.put("/app/initConfig", StubShell::initConfig);
        routes.put("/channel.php", c -> {
            ObjectNode out = StubServer.MAPPER.createObjectNode().put("errorcode", 0);
            out.set("channel", StubServer.data().path("shell").path("channel").deepCopy());
            return Reply.json(200, out);
        });
        routes.put("/newest.php", routes.get("/upgrade/check"));
    }

    private static Reply initConfig(Call c) throws IOException {
        JsonNode data = StubServer.data();
        ObjectNode out = StubServer.ok().put("market_switcher", data.path("shell").path("market_switcher").asBoolean());
        ObjectNode init = out.putObject("init").put("activityUrl", data.path("init").path("activityUrl").asText(""));
        if (StubServer.adEnabled) {
            ObjectNode ad = init.putObject("ad_mplus");
            ad.putArray("mtr").addObject().put("url", c.base() + "/ad/splash.png");
            ad.put("cu", c.base() + "/ad/landing.html");
            ad.putArray("pv").add(c.base() + "/ad/track?e=pv");
        }
        return Reply.json(200, out);
    }
}
