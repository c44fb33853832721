// Stands in for the app's back end: the oldest maintenance and repair records (/maintain_operate/, form posts).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Records of a vehicle ({@link #add}: reservation_time and last_change_time in seconds, maintain_type, status), listed
 * by "get_maintain_record" to the vehicle's owner as "ticket_list" beside code and msg.
 */
public class MaintainOperate {

    private final List<JsonObject> records = new ArrayList<>();

    MaintainOperate(StubServer server) {
        server.on("POST", "/maintain_operate/", c -> {
            Accounts.User user = server.accounts().user(c);
            if (user == null) return;
            int vehicleId = c.number("vehicle_id", 0);
            if (!"get_maintain_record".equals(c.field("operate_type")) || server.vehicles().owner(vehicleId) != user) {
                c.fail(404, "车辆不存在");
                return;
            }
            JsonArray list = new JsonArray();
            for (JsonObject r : records) {
                if (r.get("vehicle_id").getAsInt() == vehicleId) list.add(r);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("code", 0);
            answer.addProperty("msg", "获取成功");
            answer.add("ticket_list", list);
            c.send(200, answer);
        });
    }

    public JsonObject add(int vehicleId, long reservationTime, long lastChangeTime, String type, String status) {
        JsonObject r = new JsonObject();
        r.addProperty("vehicle_id", vehicleId);
        r.addProperty("reservation_time", reservationTime);
        r.addProperty("last_change_time", lastChangeTime);
        r.addProperty("maintain_type", type);
        r.addProperty("status", status);
        records.add(r);
        return r;
    }
}
