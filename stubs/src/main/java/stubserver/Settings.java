// Stands in for the app's back end: a vehicle's reminder (alarm) rules and privacy settings, a user's message settings.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Reminder rules and privacy settings of a VIP vehicle, kept as the app last wrote them (starting from the
 * defaults a new terminal has); message settings per user; the trip-history periods the user asked to delete.
 */
public class Settings {

    private final StubServer server;
    private final Map<Integer, JsonObject> alarmRules = new HashMap<>();
    private final Map<Integer, JsonObject> privacy = new HashMap<>();
    private final Map<Integer, JsonObject> deletedHistory = new HashMap<>();
    private final Map<Accounts.User, JsonObject> messageSettings = new HashMap<>();

    Settings(StubServer server) {
        this.server = server;
        server.on("GET", "/alarm/rule/{id}/", c -> {
            if (own(c)) c.ok(alarmRule(c.intParam("id")));
        })
                .on("PATCH", "/alarm/rule/{id}/", c -> {
                    if (own(c)) c.ok(merge(alarmRule(c.intParam("id")), c));
                })
                .on("GET", "/location/vehicle/{id}/privacy_settings/", c -> {
                    if (own(c)) c.ok(privacy(c.intParam("id")));
                })
                .on("PUT", "/location/vehicle/{id}/privacy_settings/", c -> {
                    if (own(c)) c.ok(merge(privacy(c.intParam("id")), c));
                })
                .on("PUT", "/location/vehicle/{id}/delete_history/", c -> {
                    if (!own(c)) return;
                    if (c.field("begin_time") == null || c.field("end_time") == null) {
                        c.fail(400, "请选择时间段");
                        return;
                    }
                    JsonObject period = new JsonObject();
                    period.addProperty("begin_time", c.field("begin_time"));
                    period.addProperty("end_time", c.field("end_time"));
                    deletedHistory.put(c.intParam("id"), period);
                    c.ok(null);
                })
                .on("GET", "/common/message_setting/", c -> {
                    Accounts.User u = server.accounts().user(c);
                    if (u != null) c.ok(messageSetting(u));
                })
                .on("PATCH", "/common/message_setting/{id}/", c -> {
                    Accounts.User u = server.accounts().user(c);
                    if (u != null) c.ok(merge(messageSetting(u), c));
                });
    }

    /** The vehicle's reminder rules as the app last saved them (or the defaults). */
    public JsonObject alarmRule(int vehicleId) {
        return alarmRules.computeIfAbsent(vehicleId, id -> {
            JsonObject o = new JsonObject();
            o.addProperty("id", id);
            o.addProperty("shake_alarm", 2);
            o.addProperty("launch_alarm", false);
            o.addProperty("launch_alarm_default", true);
            o.addProperty("launch_alarm_start", 23);
            o.addProperty("launch_alarm_end", 6);
            o.addProperty("defense_alarm", false);
            o.addProperty("battery_alarm", false);
            o.addProperty("tired_driving_switch", false);
            o.addProperty("tired_driving", 4);
            o.addProperty("tired_driving_default", true);
            o.addProperty("plate_limit", 1);
            o.addProperty("plate_limit_alarm", 0);
            o.addProperty("plate_limit_alarm_switch", false);
            o.addProperty("plate_limit_default", true);
            o.addProperty("support_battery_alarm", false);
            return o;
        });
    }

    /** The vehicle's privacy settings (trip shown, data recorded). */
    public JsonObject privacy(int vehicleId) {
        return privacy.computeIfAbsent(vehicleId, id -> {
            JsonObject o = new JsonObject();
            o.addProperty("show_trip", true);
            o.addProperty("record_data", true);
            return o;
        });
    }

    /** The trip-history period last deleted for the vehicle, or null. */
    public JsonObject deletedHistory(int vehicleId) {
        return deletedHistory.get(vehicleId);
    }

    public JsonObject messageSetting(Accounts.User user) {
        return messageSettings.computeIfAbsent(user, u -> {
            JsonObject o = new JsonObject();
            o.addProperty("id", u.id);
            o.addProperty("comment_reply_message", true);
            o.addProperty("vehicle_alarm_message", true);
            return o;
        });
    }

    /** Whether the request's user owns the vehicle {id}; answers the failure when not. */
    private boolean own(Call c) throws IOException {
        Accounts.User u = server.accounts().user(c);
        if (u == null) return false;
        if (server.vehicles().owner(c.intParam("id")) != u) {
            c.fail(404, "没有这辆车");
            return false;
        }
        return true;
    }

    /** Writes the JSON body's known fields into the stored object; gives the object. */
    private static JsonObject merge(JsonObject stored, Call c) {
        if (c.json() != null && c.json().isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : c.json().getAsJsonObject().entrySet()) {
                if (stored.has(e.getKey()) && !e.getKey().equals("id")) stored.add(e.getKey(), e.getValue());
            }
        }
        return stored;
    }
}
