// Stands in for the app's back end: second-hand car valuation (brands, series, types, prices) and "sell to 4S".
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The valuation catalogue: brands ({@link #addBrand}), their series and types ({@link #addType}, keyed by
 * vehiclekey) with the price ranges of a type in a city ({@link #price}). A valuation the app posts is kept with the
 * prices found ({@link #records}); none found answers 400 ("暂无报价"). Requests to sell to a 4S store are kept
 * ({@link #sellRequests}).
 */
public class Valuation {

    private final StubServer server;
    private final List<JsonObject> brands = new ArrayList<>();
    private final Map<String, List<JsonObject>> series = new LinkedHashMap<>();
    private final Map<String, List<JsonObject>> types = new LinkedHashMap<>();
    private final Map<String, JsonObject> prices = new HashMap<>();
    private final Map<Accounts.User, List<JsonObject>> records = new HashMap<>();
    private final Map<Accounts.User, List<JsonObject>> sells = new HashMap<>();
    private int nextId = 1;

    Valuation(StubServer server) {
        this.server = server;
        server.on("GET", "/api/second_handcar/brand", c -> c.ok(brands))
                .on("GET", "/api/second_handcar/series/", c -> c.ok(series.getOrDefault(c.query("brand"), new ArrayList<>())))
                .on("GET", "/api/second_handcar/vehicle_type_list/", c ->
                        c.ok(types.getOrDefault(c.query("brand") + "|" + c.query("series"), new ArrayList<>())))
                .on("GET", "/api/second_handcar/match_vehicle/", c -> {
                    if (server.accounts().user(c) == null) return;
                    c.fail(400, "未匹配到车型");
                })
                .on("GET", "/api/second_handcar/", c -> {
                    Accounts.User u = server.accounts().user(c);
                    if (u == null) return;
                    JsonObject data = new JsonObject();
                    data.add("results", Call.GSON.toJsonTree(records.getOrDefault(u, new ArrayList<>())));
                    data.add("next", null);
                    c.ok(data);
                })
                .on("POST", "/api/second_handcar/", this::value)
                .on("POST", "/api/second_handcar/precise_price/", c -> {
                    Accounts.User u = server.accounts().user(c);
                    if (u == null) return;
                    sells.computeIfAbsent(u, k -> new ArrayList<>()).add(c.json().getAsJsonObject());
                    c.ok(null);
                });
    }

    public void addBrand(int id, String name, String firstLetter) {
        JsonObject b = new JsonObject();
        b.addProperty("id", id);
        b.addProperty("brandName", name);
        b.addProperty("firstName", firstLetter);
        b.addProperty("icon", "");
        brands.add(b);
    }

    /** A type (vehilename, saleyear, price, ...) of the brand's series, found by its vehiclekey. */
    public JsonObject addType(String brand, String seriesName, String vehicleKey, JsonObject fields) {
        List<JsonObject> list = series.computeIfAbsent(brand, k -> new ArrayList<>());
        if (list.stream().noneMatch(s -> s.get("seriesName").getAsString().equals(seriesName))) {
            JsonObject s = new JsonObject();
            s.addProperty("id", nextId++);
            s.addProperty("seriesName", seriesName);
            list.add(s);
        }
        JsonObject t = fields.deepCopy();
        t.addProperty("vehiclekey", vehicleKey);
        t.addProperty("brandname", brand);
        t.addProperty("familyname", seriesName);
        types.computeIfAbsent(brand + "|" + seriesName, k -> new ArrayList<>()).add(t);
        return t;
    }

    /** The price ranges (PriceDetail: goodPurchasePrice, badRetailPrice, ...) of the type in the city. */
    public void price(String vehicleKey, String city, JsonObject priceDetail) {
        prices.put(vehicleKey + "|" + city, priceDetail);
    }

    /** The valuations the user made, newest first. */
    public List<JsonObject> records(Accounts.User user) {
        return records.getOrDefault(user, new ArrayList<>());
    }

    public List<JsonObject> sellRequests(Accounts.User user) {
        return sells.getOrDefault(user, new ArrayList<>());
    }

    private void value(Call c) throws IOException {
        Accounts.User u = server.accounts().user(c);
        if (u == null) return;
        JsonObject sent = c.json().getAsJsonObject();
        JsonObject price = prices.get(c.field("vehicle_key") + "|" + c.field("city"));
        if (price == null) {
            c.fail(400, "暂无报价");
            return;
        }
        JsonObject record = sent.deepCopy();
        record.addProperty("id", nextId++);
        record.addProperty("user_id", u.id);
        record.add("price_detail", price);
        record.addProperty("create_time", Call.now());
        records.computeIfAbsent(u, k -> new ArrayList<>()).add(0, record);
        c.ok(record);
    }
}
