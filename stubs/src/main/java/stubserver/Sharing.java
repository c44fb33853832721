// Stands in for the app's back end: vehicle sharing (an owner shares a VIP vehicle's position and alarms with
// other phones) and the shared vehicles' positions on the Home card.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/** Sharings the app creates and changes, in the shape of the app's SharingResponse. */
public class Sharing {

    private final StubServer server;
    private final Map<Integer, JsonObject> sharings = new LinkedHashMap<>();
    private final Map<Integer, Accounts.User> owners = new LinkedHashMap<>();

    Sharing(StubServer server) {
        this.server = server;
        server.on("POST", "/vehicle/sharing/", this::create)
                .on("PATCH", "/vehicle/sharing/{id}/", this::update)
                .on("GET", "/vehicle/sharing/", c -> {
                    Accounts.User u = server.accounts().user(c);
                    if (u == null) return;
                    int vehicleId = c.number("vehicle_id", 0);
                    JsonArray list = new JsonArray();
                    for (Map.Entry<Integer, JsonObject> e : sharings.entrySet()) {
                        JsonObject s = e.getValue();
                        if (owners.get(e.getKey()) == u && (vehicleId == 0 || s.getAsJsonObject("vehicle").get("id").getAsInt() == vehicleId)) list.add(s);
                    }
                    c.ok(list);
                })
                .on("GET", "/vehicle/sharing/received/", c -> {
                    Accounts.User u = server.accounts().user(c);
                    if (u == null) return;
                    JsonArray list = new JsonArray();
                    for (JsonObject s : sharings.values()) {
                        if (sharedWith(s, u)) list.add(s);
                    }
                    c.ok(list);
                })
                .on("GET", "/jv/homepage/sharing_vehicle_position/", this::positions);
    }

    /** The owner shares the VIP vehicle (sharing on) with the phones, as the app's "my share" does. */
    public void share(Accounts.User owner, int vehicleId, boolean position, String... phones) {
        JsonObject s = sharing(owner, vehicleId);
        s.addProperty("position_switch", position);
        for (String phone : phones) s.getAsJsonArray("sharing_phones").add(phone);
        sharings.put(s.get("id").getAsInt(), s);
        owners.put(s.get("id").getAsInt(), owner);
    }

    /** The phones the vehicle is shared with (none when it has no sharing). */
    public java.util.List<String> phones(int vehicleId) {
        java.util.List<String> list = new java.util.ArrayList<>();
        for (JsonObject s : sharings.values()) {
            if (s.getAsJsonObject("vehicle").get("id").getAsInt() == vehicleId) {
                for (JsonElement phone : s.getAsJsonArray("sharing_phones")) list.add(phone.getAsString());
            }
        }
        return list;
    }

    /** Whether the vehicle's sharing includes its position. */
    public boolean positionShared(int vehicleId) {
        for (JsonObject s : sharings.values()) {
            if (s.getAsJsonObject("vehicle").get("id").getAsInt() == vehicleId) return s.get("position_switch").getAsBoolean();
        }
        return false;
    }

    private static boolean sharedWith(JsonObject s, Accounts.User u) {
        if (!s.get("sharing_switch").getAsBoolean() || u.phone == null) return false;
        for (JsonElement phone : s.getAsJsonArray("sharing_phones")) {
            if (u.phone.equals(phone.getAsString())) return true;
        }
        return false;
    }

    private void create(Call c) throws IOException {
        Accounts.User u = server.accounts().user(c);
        if (u == null) return;
        int vehicleId = c.number("vehicle_id", 0);
        JsonObject v = server.vehicles().json(vehicleId);
        if (v == null || server.vehicles().owner(vehicleId) != u || !v.get("is_vip").getAsBoolean()) {
            c.fail(404, "车辆不存在");
            return;
        }
        JsonObject s = sharing(u, vehicleId);
        if (merge(c, s)) {
            sharings.put(s.get("id").getAsInt(), s);
            owners.put(s.get("id").getAsInt(), u);
            c.ok(s);
        }
    }

    private void update(Call c) throws IOException {
        Accounts.User u = server.accounts().user(c);
        if (u == null) return;
        JsonObject s = sharings.get(c.intParam("id"));
        if (s == null || owners.get(c.intParam("id")) != u) {
            c.fail(404, "共享不存在");
        } else if (merge(c, s)) {
            c.ok(s);
        }
    }

    /** A new sharing of the vehicle (sharing on, position and alarm off, no phones). */
    private JsonObject sharing(Accounts.User u, int vehicleId) {
        JsonObject v = server.vehicles().json(vehicleId);
        JsonObject vehicle = new JsonObject();
        vehicle.addProperty("id", vehicleId);
        vehicle.add("plate_number", v.get("plate_number"));
        vehicle.add("brand_img", v.has("brand") && v.get("brand").isJsonObject() ? v.getAsJsonObject("brand").get("img") : null);
        JsonObject user = new JsonObject();
        user.addProperty("id", u.id);
        user.addProperty("username", u.username);
        user.addProperty("phone", u.phone);
        JsonObject s = new JsonObject();
        s.addProperty("id", sharings.size() + 1);
        s.add("vehicle", vehicle);
        s.add("user", user);
        s.addProperty("position_switch", false);
        s.addProperty("alarm_switch", false);
        s.addProperty("sharing_switch", true);
        s.add("sharing_phones", new JsonArray());
        s.addProperty("create_time", Call.now());
        return s;
    }

    /** Copies the sent switches and phones into the sharing. */
    private static boolean merge(Call c, JsonObject s) throws IOException {
        if (c.json() == null || !c.json().isJsonObject()) {
            c.fail(400, "参数错误");
            return false;
        }
        for (String key : new String[]{"position_switch", "alarm_switch", "sharing_switch", "sharing_phones"}) {
            JsonElement value = c.json().getAsJsonObject().get(key);
            if (value != null && !value.isJsonNull()) s.add(key, value);
        }
        return true;
    }

    /** The vehicles shared with the user, with their last position where the owner shares it. */
    private void positions(Call c) throws IOException {
        Accounts.User u = server.accounts().user(c);
        if (u == null) return;
        JsonArray list = new JsonArray();
        for (JsonObject s : sharings.values()) {
            if (!sharedWith(s, u)) continue;
            JsonObject vehicle = s.getAsJsonObject("vehicle");
            boolean position = s.get("position_switch").getAsBoolean();
            JsonObject o = new JsonObject();
            o.addProperty("vehicle_id", vehicle.get("id").getAsString());
            o.addProperty("position_switch", position ? 1 : 0);
            o.addProperty("alarm_switch", s.get("alarm_switch").getAsBoolean() ? 1 : 0);
            o.add("plate_number", vehicle.get("plate_number"));
            o.add("brand_imagepath", vehicle.get("brand_img"));
            JsonObject location = server.vehicles().location(vehicle.get("id").getAsInt());
            if (position && location != null) {
                JsonObject report = location.getAsJsonObject("report");
                o.addProperty("latitude", report.get("latitude").getAsString());
                o.addProperty("longitude", report.get("longitude").getAsString());
                o.add("datetime", report.get("datetime"));
            }
            list.add(o);
        }
        c.ok(list);
    }
}
