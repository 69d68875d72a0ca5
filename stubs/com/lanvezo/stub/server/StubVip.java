// Stands in for the app's VIP services: products, order list, Alipay monthly unsign; part of StubServer.
package com.lanvezo.stub.server;

import static com.lanvezo.stub.server.StubServer.MAPPER;
import static com.lanvezo.stub.server.StubServer.data;
import static com.lanvezo.stub.server.StubServer.fail;
import static com.lanvezo.stub.server.StubServer.ok;
import static com.lanvezo.stub.server.StubServer.only;
import static com.lanvezo.stub.server.StubServer.relogin;
import static com.lanvezo.stub.server.StubServer.userOf;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.lanvezo.stub.server.StubServer.Call;
import com.lanvezo.stub.server.StubServer.Handler;
import com.lanvezo.stub.server.StubServer.Reply;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The VIP products, the user's orders (newest first, a page at a time) and the Alipay monthly
 * plan. Orders are StubServer's; the state is guarded by StubServer's class lock.
 */
public final class StubVip {
    static final int PAGE_SIZE = 10;

    private static final Set<String> alipayMonthly = new HashSet<>(); // uuids with a monthly plan

    private StubVip() {
    }

    static void addRoutes(Map<String, Handler> routes) {
        routes.put("/pay/productList", only("GET", StubVip::productList));
        routes.put("/user/orderList", only("GET", StubVip::orderList));
        routes.put("/user/alipayUnsign", only("POST", StubVip::alipayUnsign));
        routes.put("/template/VipAgreement.html", c -> Reply.html(200, "<h1>会员服务协议</h1><p>会员权益自支付成功起生效。</p>"));
    }

    static void reset() {
        alipayMonthly.clear();
    }

    /** Gives the user the Alipay monthly plan, or takes it away. */
    public static void setMonthly(String cellphone, boolean on) {
        synchronized (StubServer.class) {
            String uuid = userOf(StubServer.tokenForUser(cellphone)).path("uuid").asText();
            if (on) {
                alipayMonthly.add(uuid);
            } else {
                alipayMonthly.remove(uuid);
            }
        }
    }

    /** Whether the user still has the Alipay monthly plan. */
    public static boolean alipayMonthly(String cellphone) {
        synchronized (StubServer.class) {
            return alipayMonthly.contains(userOf(StubServer.tokenForUser(cellphone)).path("uuid").asText());
        }
    }

    private static Reply productList(Call c) throws IOException {
        ArrayNode list = MAPPER.createArrayNode();
        for (JsonNode p : data().path("products")) {
            list.addObject().put("product_id", p.path("product_id").asText()).put("product_name", p.path("product_name").asText())
                    .put("price", p.path("price").asText()).put("init_price", p.path("init_price").asText());
        }
        return Reply.json(200, ok().set("data", list));
    }

    /** A page of the user's orders; next_json is the cursor of the next page, blank on the last. */
    private static Reply orderList(Call c) throws IOException {
        ObjectNode user = userOf(c.param("token"));
        if (user == null) {
            return relogin();
        }
        int offset = 0;
        String next = c.param("next_json");
        if (next != null && !next.isEmpty()) {
            JsonNode cursor = MAPPER.readTree(next);
            offset = cursor == null ? 0 : cursor.path("offset").asInt();
        }
        List<ObjectNode> mine = new ArrayList<>();
        for (ObjectNode order : StubServer.orders.values()) {
            if (order.path("uuid").asText().equals(user.path("uuid").asText())) {
                mine.add(order);
            }
        }
        Collections.reverse(mine);
        ObjectNode out = ok();
        ObjectNode d = out.putObject("data");
        ArrayNode list = d.putArray("list");
        for (ObjectNode order : mine.subList(Math.min(offset, mine.size()), Math.min(offset + PAGE_SIZE, mine.size()))) {
            ObjectNode o = order.deepCopy();
            o.remove("uuid");
            o.remove("vip_days");
            o.put("expire_date", order.path("expire_date").asText(""));
            list.add(o);
        }
        d.put("next_json", offset + PAGE_SIZE < mine.size() ? "{\"offset\":" + (offset + PAGE_SIZE) + "}" : "");
        return Reply.json(200, out);
    }

    private static Reply alipayUnsign(Call c) throws IOException {
        ObjectNode user = userOf(c.field("token"));
        if (user == null) {
            return relogin();
        }
        if (!alipayMonthly.remove(user.path("uuid").asText())) {
            return fail(1, "您未开通支付宝包月");
        }
        return Reply.json(200, ok());
    }
}
