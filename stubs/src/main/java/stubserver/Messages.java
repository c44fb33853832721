// Stands in for the app's back end: the Message tab's vehicle notices (alarms the vehicles' terminals raise), red
// dots, and the push channel the app registers.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Vehicle notices come from {@link #addVehicleNotice} (the terminal's stand-in), red dots from {@link #redDot} and
 * from what the app puts; the push channel the app sent is read with {@link #pushChannel}.
 */
public class Messages {
    /** The message kind of vehicle notices; the app's paths and its "clear all" name it. */
    static final int VEHICLE_NOTICE = 1001;

    private static class Record {
        final Accounts.User user;
        final int kind;
        final JsonObject json;

        Record(Accounts.User user, int kind, JsonObject json) {
            this.user = user;
            this.kind = kind;
            this.json = json;
        }
    }

    private final StubServer server;
    private final Map<String, Record> records = new LinkedHashMap<>();
    /** Per user: (vehicle id or null) -> location -> shown. */
    private final Map<Accounts.User, Map<Integer, Map<String, Boolean>>> redDots = new HashMap<>();
    private final Map<Accounts.User, String> pushChannels = new HashMap<>();
    private int lastId;

    Messages(StubServer server) {
        this.server = server;
        server.on("GET", "/alarm/messagerecord/{kind}/v1", c -> {
            Accounts.User u = server.accounts().user(c);
            if (u == null) return;
            List<Record> mine = new ArrayList<>();
            for (Record r : records.values()) {
                if (r.user == u && String.valueOf(r.kind).equals(c.param("kind"))) mine.add(0, r);
            }
            int size = c.number("page_size", 20);
            int page = c.number("page_number", 1);
            JsonArray list = new JsonArray();
            for (int i = (page - 1) * size; i >= 0 && i < mine.size() && i < page * size; i++) list.add(mine.get(i).json);
            c.ok(list);
        })
                .on("PUT", "/alarm/messagerecord/bulk_delete/", c -> {
                    Accounts.User u = server.accounts().user(c);
                    if (u == null) return;
                    JsonElement oids = c.json() != null && c.json().isJsonObject() ? c.json().getAsJsonObject().get("oids") : null;
                    if (oids == null || !oids.isJsonArray()) {
                        c.fail(400, "参数错误");
                        return;
                    }
                    for (JsonElement oid : oids.getAsJsonArray()) {
                        Record r = records.get(oid.getAsString());
                        if (r != null && r.user == u) records.remove(oid.getAsString());
                    }
                    c.ok(new JsonObject());
                })
                .on("PUT", "/alarm/messagerecord/clear_all/", c -> {
                    // The app sends the message kind (1001) in "vehicle_id"; a vehicle's id clears that vehicle's.
                    Accounts.User u = server.accounts().user(c);
                    if (u == null) return;
                    int which = c.number("vehicle_id", 0);
                    records.values().removeIf(r -> r.user == u && (r.kind == which || r.json.get("vehicle_id").getAsInt() == which));
                    c.ok(new JsonObject());
                })
                .on("PUT", "/alarm/messagerecord/inexact_record/", c -> {
                    Accounts.User u = server.accounts().user(c);
                    if (u == null) return;
                    Record r = records.get(c.field("oid"));
                    if (r == null || r.user != u) {
                        c.fail(404, "消息不存在");
                        return;
                    }
                    r.json.addProperty("is_exact", false);
                    c.ok(new JsonObject());
                })
                .on("POST", "/alarm/message/deal/", c -> {
                    Accounts.User u = server.accounts().user(c);
                    if (u == null) return;
                    Record r = records.get(c.field("oid"));
                    if (r == null || r.user != u) {
                        c.fail(404, "消息不存在");
                        return;
                    }
                    r.json.addProperty("by_user", Boolean.parseBoolean(c.field("by_user")));
                    c.ok(new JsonObject());
                })
                .on("POST", "/common/push/msg_push_detail/", c -> {
                    Accounts.User u = server.accounts().user(c);
                    if (u == null) return;
                    pushChannels.put(u, c.field("b_channel_id"));
                    c.ok(new JsonObject());
                })
                .on("GET", "/red_dot/get_all/", c -> {
                    Accounts.User u = server.accounts().user(c);
                    if (u == null) return;
                    JsonArray result = new JsonArray();
                    for (Map.Entry<Integer, Map<String, Boolean>> e : redDots.getOrDefault(u, new HashMap<>()).entrySet()) {
                        JsonObject dot = new JsonObject();
                        dot.add("unique_together", unique(e.getKey()));
                        JsonObject detail = new JsonObject();
                        for (Map.Entry<String, Boolean> d : e.getValue().entrySet()) {
                            JsonObject shown = new JsonObject();
                            shown.addProperty("is_display", d.getValue());
                            detail.add(d.getKey(), shown);
                        }
                        dot.add("detail", detail);
                        result.add(dot);
                    }
                    JsonObject data = new JsonObject();
                    data.add("result", result);
                    c.ok(data);
                })
                .on("PUT", "/red_dot/do_update/", c -> {
                    Accounts.User u = server.accounts().user(c);
                    if (u == null) return;
                    JsonObject body = c.json() != null && c.json().isJsonObject() ? c.json().getAsJsonObject() : null;
                    if (body == null || c.field("location") == null) {
                        c.fail(400, "参数错误");
                        return;
                    }
                    JsonElement together = body.get("unique_together");
                    Integer vehicleId = together != null && together.isJsonObject() && together.getAsJsonObject().has("vehicle_id")
                            ? together.getAsJsonObject().get("vehicle_id").getAsInt() : null;
                    redDot(u, vehicleId, c.field("location"), body.has("is_display") && body.get("is_display").getAsBoolean());
                    c.ok(new JsonObject());
                });
    }

    private static JsonElement unique(Integer vehicleId) {
        if (vehicleId == null) return null;
        JsonObject o = new JsonObject();
        o.addProperty("vehicle_id", vehicleId);
        return o;
    }

    /**
     * A notice of the user's vehicle (VehicleNoticeMessageResponse: title, content, detail, type, latitude,
     * longitude, ...), unread; the server gives it its oid and fills the vehicle's plate and the time. Gives the oid.
     */
    public String addVehicleNotice(Accounts.User user, int vehicleId, JsonObject fields) {
        JsonObject json = fields.deepCopy();
        String oid = String.valueOf(++lastId);
        JsonObject vehicle = server.vehicles().json(vehicleId);
        json.addProperty("oid", oid);
        json.addProperty("message_id", lastId);
        json.addProperty("user_id", user.id);
        json.addProperty("vehicle_id", vehicleId);
        if (vehicle != null) {
            json.add("plate_number", vehicle.get("plate_number"));
            json.add("vehicle_nike_name", vehicle.get("nick_name"));
        }
        json.addProperty("read", false);
        json.addProperty("is_exact", true);
        if (!json.has("time")) json.addProperty("time", Call.now());
        if (!json.has("push_time")) json.add("push_time", json.get("time"));
        records.put(oid, new Record(user, VEHICLE_NOTICE, json));
        return oid;
    }

    /**
     * A service (1002: ServiceMessageBean) or system (1003: TelmenexMessageBean) message to the user, as the
     * operator sends it; the server gives it its oid and time. Gives the oid.
     */
    public String addMessage(Accounts.User user, int kind, JsonObject fields) {
        JsonObject json = fields.deepCopy();
        String oid = String.valueOf(++lastId);
        json.addProperty("oid", oid);
        json.addProperty("message_id", lastId);
        json.addProperty("user_id", user.id);
        json.addProperty("vehicle_id", 0);
        json.addProperty("read", false);
        if (!json.has("time")) json.addProperty("time", Call.now());
        if (!json.has("push_time")) json.add("push_time", json.get("time"));
        records.put(oid, new Record(user, kind, json));
        return oid;
    }

    /** The user's messages of the kind that the server still holds. */
    public int count(Accounts.User user, int kind) {
        int n = 0;
        for (Record r : records.values()) {
            if (r.user == user && r.kind == kind) n++;
        }
        return n;
    }

    /** Shows or hides a red dot of the user at a location (the app's page key), for a vehicle or (null) the user. */
    public void redDot(Accounts.User user, Integer vehicleId, String location, boolean display) {
        redDots.computeIfAbsent(user, k -> new HashMap<>()).computeIfAbsent(vehicleId, k -> new LinkedHashMap<>()).put(location, display);
    }

    /** Whether the red dot of the user at the location (for a vehicle or null) shows; null when never set. */
    public Boolean redDotShown(Accounts.User user, Integer vehicleId, String location) {
        return redDots.getOrDefault(user, new HashMap<>()).getOrDefault(vehicleId, new HashMap<>()).get(location);
    }

    /** Whether the notice was reported as not exact by its user. */
    public boolean isExact(String oid) {
        return records.get(oid).json.get("is_exact").getAsBoolean();
    }

    /** How the user dealt with an alarm notice: true "my own operation", false "unusual start", null not yet. */
    public Boolean dealtByUser(String oid) {
        JsonObject json = records.get(oid).json;
        return json.has("by_user") ? json.get("by_user").getAsBoolean() : null;
    }

    /** The push channel (registration id) the user's app registered, or null. */
    public String pushChannel(Accounts.User user) {
        return pushChannels.get(user);
    }
}
