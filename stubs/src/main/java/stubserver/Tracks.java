// Stands in for the app's back end: the history tracks of VIP vehicles (what their terminals reported over time).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The reports a vehicle's terminal made ({@link #addReport}: latitude, longitude (WGS-84), speed, direction,
 * report_time "yyyy-MM-dd HH:mm:ss"). A history query answers the reports between its begin and end time, with the
 * mileage (km, straight lines between the points), the drive time (s, first to last report) and the top speed
 * computed from them.
 */
public class Tracks {

    private final StubServer server;
    private final Map<Integer, List<JsonObject>> reports = new HashMap<>();

    Tracks(StubServer server) {
        this.server = server;
        server.on("GET", "/location/vehicle/{id}/history_track_v2/", this::history);
    }

    /** A report of the vehicle's terminal. */
    public void addReport(int vehicleId, JsonObject report) {
        JsonObject r = report.deepCopy();
        r.addProperty("vehicle_id", vehicleId);
        reports.computeIfAbsent(vehicleId, k -> new ArrayList<>()).add(r);
    }

    private void history(Call c) throws IOException {
        Accounts.User u = server.accounts().user(c);
        if (u == null) return;
        int id = c.intParam("id");
        if (server.vehicles().owner(id) != u) {
            c.fail(404, "车辆不存在");
            return;
        }
        long begin = time(c.query("begin_time"));
        long end = time(c.query("end_time"));
        if (begin < 0 || end < 0) {
            c.fail(400, "时间格式错误");
            return;
        }
        JsonArray normal = new JsonArray();
        double metres = 0;
        int maxSpeed = 0;
        JsonObject first = null;
        JsonObject last = null;
        for (JsonObject r : reports.getOrDefault(id, new ArrayList<>())) {
            long t = time(r.get("report_time").getAsString());
            if (t < begin || t > end) continue;
            if (last != null) metres += distance(last, r);
            if (first == null) first = r;
            last = r;
            maxSpeed = Math.max(maxSpeed, r.has("speed") ? r.get("speed").getAsInt() : 0);
            normal.add(r);
        }
        JsonObject data = new JsonObject();
        data.add("normal_report", normal);
        data.add("parking_report", new JsonArray());
        data.add("rapid_acceleration_report", new JsonArray());
        data.add("rapid_deceleration_report", new JsonArray());
        data.add("rapid_turn_report", new JsonArray());
        data.addProperty("mileage", Math.round(metres) / 1000.0);
        data.addProperty("max_speed", maxSpeed);
        data.addProperty("drive_time", first == null ? 0
                : (time(last.get("report_time").getAsString()) - time(first.get("report_time").getAsString())) / 1000);
        c.ok(data);
    }

    private static long time(String s) {
        try {
            return s == null ? -1 : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(s).getTime();
        } catch (ParseException e) {
            return -1;
        }
    }

    /** Metres between two reports on the earth's surface. */
    static double distance(JsonObject a, JsonObject b) {
        return metres(a.get("latitude").getAsDouble(), a.get("longitude").getAsDouble(),
                b.get("latitude").getAsDouble(), b.get("longitude").getAsDouble());
    }

    static double metres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}
