// Stands in for the app's back end: the old Baidu home map's endpoints (waking a vehicle's terminal to report its
// position, the error reports the map's banner sends, and the phone's location the old map services upload).
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Wake-ups are kept per vehicle id as the app asks for them ({@link #wakeUps}); error reports as sent
 * ({@link #errors}); location uploads with their fields ({@link #locations}).
 */
public class OldMap {

    private final List<Integer> wakeUps = new ArrayList<>();
    private final List<JsonObject> errors = new ArrayList<>();
    private final List<JsonObject> locations = new ArrayList<>();

    OldMap(StubServer server) {
        server.on("GET", "/api/vehicle/{id}/location/refresh/", c -> {
            if (server.accounts().user(c) == null) return;
            synchronized (wakeUps) {
                wakeUps.add(c.intParam("id"));
            }
            c.ok(null);
        }).on("POST", "/ts/error/", c -> {
            synchronized (errors) {
                errors.add(c.json().getAsJsonObject());
            }
            c.ok(null);
        }).on("POST", "/api/upload_user_location/", c -> {
            JsonObject upload = new JsonObject();
            for (String name : new String[]{"username", "time", "latitude", "longitude", "city", "addres"}) {
                upload.addProperty(name, c.field(name));
            }
            synchronized (locations) {
                locations.add(upload);
            }
            c.ok(null);
        });
    }

    /** The vehicle ids whose terminal the app asked to wake, in order. */
    public List<Integer> wakeUps() {
        synchronized (wakeUps) {
            return new ArrayList<>(wakeUps);
        }
    }

    /** The error reports the app sent (time, errorCode, userID, vehicleID, requestInfo, userAgent, content). */
    public List<JsonObject> errors() {
        synchronized (errors) {
            return new ArrayList<>(errors);
        }
    }

    /** The phone locations the app uploaded (username, time, latitude, longitude, city, addres: as sent, as text). */
    public List<JsonObject> locations() {
        synchronized (locations) {
            return new ArrayList<>(locations);
        }
    }
}
