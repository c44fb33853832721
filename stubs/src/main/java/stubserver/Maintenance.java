// Stands in for the app's back end: the old maintenance booking (stores, packages and their goods, service items,
// time buckets, orders, vouchers, ratings and the order payment).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stores ({@link #addStore}: the fields the store list reads, with "type" 1 to home or 2 to store, "packages",
 * "activities" and "timebuckets"), goods of a package ({@link #addGoods}), service items ({@link #addProject}) and
 * vouchers ({@link #addVoucher}). An order the app posts is kept ({@link #orders}) and listed, cancelled, deleted
 * and rated; a payment is checked against {@link #paid}, which only a test fills.
 */
public class Maintenance {

    private final StubServer server;
    private final Map<Integer, JsonObject> stores = new LinkedHashMap<>();
    private final Map<Integer, JsonArray> goods = new HashMap<>();
    private final JsonObject projects = new JsonObject();
    private final Map<Accounts.User, JsonArray> vouchers = new HashMap<>();
    private final Map<Accounts.User, List<JsonObject>> orders = new HashMap<>();
    private final List<JsonObject> ratings = new ArrayList<>();
    private final Set<Integer> paid = new HashSet<>();
    private int nextOrderId = 1;

    Maintenance(StubServer server) {
        this.server = server;
        server.on("GET", "/maintain/json/shop/", this::storeList)
                .on("GET", "/maintain/json/shop/{id}/package/", c -> c.ok(store(c).get("packages")))
                .on("GET", "/maintain/json/shop/{id}/timebucket/", c -> c.ok(store(c).get("timebuckets")))
                .on("GET", "/maintain/json/package/{id}/", c -> {
                    JsonObject data = new JsonObject();
                    data.add("consumables", goods.getOrDefault(c.intParam("id"), new JsonArray()));
                    c.ok(data);
                })
                .on("GET", "/maintain/json/project/", c -> c.ok(projects))
                .on("POST", "/maintain/json/order/add/", this::addOrder)
                .on("GET", "/maintain/json/order/", c -> {
                    Accounts.User user = server.accounts().user(c);
                    if (user == null) return;
                    JsonArray list = new JsonArray();
                    for (JsonObject order : orders(user)) list.add(listed(order));
                    c.ok(list);
                })
                .on("GET", "/maintain/json/order/{id}/cancel/", c -> {
                    JsonObject order = order(c);
                    if (order == null) return;
                    order.addProperty("stage", "已取消");
                    order.addProperty("stage_id", 6);
                    c.ok(null);
                })
                .on("GET", "/maintain/json/order/{id}/deleted/", c -> {
                    JsonObject order = order(c);
                    if (order == null) return;
                    orders(server.accounts().user(c)).remove(order);
                    c.ok(null);
                })
                .on("POST", "/maintain/json/order/{id}/rate/", this::rate)
                .on("POST", "/maintain/json/package/{id}/rate/", this::rate)
                .on("GET", "/maintain/json/coupons/", c -> {
                    Accounts.User user = server.accounts().user(c);
                    if (user != null) c.ok(vouchers.getOrDefault(user, new JsonArray()));
                })
                .on("GET", "/maintain/order/{id}/ali/pay/", c -> {
                    if (order(c) != null) c.ok("order_id=" + c.param("id"));
                })
                .on("GET", "/maintain/order/{id}/weixinzf/pay/", c -> {
                    if (order(c) == null) return;
                    JsonObject data = new JsonObject();
                    // The prepay id, nonce and sign here are made from the order id alone, and the
                    // Alipay answer above is a bare "order_id=" string. WeChat Pay and Alipay
                    // issue and sign these values themselves, so their client SDKs would not
                    // accept these as real payments. In this stub a payment counts as made only
                    // when a test puts the order id in paid.
                    data.addProperty("prepay_id", "prepay" + c.param("id"));
                    data.addProperty("nonce_str", "n" + c.param("id"));
                    data.addProperty("sign", "s" + c.param("id"));
                    data.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                    c.ok(data);
                })
                .on("GET", "/api/checkcode/", c -> {
                    // the old SMS code call: without a code it sends one, with a code it checks it
                    String phone = c.query("phone"), code = c.query("code");
                    if (code == null) server.accounts().issueCode(phone);
                    if (code == null || code.equals(String.valueOf(server.accounts().smsCode(phone)))) c.ok(null);
                    else c.fail(400, "验证码错误");
                })
                .on("GET", "/maintain/order/{id}/ali/check/", this::check)
                .on("GET", "/maintain/order/{id}/weixinzf/check/", this::check);
    }

    public JsonObject addStore(JsonObject fields) {
        stores.put(fields.get("id").getAsInt(), fields);
        return fields;
    }

    public void addGoods(int packageId, JsonObject fields) {
        goods.computeIfAbsent(packageId, k -> new JsonArray()).add(fields);
    }

    public void addProject(String group, int id, String name) {
        if (!projects.has(group)) projects.add(group, new JsonArray());
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("name", name);
        projects.getAsJsonArray(group).add(o);
    }

    public void addVoucher(Accounts.User user, JsonObject fields) {
        vouchers.computeIfAbsent(user, k -> new JsonArray()).add(fields);
    }

    /** The orders the user posted, as posted (plus id, stage and rating). */
    public List<JsonObject> orders(Accounts.User user) {
        return orders.computeIfAbsent(user, k -> new ArrayList<>());
    }

    public List<JsonObject> ratings() {
        return ratings;
    }

    /** Order ids whose payment the check answers as made. */
    public Set<Integer> paid() {
        return paid;
    }

    private JsonObject store(Call c) {
        return stores.getOrDefault(c.intParam("id"), new JsonObject());
    }

    /** Stores of the asked type, nearest first (or as order_by asks), one page of them. */
    private void storeList(Call c) throws IOException {
        double lat = Double.parseDouble(c.query("latitude")), lng = Double.parseDouble(c.query("longitude"));
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject store : stores.values()) {
            if (store.get("type").getAsInt() != c.number("type", 0)) continue;
            JsonObject o = store.deepCopy();
            double dLat = o.get("latitude").getAsDouble() - lat, dLng = (o.get("longitude").getAsDouble() - lng) * Math.cos(Math.toRadians(lat));
            o.addProperty("distance", Math.round(Math.sqrt(dLat * dLat + dLng * dLng) * 1111.95) / 10.0);
            list.add(o);
        }
        String by = String.valueOf(c.query("order_by"));
        String key = by.replace("~", "");
        Comparator<JsonObject> order = Comparator.comparingDouble(o -> o.has(key) ? o.get(key).getAsDouble() : 0);
        list.sort(by.startsWith("~") ? order.reversed() : order);
        int number = c.number("number", 10), from = (c.number("page", 1) - 1) * number;
        c.ok(list.subList(Math.min(from, list.size()), Math.min(from + number, list.size())));
    }

    private void addOrder(Call c) throws IOException {
        Accounts.User user = server.accounts().user(c);
        if (user == null) return;
        JsonObject order = c.json().getAsJsonObject().deepCopy();
        if (!stores.containsKey(order.get("shop").getAsInt())) {
            c.fail(400, "没有这家店");
            return;
        }
        addOrder(user, order);
        JsonObject answer = Call.envelope(0, "成功", null);
        answer.addProperty("id", order.get("id").getAsInt());
        c.send(200, answer);
    }

    /** Keeps an order as the app posts it (a test may put one in): it gets an id and starts unconfirmed. */
    public JsonObject addOrder(Accounts.User user, JsonObject order) {
        order.addProperty("id", nextOrderId++);
        order.addProperty("stage", "待确认");
        order.addProperty("stage_id", 1);
        order.addProperty("has_rated", 0);
        order.addProperty("create_time", (int) (System.currentTimeMillis() / 1000));
        orders(user).add(order);
        return order;
    }

    /** An order as the order list reads it. */
    private JsonObject listed(JsonObject order) {
        JsonObject store = stores.get(order.get("shop").getAsInt());
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "type", "stage", "stage_id", "has_rated", "create_time", "mileage"}) o.add(k, order.get(k));
        o.addProperty("process_time", 0);
        float amount = order.get("subscription").getAsFloat();
        o.addProperty("amount", amount);
        o.addProperty("actual_amount", amount);
        o.addProperty("coupons_amount", 0);
        o.add("shop", store.get("name"));
        o.add("phone", store.get("phone"));
        o.add("shop_photo", store.get("head_photo"));
        JsonObject type = new JsonObject();
        type.add("id", order.get("vehicletype"));
        o.add("vehicletype", type);
        if (order.has("package")) {
            for (JsonElement p : store.getAsJsonArray("packages")) {
                if (p.getAsJsonObject().get("id").getAsInt() == order.get("package").getAsInt()) {
                    JsonObject pack = p.getAsJsonObject().deepCopy();
                    pack.addProperty("type", 0);
                    pack.add("vehicletype", order.get("vehicletype"));
                    o.add("package", pack);
                }
            }
        }
        // what the user can do next follows the order's state: an open unpaid order is paid or cancelled, a
        // finished one (stage 5, which the store sets: a test) is rated once
        JsonArray operations = new JsonArray();
        if (order.get("stage_id").getAsInt() == 6) {
            operations.add(operation("删除", "deleted"));
        } else if (order.get("stage_id").getAsInt() == 5) {
            if (order.get("has_rated").getAsInt() == 0) operations.add(operation("评价", "rate"));
        } else if (!paid.contains(order.get("id").getAsInt())) {
            operations.add(operation("支付", "pay"));
            operations.add(operation("取消", "cancel"));
        }
        o.add("operations", operations);
        return o;
    }

    private static JsonObject operation(String name, String key) {
        JsonObject o = new JsonObject();
        o.addProperty("name", name);
        o.addProperty("key", key);
        return o;
    }

    private JsonObject order(Call c) throws IOException {
        Accounts.User user = server.accounts().user(c);
        if (user == null) return null;
        for (JsonObject order : orders(user)) {
            if (order.get("id").getAsInt() == c.intParam("id")) return order;
        }
        c.fail(404, "没有这个订单");
        return null;
    }

    private void rate(Call c) throws IOException {
        if (server.accounts().user(c) == null) return;
        JsonObject rating = c.json().getAsJsonObject().deepCopy();
        rating.addProperty("path", c.path());
        ratings.add(rating);
        for (JsonObject order : orders(server.accounts().user(c))) {
            if (order.get("id").getAsInt() == rating.get("order_id").getAsInt()) order.addProperty("has_rated", 1);
        }
        c.ok(null);
    }

    private void check(Call c) throws IOException {
        JsonObject order = order(c);
        if (order == null) return;
        if (paid.contains(order.get("id").getAsInt())) c.ok(null);
        else c.fail(400, "订单未支付");
    }
}
