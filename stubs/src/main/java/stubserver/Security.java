// Stands in for the app's back end: the older security centre's safety index (/alarm/safetyindex/) and the vehicle's
// daily driving reports (/alarm/report/).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What the server knows of each vehicle ({@link #risk}: its safety index and vehicle_risk), of each city ({@link #city}:
 * stolen and found vehicles, average index, the districts' stolen numbers) and the vehicle's days ({@link #day}).
 * The safety index answers for the vehicle (query vehicle or normal_vehicle) of the ticket's user in the city asked
 * for: its own index and risk, the city's average and districts, and every city's robbery numbers. The report lists
 * the days of the vehicle from begin_date to end_date (yyyy-MM-dd).
 */
public class Security {

    private final StubServer server;
    private final Map<Integer, JsonObject> risks = new LinkedHashMap<>();
    private final Map<String, JsonObject> cities = new LinkedHashMap<>();
    private final Map<Integer, Map<String, JsonObject>> days = new LinkedHashMap<>();

    Security(StubServer server) {
        this.server = server;
        server.on("GET", "/alarm/safetyindex/", c -> {
            int vehicleId = c.number("vehicle", c.number("normal_vehicle", 0));
            if (!owns(c, vehicleId)) return;
            JsonObject city = cities.get(c.query("city"));
            JsonObject risk = risks.get(vehicleId);
            if (city == null || risk == null) {
                c.fail(404, "暂无该城市的安全指数");
                return;
            }
            JsonObject index = new JsonObject();
            index.add("safety_index", risk.get("safety_index"));
            index.add("vehicle_risk", risk.get("vehicle_risk"));
            index.add("average_index", city.get("average_index"));
            index.add("area_risk", city.get("areas"));
            JsonArray cityRisk = new JsonArray();
            for (JsonObject each : cities.values()) {
                JsonObject r = each.deepCopy();
                r.remove("areas");
                cityRisk.add(r);
            }
            index.add("city_risk", cityRisk);
            c.ok(index);
        }).on("GET", "/alarm/report/", c -> {
            int vehicleId = c.number("vehicle_id", 0);
            if (!owns(c, vehicleId)) return;
            String begin = c.query("begin_date"), end = c.query("end_date");
            JsonArray list = new JsonArray();
            for (JsonObject day : days.getOrDefault(vehicleId, new LinkedHashMap<>()).values()) {
                String date = day.get("intraday_date").getAsString();
                if (begin != null && end != null && date.compareTo(begin) >= 0 && date.compareTo(end) <= 0) list.add(day);
            }
            JsonObject report = new JsonObject();
            report.addProperty("vehicle_id", vehicleId);
            report.add("vehicle_report", list);
            c.ok(report);
        });
    }

    /** The vehicle's safety index and its vehicle_risk (vehicle_index, electronic_guard_against_theft, demand, ...). */
    public void risk(int vehicleId, int safetyIndex, JsonObject vehicleRisk) {
        JsonObject risk = new JsonObject();
        risk.addProperty("safety_index", safetyIndex);
        risk.add("vehicle_risk", vehicleRisk);
        risks.put(vehicleId, risk);
    }

    /** A city as the app names it (simple name, e.g. 北京) with its districts {name, stolen_number}. */
    public void city(String name, int stolen, int found, double averageIndex, JsonArray areas) {
        JsonObject city = new JsonObject();
        city.addProperty("id", cities.size() + 1);
        city.addProperty("city", name);
        city.addProperty("stolen_number", stolen);
        city.addProperty("find_number", found);
        city.addProperty("average_index", averageIndex);
        city.add("areas", areas);
        cities.put(name, city);
    }

    /** One day of the vehicle as its device reported it (intraday_date yyyy-MM-dd, intraday_mileage in metres, ...). */
    public void day(int vehicleId, JsonObject day) {
        days.computeIfAbsent(vehicleId, k -> new LinkedHashMap<>()).put(day.get("intraday_date").getAsString(), day);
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
}
