// Stands in for the app's back end: the oldest maintenance and repair records and bookings (/maintain_operate/, form posts).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Records of a vehicle ({@link #add}: reservation_time and last_change_time in seconds, maintain_type, status), listed
 * by "get_maintain_record" to the vehicle's owner as "ticket_list" beside code and msg; "new" books one (reservation_time
 * "yyyy-MM-dd HH:mm", maintain_type, remark) as a record with status NEW.
 */
public class MaintainOperate {

    private final List<JsonObject> records = new ArrayList<>();

    MaintainOperate(StubServer server) {
        server.on("POST", "/maintain_operate/", c -> {
            Accounts.User user = server.accounts().user(c);
            if (user == null) return;
            int vehicleId = c.number("vehicle_id", 0);
            if (server.vehicles().owner(vehicleId) != user) {
                c.fail(404, "车辆不存在");
                return;
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("code", 0);
            if ("new".equals(c.field("operate_type"))) {
                long time;
                try {
                    time = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(c.field("reservation_time")).getTime() / 1000;
                } catch (Exception e) {
                    c.fail(400, "预约时间错误");
                    return;
                }
                add(vehicleId, time, time, c.field("maintain_type"), "NEW").addProperty("remark", c.field("remark"));
                answer.addProperty("msg", "预约成功");
                c.send(200, answer);
                return;
            }
            if (!"get_maintain_record".equals(c.field("operate_type"))) {
                c.fail(400, "参数错误");
                return;
            }
            JsonArray list = new JsonArray();
            for (JsonObject r : records) {
                if (r.get("vehicle_id").getAsInt() == vehicleId) list.add(r);
            }
            answer.addProperty("msg", "获取成功");
            answer.add("ticket_list", list);
            c.send(200, answer);
        });
    }

    /** The records of a vehicle, as the server keeps them. */
    public List<JsonObject> of(int vehicleId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject r : records) {
            if (r.get("vehicle_id").getAsInt() == vehicleId) list.add(r);
        }
        return list;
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
