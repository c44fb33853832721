// Stands in for the app's back end: family reminders (a VIP vehicle's owner is told, with a phone, when the car
// arrives at or leaves a place) and the reminders sent.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reminders the app sets per vehicle (SceneListBean); the records of reminders sent come from {@link #remind}, the
 * stand-in of the vehicle's terminal crossing the place's border.
 */
public class Scenes {

    private final StubServer server;
    private final Map<Integer, JsonObject> scenes = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> records = new LinkedHashMap<>();
    private int lastId;

    Scenes(StubServer server) {
        this.server = server;
        server.on("GET", "/alarm/scene_remind/", c -> {
            Accounts.User u = server.accounts().user(c);
            if (u == null) return;
            JsonArray list = new JsonArray();
            for (JsonObject s : scenes.values()) {
                if (s.get("vehicle_id").getAsInt() == c.number("vehicle_id", 0) && server.vehicles().owner(c.number("vehicle_id", 0)) == u) list.add(s);
            }
            c.ok(list);
        })
                .on("POST", "/alarm/scene_remind/", c -> {
                    Accounts.User u = server.accounts().user(c);
                    if (u == null) return;
                    JsonObject s = new JsonObject();
                    s.addProperty("id", ++lastId);
                    if (!fill(c, u, s)) return;
                    scenes.put(lastId, s);
                    JsonObject created = new JsonObject();
                    created.addProperty("id", lastId);
                    c.ok(created);
                })
                .on("PUT", "/alarm/scene_remind/{id}/", c -> {
                    Accounts.User u = server.accounts().user(c);
                    if (u == null) return;
                    JsonObject s = mine(c, u);
                    if (s != null && fill(c, u, s)) c.ok(null);
                })
                .on("GET", "/alarm/scene_remind/{id}/scene_records/", c -> {
                    Accounts.User u = server.accounts().user(c);
                    if (u == null || mine(c, u) == null) return;
                    List<JsonObject> list = new ArrayList<>();
                    for (JsonObject r : records.values()) {
                        if (r.getAsJsonObject("scene_remind").get("id").getAsInt() == c.intParam("id")) list.add(0, r);
                    }
                    c.ok(list);
                })
                .on("PUT", "/alarm/scene_remind/{id}/records_delete/", c -> {
                    Accounts.User u = server.accounts().user(c);
                    if (u == null || mine(c, u) == null) return;
                    JsonElement ids = c.json() != null && c.json().isJsonObject() ? c.json().getAsJsonObject().get("scene_records_ids") : null;
                    if (ids == null || !ids.isJsonArray()) {
                        c.fail(400, "参数错误");
                        return;
                    }
                    for (JsonElement id : ids.getAsJsonArray()) records.remove(id.getAsInt());
                    c.ok(null);
                })
                .on("DELETE", "/alarm/scene_remind/{id}/records_bulk_delete/", c -> {
                    Accounts.User u = server.accounts().user(c);
                    if (u == null || mine(c, u) == null) return;
                    records.values().removeIf(r -> r.getAsJsonObject("scene_remind").get("id").getAsInt() == c.intParam("id"));
                    c.ok(null);
                });
    }

    /** The reminders set for the vehicle. */
    public List<JsonObject> of(int vehicleId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject s : scenes.values()) {
            if (s.get("vehicle_id").getAsInt() == vehicleId) list.add(s);
        }
        return list;
    }

    /** The vehicle crossed the reminder's border: a record of the notice sent to its phone. */
    public void remind(int sceneId, String content) {
        JsonObject s = scenes.get(sceneId);
        JsonObject r = new JsonObject();
        r.addProperty("id", ++lastId);
        r.addProperty("create_time", Call.now());
        r.addProperty("notice_content", content);
        r.add("phone", s.get("phone"));
        JsonObject remind = new JsonObject();
        remind.addProperty("id", sceneId);
        remind.add("address", s.get("address"));
        r.add("scene_remind", remind);
        records.put(lastId, r);
    }

    private JsonObject mine(Call c, Accounts.User u) throws IOException {
        JsonObject s = scenes.get(c.intParam("id"));
        if (s == null || server.vehicles().owner(s.get("vehicle_id").getAsInt()) != u) {
            c.fail(404, "提醒不存在");
            return null;
        }
        return s;
    }

    /** Takes the sent vehicle, place, type and phone; the vehicle must be the user's VIP one. */
    private boolean fill(Call c, Accounts.User u, JsonObject s) throws IOException {
        int vehicleId = c.number("vehicle_id", 0);
        JsonObject v = server.vehicles().json(vehicleId);
        if (v == null || server.vehicles().owner(vehicleId) != u || !v.get("is_vip").getAsBoolean()) {
            c.fail(404, "车辆不存在");
            return false;
        }
        if (c.field("address") == null || c.field("remind_type") == null) {
            c.fail(400, "请选择提醒地点");
            return false;
        }
        s.addProperty("vehicle_id", vehicleId);
        for (String key : new String[]{"address", "latitude", "longitude", "remind_type", "phone"}) {
            s.add(key, c.json().getAsJsonObject().get(key));
        }
        return true;
    }
}
