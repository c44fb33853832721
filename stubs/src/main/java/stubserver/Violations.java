// Stands in for the app's back end: the violation history of a plate and where a violation happened.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Answers from the violations put for a plate with {@link MainScreen#addViolation} (the query endpoint lives there):
 * the history groups them by the year of their Time, newest year first; the location is the record's own
 * "latitude"/"longitude" (GPS), found by the vehicle's plate and the violation's time. The orders of fines a user
 * placed ({@link #addOrder}, or posted under a province's order rule, {@link #addOrderRule}) are listed and deleted by
 * their owner.
 */
public class Violations {

    private final StubServer server;
    private final Map<Integer, JsonObject> orders = new LinkedHashMap<>();
    private final Map<Integer, Accounts.User> orderOwners = new LinkedHashMap<>();
    private int lastOrderId;
    private final Map<String, JsonObject> queryRules = new LinkedHashMap<>();
    private final Map<String, JsonObject> orderRules = new LinkedHashMap<>();

    Violations(StubServer server) {
        this.server = server;
        server.on("GET", "/peccancy/query/history/v1/", this::history)
                .on("GET", "/peccancy/base/peccancy_location/", this::location)
                .on("GET", "/peccancy/order/", this::orders)
                .on("DELETE", "/peccancy/order/{id}/", this::deleteOrder)
                .on("POST", "/peccancy/order/", this::placeOrder)
                .on("GET", "/peccancy/orderrule/{id}/", this::orderRule)
                .on("GET", "/api/checkCar/", this::checkCar)
                .on("GET", "/peccancy/queryrule/", this::queryRules);
    }

    /** Puts an order (ViolationOrder fields) to the user, as if the user had placed it; gives its id. */
    public int addOrder(Accounts.User owner, JsonObject fields) {
        JsonObject order = fields.deepCopy();
        order.addProperty("id", ++lastOrderId);
        orders.put(lastOrderId, order);
        orderOwners.put(lastOrderId, owner);
        return lastOrderId;
    }

    /** Puts the query rule of a plate prefix: how many last characters of the VIN and engine number a query needs. */
    public void addQueryRule(String carNumberPrefix, int carCodeLen, int carEngineLen) {
        JsonObject rule = new JsonObject();
        rule.addProperty("CarNumberPrefix", carNumberPrefix);
        rule.addProperty("CarCodeLen", carCodeLen);
        rule.addProperty("CarEngineLen", carEngineLen);
        queryRules.put(carNumberPrefix, rule);
    }

    /** The query rules of the asked prefix; an empty prefix asks for all of them. */
    private void queryRules(Call c) throws IOException {
        String prefix = c.query("CarNumberPrefix");
        JsonArray list = new JsonArray();
        for (JsonObject rule : queryRules.values()) {
            if (prefix == null || prefix.isEmpty() || prefix.equals(rule.get("CarNumberPrefix").getAsString())) list.add(rule);
        }
        c.ok(list);
    }

    /**
     * Puts the order rule of a province (OrderRuleResponse fields: how many last characters of each value an order
     * needs, e.g. carowner_id; driver_url / driving_url above 0 ask for those licences).
     */
    public void addOrderRule(String province, JsonObject rule) {
        orderRules.put(province, rule.deepCopy());
    }

    private void orderRule(Call c) throws IOException {
        if (server.accounts().user(c) == null) return;
        JsonObject rule = orderRules.get(c.param("id"));
        if (rule == null) c.fail(404, "该省份暂不支持代办");
        else c.ok(rule);
    }

    /** Places the order of the posted violation (SupInfoRequest: the vehicle and documents in sub_info), to be paid. */
    private void placeOrder(Call c) throws IOException {
        Accounts.User u = server.accounts().user(c);
        if (u == null) return;
        JsonObject body = c.json().getAsJsonObject();
        JsonObject sub = body.getAsJsonObject("sub_info");
        JsonObject order = new JsonObject();
        for (String f : new String[]{"carnumber", "carengine", "carcode"}) order.add(f, sub.get(f));
        order.add("id_number", sub.get("carowner_id"));
        order.add("driver_license_pic", sub.get("driver_url"));
        order.add("driving_license_pic", sub.get("driving_url"));
        order.add("peccancy_item_number", body.get("peccancy_item_number"));
        order.addProperty("create_time", Call.now());
        order.addProperty("status", "NeedPay");
        c.ok(orders.get(addOrder(u, order)));
    }

    /** The order held under the id (null: none). */
    public JsonObject order(int id) {
        return orders.get(id);
    }

    /** Whether the order is still held. */
    public boolean hasOrder(int id) {
        return orders.containsKey(id);
    }

    private void orders(Call c) throws IOException {
        Accounts.User u = server.accounts().user(c);
        if (u == null) return;
        JsonArray list = new JsonArray();
        for (Map.Entry<Integer, JsonObject> o : orders.entrySet()) {
            if (orderOwners.get(o.getKey()) == u) list.add(o.getValue());
        }
        c.ok(list);
    }

    private void deleteOrder(Call c) throws IOException {
        Accounts.User u = server.accounts().user(c);
        if (u == null) return;
        int id = c.intParam("id");
        if (orderOwners.get(id) != u) {
            c.fail(404, "订单不存在");
            return;
        }
        orders.remove(id);
        orderOwners.remove(id);
        c.ok(new JsonObject());
    }

    private void history(Call c) throws IOException {
        if (server.accounts().user(c) == null) return;
        Map<String, JsonArray> years = new TreeMap<>((a, b) -> b.compareTo(a));
        for (JsonObject r : server.mainScreen().violations(String.valueOf(c.query("carnumber")))) {
            JsonObject record = new JsonObject();
            record.add("Time", r.get("Time"));
            record.add("Location", r.get("Location"));
            record.add("Reason", r.get("Reason"));
            record.add("Code", r.get("Code"));
            record.add("count", r.get("Count"));
            record.addProperty("Degree", r.has("Degree") ? r.get("Degree").getAsInt() : 0);
            years.computeIfAbsent(r.get("Time").getAsString().substring(0, 4), k -> new JsonArray()).add(record);
        }
        JsonArray result = new JsonArray();
        for (Map.Entry<String, JsonArray> y : years.entrySet()) {
            JsonObject year = new JsonObject();
            year.addProperty("year", y.getKey());
            year.add("records", y.getValue());
            result.add(year);
        }
        JsonObject data = new JsonObject();
        data.add("result", result);
        c.ok(data);
    }

    private void location(Call c) throws IOException {
        Accounts.User u = server.accounts().user(c);
        if (u == null) return;
        int id = c.number("vehicle_id", 0);
        JsonObject vehicle = server.vehicles().json(id);
        if (vehicle == null || server.vehicles().owner(id) != u || !vehicle.has("plate_number")) {
            c.fail(404, "车辆不存在");
            return;
        }
        for (JsonObject r : server.mainScreen().violations(vehicle.get("plate_number").getAsString())) {
            if (r.get("Time").getAsString().equals(c.query("peccancy_time")) && r.has("latitude")) {
                JsonObject data = new JsonObject();
                data.add("latitude", r.get("latitude"));
                data.add("longitude", r.get("longitude"));
                c.ok(data);
                return;
            }
        }
        c.fail(404, "未找到违章地点");
    }

    /** The old violation query (plate_num, vin, engine_num): the plate's records as points, time (s), location, reason, punish (the fine). */
    private void checkCar(Call c) throws IOException {
        if (server.accounts().user(c) == null) return;
        JsonArray list = new JsonArray();
        for (JsonObject r : server.mainScreen().violations(String.valueOf(c.query("plate_num")))) {
            JsonObject v = new JsonObject();
            v.addProperty("points", r.has("Degree") ? r.get("Degree").getAsInt() : 0);
            try {
                v.addProperty("time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(r.get("Time").getAsString()).getTime() / 1000);
            } catch (java.text.ParseException e) {
                throw new IllegalArgumentException(e);
            }
            v.add("location", r.get("Location"));
            v.add("reason", r.get("Reason"));
            v.add("punish", r.get("Count"));
            list.add(v);
        }
        c.ok(list);
    }
}
