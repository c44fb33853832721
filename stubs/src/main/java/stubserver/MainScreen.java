// Stands in for the app's back end: what the main screen's Home and Service tabs and its start-up sync ask for
// (the applet and card catalogue, weather, service days, driving report, mileage, violations, self-drive tourism,
// version check, location upload, analytics).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The applets and Home cards an operator offers come from {@link #addIcon}; each user's choice of Home cards
 * (is_my, seq_my) is what the app last sent. Weather by city ({@link #weather}, {@link #weatherDetail}), a
 * vehicle's service period ({@link #servicePeriod}), its daily driving figures ({@link #addDayReport}), violation
 * records by plate ({@link #addViolation}), self-drive tourism ({@link #tourism}, {@link #addTrip},
 * {@link #addDynamic}) and a new app version ({@link #newVersion}) are put in by a test or the start.
 * Uploaded locations and analytics events are kept and readable with {@link #lastLocation} / {@link #events}.
 */
public class MainScreen {

    private final StubServer server;
    private final Map<Integer, JsonObject> icons = new LinkedHashMap<>();
    private final Map<Accounts.User, Map<Integer, JsonObject>> choices = new HashMap<>();
    private final Map<Accounts.User, Long> choiceTimes = new HashMap<>();
    private final Map<String, JsonObject> weather = new HashMap<>();
    private final Map<String, JsonObject> weatherDetails = new HashMap<>();
    private final Map<Integer, String[]> servicePeriods = new HashMap<>();
    private final Map<Integer, List<JsonObject>> dayReports = new HashMap<>();
    private final Map<String, List<JsonObject>> violations = new HashMap<>();
    private final JsonObject tourism = new JsonObject();
    private final List<JsonObject> trips = new ArrayList<>();
    private final List<JsonObject> dynamics = new ArrayList<>();
    private final Map<Accounts.User, JsonElement> locations = new HashMap<>();
    private final List<JsonElement> events = new ArrayList<>();
    private JsonObject version;
    private boolean morePostsFail;

    MainScreen(StubServer server) {
        this.server = server;
        server.on("GET", "/jv/icon/user/list/", this::iconList)
                .on("POST", "/jv/icon/user/update/", this::iconUpdate)
                .on("GET", "/jv/common/lifeservice/weather", c -> weather(c, weather))
                .on("GET", "/common/lifeservice/weather_detail/", c -> weather(c, weatherDetails))
                .on("POST", "/jv/homepage/vehicle_ensure_days/", this::ensureDays)
                .on("GET", "/location/vehicle/{id}/report/", this::report)
                .on("GET", "/location/vehicle/visualization_des/", this::reportDescription)
                .on("GET", "/vehicle/vip_vehicle/{id}/mileage/", c -> {
                    JsonObject v = vipVehicle(c);
                    if (v == null) return;
                    JsonObject data = new JsonObject();
                    data.addProperty("mileage", v.has("mileage") ? v.get("mileage").getAsLong() : 0);
                    c.ok(data);
                })
                .on("GET", "/peccancy/query_new/v1/", this::violations)
                .on("GET", "/jv/drive/homepage/", c -> {
                    if (server.accounts().user(c) == null) return;
                    JsonObject data = tourism.deepCopy();
                    data.addProperty("trip_count", trips.size());
                    data.add("trips", Call.GSON.toJsonTree(trips));
                    data.add("dynamics", Call.GSON.toJsonTree(dynamics));
                    c.ok(data);
                })
                .on("GET", "/version/need_update/", c -> {
                    JsonObject data = version == null ? new JsonObject() : version;
                    data.addProperty("need_update", version != null);
                    c.ok(data);
                })
                .on("POST", "/location/user/update_location/", c -> {
                    Accounts.User u = server.accounts().user(c);
                    if (u == null) return;
                    locations.put(u, c.json());
                    c.ok(new JsonObject());
                })
                .on("POST", "/burying_point", c -> {
                    events.add(c.json());
                    c.ok(null);
                })
                .on("POST", "/burying_point_bulk_six", c -> {
                    if (c.json() != null && c.json().isJsonArray()) {
                        for (JsonElement e : c.json().getAsJsonArray()) events.add(e);
                    }
                    c.ok(null);
                });
        // The self-drive tourism screen: the trips, and travellers' posts not shown yet (the app sends the ids shown).
        server.on("GET", "/jv/drive/protogenesis/trips/", c -> {
            JsonObject data = new JsonObject();
            data.add("slogan", tourism.get("slogan"));
            data.add("trips", Call.GSON.toJsonTree(trips));
            c.ok(data);
        }).on("POST", "/jv/drive/protogenesis/randomDynamic/", c -> {
            List<JsonElement> shown = new ArrayList<>();
            if (c.json() != null && c.json().getAsJsonObject().has("ids")) {
                for (JsonElement id : c.json().getAsJsonObject().getAsJsonArray("ids")) shown.add(id);
            }
            if (morePostsFail && !shown.isEmpty()) {
                c.send(500, Call.envelope(500, "stub server: posts unavailable", null));
                return;
            }
            JsonArray list = new JsonArray();
            for (JsonObject d : dynamics) {
                if (!shown.contains(d.get("id")) && list.size() < 10) list.add(d);
            }
            c.ok(list);
        });
    }

    /**
     * An applet or Home card of the catalogue (IconListBean: app_id, name, func_type "service"/"safe"/..., url,
     * is_show, seq_common, seq_my, is_my, superscript, ...); the server gives it its id.
     */
    public JsonObject addIcon(JsonObject fields) {
        JsonObject icon = fields.deepCopy();
        icon.addProperty("id", icons.size() + 1);
        if (!icon.has("create_time")) icon.addProperty("create_time", Call.now());
        icons.put(icon.get("app_id").getAsInt(), icon);
        return icon;
    }

    /** Today's weather of a city as the Home app bar reads it (HomeWeather: city_name, temperature_min, ...). */
    public void weather(String city, JsonObject homeWeather) {
        weather.put(city, homeWeather);
    }

    /** The weather details of a city (WeatherDetailsResponse). */
    public void weatherDetail(String city, JsonObject details) {
        weatherDetails.put(city, details);
    }

    /** The vehicle's service period, dates as "yyyy-MM-dd". */
    public void servicePeriod(int vehicleId, String start, String end) {
        servicePeriods.put(vehicleId, new String[]{start, end});
    }

    /**
     * One day's driving figures of a vehicle as its terminal reports them (ReportResponse.Report: intraday_date
     * "yyyy-MM-dd", intraday_mileage, drive_seconds, max_speed, average_speed, rapid_acceleration, ...).
     */
    public void addDayReport(int vehicleId, JsonObject day) {
        dayReports.computeIfAbsent(vehicleId, k -> new ArrayList<>()).add(day);
    }

    /** A violation the traffic office holds for the plate (ViolationRecord: Time, Location, Reason, Count, Degree, ...). */
    public void addViolation(String plateNumber, JsonObject record) {
        violations.computeIfAbsent(plateNumber, k -> new ArrayList<>()).add(record);
    }

    /** The violations held for the plate (none: an empty list). */
    List<JsonObject> violations(String plateNumber) {
        return violations.getOrDefault(plateNumber, new ArrayList<>());
    }

    /** The self-drive tourism card's title and slogan. */
    public void tourism(String title, String slogan) {
        tourism.addProperty("title", title);
        tourism.addProperty("slogan", slogan);
    }

    /** A self-drive trip on offer (TourismHomeResponse.Trip1). */
    public void addTrip(JsonObject trip) {
        trips.add(trip);
    }

    /** A travellers' post shown on the tourism card (TourismResponse). */
    public void addDynamic(JsonObject dynamic) {
        dynamics.add(dynamic);
    }

    /** While on, asking for travellers' posts beyond those shown (the next page) fails with HTTP 500. */
    public void morePostsFail(boolean on) {
        morePostsFail = on;
    }

    /** A newer app version the check offers (Version: url, description, force, frequency, cache_id); null for none. */
    public void newVersion(JsonObject fields) {
        version = fields == null ? null : fields.deepCopy();
    }

    /** The last location the user's app uploaded (username, time, latitude, longitude, city, address), or null. */
    public JsonElement lastLocation(Accounts.User user) {
        return locations.get(user);
    }

    /** The analytics events the app sent, in order. */
    public List<JsonElement> events() {
        return events;
    }

    private void iconList(Call c) throws IOException {
        Accounts.User u = server.accounts().user(c);
        if (u == null) return;
        Map<Integer, JsonObject> mine = choices.getOrDefault(u, new HashMap<>());
        JsonArray list = new JsonArray();
        for (JsonObject icon : icons.values()) {
            JsonObject o = icon.deepCopy();
            JsonObject choice = mine.get(icon.get("app_id").getAsInt());
            if (choice != null) {
                o.add("is_my", choice.get("is_my"));
                o.add("seq_my", choice.get("seq_my"));
            }
            list.add(o);
        }
        JsonObject data = new JsonObject();
        data.addProperty("last_update", TimeUnit.MILLISECONDS.toSeconds(choiceTimes.getOrDefault(u, 0L)));
        data.add("icon_list", list);
        c.ok(data);
    }

    /** The user's Home cards: a list of {app_id, seq_my, is_my}. */
    private void iconUpdate(Call c) throws IOException {
        Accounts.User u = server.accounts().user(c);
        if (u == null) return;
        if (c.json() == null || !c.json().isJsonArray()) {
            c.fail(400, "参数错误");
            return;
        }
        Map<Integer, JsonObject> mine = new HashMap<>(choices.getOrDefault(u, new HashMap<>()));
        for (JsonElement e : c.json().getAsJsonArray()) {
            JsonObject choice = e.getAsJsonObject();
            if (!icons.containsKey(choice.get("app_id").getAsInt())) {
                c.fail(400, "应用不存在");
                return;
            }
            mine.put(choice.get("app_id").getAsInt(), choice);
        }
        choices.put(u, mine);
        choiceTimes.put(u, System.currentTimeMillis());
        c.ok(new JsonObject());
    }

    private void weather(Call c, Map<String, JsonObject> byCity) throws IOException {
        JsonObject w = byCity.get(c.query("city"));
        if (w == null) c.fail(404, "暂无该城市的天气");
        else c.ok(w);
    }

    /** Days of the vehicle's service period, and the days left of it from today; both 0 when it has none. */
    private void ensureDays(Call c) throws IOException {
        Accounts.User u = server.accounts().user(c);
        if (u == null) return;
        int id = c.number("vehicle_id", 0);
        if (server.vehicles().owner(id) != u) {
            c.fail(404, "车辆不存在");
            return;
        }
        JsonObject data = new JsonObject();
        String[] period = servicePeriods.get(id);
        data.addProperty("service_day_count", period == null ? 0 : days(period[0], period[1]));
        data.addProperty("service_remain", period == null ? 0 : Math.max(0, days(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), period[1])));
        if (period != null) {
            data.addProperty("service_start", period[0]);
            data.addProperty("service_end", period[1]);
        }
        data.add("history", new JsonArray());
        c.ok(data);
    }

    private static long days(String from, String to) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        try {
            return TimeUnit.MILLISECONDS.toDays(f.parse(to).getTime() - f.parse(from).getTime());
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The days of the vehicle's reports from begin_date to end_date, with their totals and averages. */
    private void report(Call c) throws IOException {
        JsonObject v = vipVehicle(c);
        if (v == null) return;
        String begin = c.query("begin_date");
        String end = c.query("end_date");
        JsonArray days = new JsonArray();
        double mileage = 0;
        int seconds = 0;
        int maxSpeed = 0;
        for (JsonObject day : dayReports.getOrDefault(v.get("id").getAsInt(), new ArrayList<>())) {
            String date = day.get("intraday_date").getAsString();
            if ((begin != null && date.compareTo(begin) < 0) || (end != null && date.compareTo(end) > 0)) continue;
            days.add(day);
            mileage += day.has("intraday_mileage") ? day.get("intraday_mileage").getAsDouble() : 0;
            seconds += day.has("drive_seconds") ? day.get("drive_seconds").getAsInt() : 0;
            maxSpeed = Math.max(maxSpeed, day.has("max_speed") ? day.get("max_speed").getAsInt() : 0);
        }
        JsonObject data = new JsonObject();
        data.addProperty("vehicle_id", v.get("id").getAsInt());
        data.addProperty("total_mileage", mileage);
        data.addProperty("total_seconds", seconds);
        data.addProperty("max_speed", maxSpeed);
        data.addProperty("average_mileage", days.size() == 0 ? 0 : mileage / days.size());
        data.addProperty("average_seconds", days.size() == 0 ? 0 : seconds / days.size());
        data.addProperty("average_speed", seconds == 0 ? 0 : mileage * 3600 / seconds);
        data.add("vehicle_report", days);
        c.ok(data);
    }

    /** The month's mileage in words, and the share (%) of the vehicles with reports that drove less from begin_date to end_date. */
    private void reportDescription(Call c) throws IOException {
        if (server.accounts().user(c) == null) return;
        double mileage = Double.parseDouble(c.query("mileage"));
        String begin = c.query("begin_date");
        String end = c.query("end_date");
        int less = 0;
        for (List<JsonObject> days : dayReports.values()) {
            double total = 0;
            for (JsonObject day : days) {
                String date = day.get("intraday_date").getAsString();
                if (date.compareTo(begin) >= 0 && date.compareTo(end) <= 0 && day.has("intraday_mileage")) total += day.get("intraday_mileage").getAsDouble();
            }
            if (total < mileage) less++;
        }
        JsonObject data = new JsonObject();
        data.addProperty("visualization_des", "共行驶" + Math.round(mileage) + "公里");
        data.addProperty("percent", dayReports.isEmpty() ? 0 : 100f * less / dayReports.size());
        c.ok(data);
    }

    /** The records held for the plate; a query without a plate is answered as incomplete vehicle data. */
    private void violations(Call c) throws IOException {
        if (server.accounts().user(c) == null) return;
        String plate = c.query("carnumber");
        boolean complete = plate != null && !plate.isEmpty();
        List<JsonObject> records = complete ? violations.getOrDefault(plate, new ArrayList<>()) : new ArrayList<>();
        JsonObject data = new JsonObject();
        data.addProperty("Success", complete);
        data.addProperty("ErrorCode", complete ? 0 : -1);
        data.addProperty("CustomErrorCode", complete ? 100 : 101);
        data.addProperty("ErrMessage", complete ? "" : "车牌号不能为空");
        data.addProperty("HasData", !records.isEmpty());
        data.addProperty("LastSearchTime", Call.now());
        data.add("Records", Call.GSON.toJsonTree(records));
        c.ok(data);
    }

    /** The ticket user's VIP vehicle named by the path's {id}; answers the failure and gives null otherwise. */
    private JsonObject vipVehicle(Call c) throws IOException {
        Accounts.User u = server.accounts().user(c);
        if (u == null) return null;
        int id = c.intParam("id");
        JsonObject v = server.vehicles().json(id);
        if (v == null || server.vehicles().owner(id) != u || !v.get("is_vip").getAsBoolean()) {
            c.fail(404, "车辆不存在");
            return null;
        }
        return v;
    }
}
