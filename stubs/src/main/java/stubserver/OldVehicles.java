// Stands in for the app's back end: the endpoints the old vehicle screens call by their own URLs (insurance
// companies, a vehicle edited by its form, a normal vehicle deleted by query), on the vehicles Vehicles keeps.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The old edit form sends the vehicle's fields by their server names with "id" and "is_vip"; they are copied into the
 * stored vehicle (brand and type ids are left as they are). The insurance companies are the ones put by
 * {@link #addCompany}.
 */
public class OldVehicles {

    private final StubServer server;
    private final List<String> companies = new ArrayList<>();

    OldVehicles(StubServer server) {
        this.server = server;
        server.on("GET", "/api/insurance_company/", c -> {
                    JsonArray list = new JsonArray();
                    for (String company : companies) list.add(company);
                    c.send(200, list);
                })
                .on("POST", "/api/updatevehicle/", this::update)
                .on("GET", "/api/deletevehicle/", c -> {
                    Accounts.User u = server.accounts().user(c);
                    if (u == null) return;
                    int id = c.number("vehicle", 0);
                    JsonObject vehicle = server.vehicles().json(id);
                    if (vehicle == null || server.vehicles().owner(id) != u || vehicle.get("is_vip").getAsBoolean()) {
                        c.fail(404, "车辆不存在");
                        return;
                    }
                    server.vehicles().remove(id);
                    c.ok(null);
                });
    }

    /** An insurance company the company list offers. */
    public void addCompany(String name) {
        companies.add(name);
    }

    private void update(Call c) throws IOException {
        Accounts.User u = server.accounts().user(c);
        if (u == null) return;
        JsonObject form = c.json() != null && c.json().isJsonObject() ? c.json().getAsJsonObject() : null;
        int id = form == null || !form.has("id") ? 0 : form.get("id").getAsInt();
        JsonObject vehicle = server.vehicles().json(id);
        if (vehicle == null || server.vehicles().owner(id) != u) {
            c.fail(404, "车辆不存在");
            return;
        }
        for (Map.Entry<String, JsonElement> f : form.entrySet()) {
            String key = f.getKey();
            if (!key.equals("id") && !key.equals("is_vip") && !key.equals("brand") && !key.equals("vehicletype")) {
                vehicle.add(key, f.getValue());
            }
        }
        c.ok(null);
    }
}
