// Stands in for the app's back end: the safety locks (electronic fences) of VIP vehicles.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The fences the app adds, changes and deletes (Lock: id, vehicle, center_latitude, center_longitude, radius,
 * address, enter_alarm, exit_alarm), kept per vehicle of the ticket's user.
 */
public class Fences {

    private final StubServer server;
    private final Map<Integer, JsonObject> fences = new LinkedHashMap<>();
    private int lastId;

    Fences(StubServer server) {
        this.server = server;
        server.on("GET", "/alarm/fence/", c -> {
            if (!owns(c, c.number("vehicle_id", 0))) return;
            JsonArray list = new JsonArray();
            for (JsonObject f : fences.values()) {
                if (f.get("vehicle").getAsInt() == c.number("vehicle_id", 0)) list.add(f);
            }
            c.ok(list);
        }).on("POST", "/alarm/fence/", c -> {
            JsonElement fence = c.json() != null && c.json().isJsonObject() ? c.json().getAsJsonObject().get("fence") : null;
            if (!owns(c, c.number("vehicle_id", 0))) return;
            if (fence == null || !fence.isJsonObject()) {
                c.fail(400, "参数错误");
                return;
            }
            JsonObject f = fence.getAsJsonObject().deepCopy();
            f.addProperty("id", ++lastId);
            f.addProperty("vehicle", c.number("vehicle_id", 0));
            fences.put(lastId, f);
            c.ok(f);
        }).on("PUT", "/alarm/fence/{id}/", c -> {
            JsonObject f = fence(c);
            if (f == null) return;
            for (Map.Entry<String, JsonElement> e : c.json().getAsJsonObject().entrySet()) {
                if (!e.getKey().equals("id") && !e.getKey().equals("vehicle")) f.add(e.getKey(), e.getValue());
            }
            c.ok(f);
        }).on("DELETE", "/alarm/fence/{id}/", c -> {
            if (fence(c) == null) return;
            fences.remove(c.intParam("id"));
            c.ok(true);
        });
    }

    /** The fences of a vehicle, as the server keeps them. */
    public JsonArray of(int vehicleId) {
        JsonArray list = new JsonArray();
        for (JsonObject f : fences.values()) {
            if (f.get("vehicle").getAsInt() == vehicleId) list.add(f);
        }
        return list;
    }

    private boolean owns(Call c, int vehicleId) throws IOException {
        Accounts.User u = server.accounts().user(c);
        if (u == null) return false;
        if (server.vehicles().owner(vehicleId) != u) {
            c.fail(404, "车辆不存在");
            return false;
        }
        return true;
    }

    private JsonObject fence(Call c) throws IOException {
        JsonObject f = fences.get(c.intParam("id"));
        if (f == null) {
            if (server.accounts().user(c) != null) c.fail(404, "安全锁不存在");
            return null;
        }
        return owns(c, f.get("vehicle").getAsInt()) ? f : null;
    }
}
