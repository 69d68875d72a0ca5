// Stands in for the app's search service (search-api.example); part of StubServer.
package com.lanvezo.stub.server;

import static com.lanvezo.stub.server.StubServer.data;
import static com.lanvezo.stub.server.StubServer.ok;
import static com.lanvezo.stub.server.StubServer.only;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.lanvezo.stub.server.StubServer.Call;
import com.lanvezo.stub.server.StubServer.Handler;
import com.lanvezo.stub.server.StubServer.Reply;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Search over the catalogue by keyword, a page at a time; without keywords, the hot words.
 */
final class StubLists {

    /** Results per page; small, as the catalogue is. */
    static final int PAGE_SIZE = 2;

    private StubLists() {
    }

    static void addRoutes(Map<String, Handler> routes) {
        routes.put("/search/index/search", only("GET", StubLists::search));
    }

    /**
     * keywords and page (from 1): {dataMap:{totalPages,result:[{id,title,actors,tags,small_image1,
     * epTotal,attr,length}]}} of the programs whose title, actors, tags or info hold the keywords;
     * no keywords: {data:[hot words]}.
     */
    private static Reply search(Call c) throws IOException {
        String keywords = c.param("keywords");
        ObjectNode out = ok();
        if (keywords == null || keywords.trim().isEmpty()) {
            out.set("data", data().path("search").path("hotWords").deepCopy());
            return Reply.json(200, out);
        }
        String key = keywords.trim().toLowerCase(Locale.ROOT);
        List<JsonNode> found = new ArrayList<>();
        for (JsonNode p : data().path("programs")) {
            String text = String.join("\n", p.path("title").asText(), p.path("actors").asText(),
                    p.path("tags").asText(), p.path("info").asText()).toLowerCase(Locale.ROOT);
            if (text.contains(key)) {
                found.add(p);
            }
        }
        int page = Math.max(1, toInt(c.param("page")));
        ObjectNode map = out.putObject("dataMap");
        map.put("totalPages", (found.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        ArrayNode result = map.putArray("result");
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(found.size(), page * PAGE_SIZE); i++) {
            JsonNode p = found.get(i);
            String image = p.path("image").asText("");
            result.addObject().put("id", p.path("vid").asText()).put("title", p.path("title").asText())
                    .put("actors", p.path("actors").asText()).put("tags", p.path("tags").asText())
                    .put("small_image1", image.startsWith("/") ? c.base() + image : image)
                    .put("epTotal", p.path("epTotal").asInt()).put("attr", p.path("attr").asInt())
                    .put("length", p.path("length").asLong());
        }
        return Reply.json(200, out);
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 1;
        }
    }
}
