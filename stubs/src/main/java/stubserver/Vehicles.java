// Stands in for the app's back end: the vehicle area (normal and VIP vehicles, the vehicle type catalogue, positions).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A user's vehicles: normal ones the app adds, VIP ones (with a terminal) a test or the start puts in with
 * {@link #addVip}. Brands and types the app picks come from the catalogue a test or the start fills with
 * {@link #addBrand} / {@link #addSeries} / {@link #addType}; positions from {@link #position}.
 */
public class Vehicles {

    private static class Entry {
        final Accounts.User owner;
        final boolean vip;
        final JsonObject json;
        JsonObject location;

        Entry(Accounts.User owner, boolean vip, JsonObject json) {
            this.owner = owner;
            this.vip = vip;
            this.json = json;
        }
    }

    private final StubServer server;
    private final Map<Integer, Entry> vehicles = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> brands = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> series = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> types = new LinkedHashMap<>();
    private int lastId;

    Vehicles(StubServer server) {
        this.server = server;
        server.on("GET", "/vehicle/normal_vehicle/", c -> list(c, false))
                .on("GET", "/vehicle/vip_vehicle/", c -> list(c, true))
                .on("POST", "/vehicle/normal_vehicle/", this::add)
                .on("GET", "/vehicle/vip_vehicle/{id}/", c -> {
                    Entry e = own(c, true);
                    if (e != null) c.ok(e.json);
                })
                .on("PATCH", "/vehicle/normal_vehicle/{id}/", c -> update(c, false))
                .on("PATCH", "/vehicle/vip_vehicle/{id}/", c -> update(c, true))
                .on("PUT", "/vehicle/vip_vehicle/{id}/mileage/", c -> {
                    Entry e = own(c, true);
                    if (e == null) return;
                    e.json.addProperty("mileage", c.number("mileage", 0));
                    JsonObject data = new JsonObject();
                    data.add("mileage", e.json.get("mileage"));
                    c.ok(data);
                })
                .on("DELETE", "/vehicle/normal_vehicle/{id}/", c -> {
                    Entry e = own(c, false);
                    if (e != null) {
                        vehicles.remove(c.intParam("id"));
                        c.ok(null);
                    }
                })
                .on("GET", "/vehicle/brands/", c -> {
                    JsonArray list = new JsonArray();
                    for (JsonObject b : brands.values()) {
                        JsonObject o = new JsonObject();
                        o.add("brand_id", b.get("id"));
                        o.add("name", b.get("name"));
                        o.add("firstName", b.get("firstLetter"));
                        list.add(o);
                    }
                    c.ok(list);
                })
                .on("GET", "/vehicle/serials/", c -> c.ok(children(series, "brand_id", c.query("brand_id"))))
                .on("GET", "/vehicle/types/", c -> c.ok(children(types, "serial_id", c.query("serial_id"))))
                .on("GET", "/location/vehicle/{id}/", c -> {
                    Entry e = own(c, true);
                    if (e != null) c.ok(e.location);
                });
    }

    /** Puts a VIP vehicle (fields as the app's model Vehicle reads them) to the user; gives its id. */
    public int addVip(Accounts.User owner, JsonObject fields) {
        JsonObject json = fields.deepCopy();
        json.addProperty("id", ++lastId);
        json.addProperty("is_vip", true);
        vehicles.put(lastId, new Entry(owner, true, json));
        return lastId;
    }

    /** Puts a normal vehicle (as if the app had added it) to the user; gives its id. */
    public int addNormal(Accounts.User owner, JsonObject fields) {
        JsonObject json = fields.deepCopy();
        json.addProperty("id", ++lastId);
        json.addProperty("is_vip", false);
        vehicles.put(lastId, new Entry(owner, false, json));
        return lastId;
    }

    /** Sets where the vehicle's terminal reports it is, at the present time. */
    public void position(int vehicleId, double latitude, double longitude) {
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        JsonObject report = new JsonObject();
        report.addProperty("latitude", latitude);
        report.addProperty("longitude", longitude);
        report.addProperty("datetime", now);
        report.addProperty("speed", 0);
        report.addProperty("direction", 0);
        JsonObject location = new JsonObject();
        location.add("report", report);
        location.addProperty("is_online", true);
        location.addProperty("is_position", true);
        location.addProperty("is_valid", true);
        location.addProperty("last_position_time", now);
        vehicles.get(vehicleId).location = location;
    }

    /** A brand of the catalogue; firstLetter is the letter the brand list is grouped under. */
    public JsonObject addBrand(int id, String name, String firstLetter) {
        JsonObject o = put(brands, id, name, null, 0);
        o.addProperty("firstLetter", firstLetter);
        return o;
    }

    public JsonObject addSeries(int id, int brandId, String name) {
        return put(series, id, name, "brand_id", brandId);
    }

    public JsonObject addType(int id, int seriesId, String name) {
        return put(types, id, name, "serial_id", seriesId);
    }

    private static JsonObject put(Map<Integer, JsonObject> map, int id, String name, String parentKey, int parent) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("name", name);
        if (parentKey != null) o.addProperty(parentKey, parent);
        map.put(id, o);
        return o;
    }

    private static JsonArray children(Map<Integer, JsonObject> map, String parentKey, String parent) {
        JsonArray list = new JsonArray();
        for (JsonObject o : map.values()) {
            if (o.get(parentKey).getAsString().equals(parent)) list.add(o);
        }
        return list;
    }

    /** The id of the user's first (VIP or normal) vehicle, 0 when there is none. */
    public int firstId(Accounts.User owner, boolean vip) {
        for (Entry e : vehicles.values()) {
            if (e.owner == owner && e.vip == vip) return e.json.get("id").getAsInt();
        }
        return 0;
    }

    /** The vehicle's fields as the app reads them, or null when there is no such vehicle. */
    public JsonObject json(int id) {
        Entry e = vehicles.get(id);
        return e == null ? null : e.json;
    }

    /** Takes the vehicle away. */
    void remove(int id) {
        vehicles.remove(id);
    }

    /** The vehicle's owner, or null when there is no such vehicle. */
    Accounts.User owner(int id) {
        Entry e = vehicles.get(id);
        return e == null ? null : e.owner;
    }

    /** Where the vehicle's terminal last reported it (see {@link #position}), or null. */
    JsonObject location(int id) {
        Entry e = vehicles.get(id);
        return e == null ? null : e.location;
    }

    private void list(Call c, boolean vip) throws IOException {
        Accounts.User u = server.accounts().user(c);
        if (u == null) return;
        JsonArray list = new JsonArray();
        for (Entry e : vehicles.values()) {
            if (e.owner == u && e.vip == vip) list.add(e.json);
        }
        c.ok(list);
    }

    /** The vehicle named by the path, when it is the ticket user's; answers the failure otherwise. */
    private Entry own(Call c, boolean vip) throws IOException {
        Accounts.User u = server.accounts().user(c);
        if (u == null) return null;
        Entry e = vehicles.get(c.intParam("id"));
        if (e == null || e.owner != u || e.vip != vip) {
            c.fail(404, "车辆不存在");
            return null;
        }
        return e;
    }

    private void add(Call c) throws IOException {
        Accounts.User u = server.accounts().user(c);
        if (u == null) return;
        JsonObject json = new JsonObject();
        json.addProperty("id", lastId + 1);
        json.addProperty("is_vip", false);
        if (!merge(c, json)) return;
        vehicles.put(++lastId, new Entry(u, false, json));
        c.ok(json);
    }

    private void update(Call c, boolean vip) throws IOException {
        Entry e = own(c, vip);
        if (e != null && merge(c, e.json)) c.ok(e.json);
    }

    /**
     * Copies the sent fields into the vehicle; the ids "brand" and "vehicle_type" (a type) become the catalogue's
     * objects: brand, series, type, and vehicle_type describing them together.
     */
    private boolean merge(Call c, JsonObject json) throws IOException {
        if (c.json() == null || !c.json().isJsonObject()) {
            c.fail(400, "参数错误");
            return false;
        }
        for (Map.Entry<String, JsonElement> f : c.json().getAsJsonObject().entrySet()) {
            String key = f.getKey();
            if (!key.equals("brand") && !key.equals("vehicle_type")) {
                json.add(key, f.getValue());
                continue;
            }
            JsonObject item = f.getValue().isJsonPrimitive() ? (key.equals("brand") ? brands : types).get(f.getValue().getAsInt()) : null;
            if (item == null) {
                c.fail(400, "车型不存在");
                return false;
            }
            if (key.equals("brand")) {
                json.add("brand", item);
                continue;
            }
            JsonObject s = series.get(item.get("serial_id").getAsInt());
            JsonObject b = brands.get(s.get("brand_id").getAsInt());
            JsonObject described = new JsonObject();
            described.add("id", item.get("id"));
            described.add("brand", b.get("name"));
            described.add("brand_id", b.get("id"));
            described.add("serial", s.get("name"));
            described.add("model", item.get("name"));
            json.add("type", item);
            json.add("series", s);
            json.add("brand", b);
            json.add("vehicle_type", described);
        }
        return true;
    }
}
