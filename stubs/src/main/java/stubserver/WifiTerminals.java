// Stands in for the app's back end: the Wi-Fi hotspots of VIP vehicles' terminals (state, name, password, traffic).
package stubserver;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * A terminal's hotspot ({@link #add}: its name prefix, name, whether it is on, the month's traffic in MB). The app
 * switches it, renames it (the name keeps its prefix), sets its password and limits its traffic; the answers come
 * from this state.
 */
public class WifiTerminals {

    private final StubServer server;
    /** Terminal id to its state; the terminal id is the vehicle's id. */
    private final Map<Integer, JsonObject> terminals = new HashMap<>();

    WifiTerminals(StubServer server) {
        this.server = server;
        server.on("GET", "/vehicle/vip_vehicle/{id}/wifi_terminal/", c -> {
            JsonObject t = terminal(c, "id");
            if (t == null) return;
            JsonObject data = new JsonObject();
            data.add("id", t.get("id"));
            c.ok(data);
        }).on("GET", "/wifi/terminal/{tid}/traffic/", c -> {
            JsonObject t = terminal(c, "tid");
            if (t == null) return;
            JsonObject data = new JsonObject();
            data.add("total", t.get("total"));
            data.add("used", t.get("used"));
            data.addProperty("surplus", t.get("total").getAsDouble() - t.get("used").getAsDouble());
            c.ok(data);
        }).on("PUT", "/wifi/terminal/{tid}/traffic_limit/", c -> {
            JsonObject t = terminal(c, "tid");
            if (t == null) return;
            t.addProperty("is_limited", Boolean.parseBoolean(c.field("is_limited")));
            JsonObject data = new JsonObject();
            data.add("is_limited", t.get("is_limited"));
            c.ok(data);
        }).on("GET", "/wifi/terminal/{tid}/", c -> {
            JsonObject t = terminal(c, "tid");
            if (t == null) return;
            JsonObject data = new JsonObject();
            data.add("pre", t.get("pre"));
            data.add("wifi_name", t.get("wifi_name"));
            data.add("is_wifi_open", t.get("is_wifi_open"));
            c.ok(data);
        }).on("PUT", "/wifi/terminal/{tid}/set_name/", c -> {
            JsonObject t = terminal(c, "tid");
            if (t == null) return;
            String name = c.field("wifi_name");
            if (name == null || !name.startsWith(t.get("pre").getAsString())) {
                c.fail(400, "Wi-Fi名称格式错误");
                return;
            }
            t.addProperty("wifi_name", name);
            JsonObject data = new JsonObject();
            data.addProperty("wifi_name", name);
            c.ok(data);
        }).on("PUT", "/wifi/terminal/{tid}/set_password/", c -> {
            JsonObject t = terminal(c, "tid");
            if (t == null) return;
            t.addProperty("password", c.field("password"));
            c.ok(new JsonObject());
        }).on("PUT", "/wifi/terminal/{tid}/switch/", c -> {
            JsonObject t = terminal(c, "tid");
            if (t == null) return;
            t.addProperty("is_wifi_open", Boolean.parseBoolean(c.field("is_wifi_open")));
            c.ok(new JsonObject());
        });
    }

    /** Puts a hotspot in the VIP vehicle's terminal. */
    public void add(int vehicleId, String prefix, String name, boolean open, double totalMb, double usedMb) {
        JsonObject t = new JsonObject();
        t.addProperty("id", vehicleId);
        t.addProperty("pre", prefix);
        t.addProperty("wifi_name", name);
        t.addProperty("is_wifi_open", open);
        t.addProperty("total", totalMb);
        t.addProperty("used", usedMb);
        terminals.put(vehicleId, t);
    }

    /** The hotspot's state as the server keeps it (pre, wifi_name, is_wifi_open, password, ...), or null. */
    public JsonObject of(int vehicleId) {
        return terminals.get(vehicleId);
    }

    private JsonObject terminal(Call c, String param) throws IOException {
        Accounts.User u = server.accounts().user(c);
        if (u == null) return null;
        JsonObject t = terminals.get(c.intParam(param));
        if (t == null || server.vehicles().owner(c.intParam(param)) != u) {
            c.fail(404, "设备不存在");
            return null;
        }
        return t;
    }
}
