// Stands in for the app's back end: 4S shops, their ads and offers, their coupons and the service bookings.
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
 * Shops ({@link #addShop}: MyShopDetail / FourSDetail fields) with their ads ({@link #addShopAd}), booking offers
 * ({@link #addOffer}) and coupons ({@link #addCoupon}: a stock a vehicle claims one of; each claim gets a coupon
 * number). A booking the app posts is kept ({@link #orders}) and listed with the shop and vehicle it names; it can
 * be cancelled or deleted.
 */
public class Shops {

    private final StubServer server;
    private final Map<Integer, JsonObject> shops = new LinkedHashMap<>();
    private final List<JsonObject> ads = new ArrayList<>();
    private final List<JsonObject> offers = new ArrayList<>();
    private final Map<Integer, JsonObject> coupons = new LinkedHashMap<>();
    /** Claims by vehicle id: coupon id to the claim (status 2 usable, 3 lapsed, 4 used; coupon_no). */
    private final Map<Integer, Map<Integer, JsonObject>> claims = new HashMap<>();
    private final Map<Accounts.User, List<JsonObject>> orders = new HashMap<>();
    private int nextId = 1;

    Shops(StubServer server) {
        this.server = server;
        server.on("GET", "/4s/shop/near_by/", c -> c.ok(new ArrayList<>(shops.values())))
                .on("GET", "/4s/shop/{id}/", c -> {
                    JsonObject shop = shops.get(c.intParam("id"));
                    if (shop == null) c.fail(404, "没有这家店");
                    else c.ok(shop);
                })
                .on("GET", "/ad/shop_ad/", c -> c.ok(byShop(ads, shopOf(c.number("vehicle_id", 0)), null)))
                .on("GET", "/ad/order_privilege/", c -> {
                    JsonObject data = new JsonObject();
                    data.add("detail", Call.GSON.toJsonTree(byShop(offers, c.number("shop_id", 0), c.query("product"))));
                    c.ok(data);
                })
                .on("GET", "/4s/coupon/4s/list/", c -> {
                    if (server.accounts().user(c) == null) return;
                    int vehicle = c.number("vehicle_id", 0);
                    JsonArray list = new JsonArray();
                    for (JsonObject coupon : coupons.values()) {
                        if (coupon.get("shop_id").getAsInt() == shopOf(vehicle)) list.add(forVehicle(coupon, vehicle));
                    }
                    c.ok(list);
                })
                .on("GET", "/4s/coupon/my/list/", c -> {
                    if (server.accounts().user(c) == null) return;
                    int vehicle = c.number("vehicle_id", 0);
                    JsonArray list = new JsonArray();
                    for (Map.Entry<Integer, JsonObject> e : claims.getOrDefault(vehicle, new HashMap<>()).entrySet()) {
                        if (e.getValue().get("status").getAsInt() == c.number("status", 0)) list.add(forVehicle(coupons.get(e.getKey()), vehicle));
                    }
                    c.ok(list);
                })
                .on("GET", "/4s/coupon/receive/", c -> {
                    if (server.accounts().user(c) == null) return;
                    JsonObject coupon = coupons.get(c.number("coupon_id", 0));
                    int vehicle = c.number("vehicle_id", 0);
                    Map<Integer, JsonObject> mine = claims.computeIfAbsent(vehicle, k -> new LinkedHashMap<>());
                    if (coupon == null || mine.containsKey(coupon.get("coupon_id").getAsInt())) {
                        c.fail(400, "已领取过该券");
                    } else if (coupon.get("stock").getAsInt() <= 0) {
                        c.fail(400, "券已抢光");
                    } else {
                        coupon.addProperty("stock", coupon.get("stock").getAsInt() - 1);
                        claim(vehicle, coupon, 2);
                        c.ok(new JsonObject());
                    }
                })
                .on("GET", "/4s/coupon/detail/", c -> {
                    if (server.accounts().user(c) == null) return;
                    JsonObject coupon = coupons.get(c.number("coupon_id", 0));
                    if (coupon == null) {
                        c.fail(404, "没有这张券");
                        return;
                    }
                    JsonObject detail = forVehicle(coupon, c.number("vehicle_id", 0));
                    detail.addProperty("qr_code_url", "");
                    c.ok(detail);
                })
                .on("POST", "/4s/order/", this::book)
                .on("GET", "/4s/order/", c -> {
                    Accounts.User u = server.accounts().user(c);
                    if (u == null) return;
                    JsonObject data = new JsonObject();
                    data.add("results", Call.GSON.toJsonTree(orders.getOrDefault(u, new ArrayList<>())));
                    data.add("next", null);
                    c.ok(data);
                })
                .on("PATCH", "/4s/order/{id}/", c -> {
                    JsonObject order = order(c);
                    if (order == null) return;
                    order.addProperty("status", c.field("status"));
                    order.addProperty("status_desc", "CANCEL".equals(c.field("status")) ? "已取消" : c.field("status"));
                    c.ok(order);
                })
                .on("DELETE", "/4s/order/{id}/", c -> {
                    JsonObject order = order(c);
                    if (order == null) return;
                    orders.get(server.accounts().user(c)).remove(order);
                    c.ok(null);
                });
    }

    /** A 4S shop (id, name, address, photo, province {name}, latitude, longitude, phones, appointment_notice, ...). */
    public JsonObject addShop(int id, JsonObject fields) {
        JsonObject shop = fields.deepCopy();
        shop.addProperty("id", id);
        if (!shop.has("detail_addr") && shop.has("address")) shop.add("detail_addr", shop.get("address"));
        shops.put(id, shop);
        return shop;
    }

    /** An ad of the shop (AdInfo: title, url, cover_photo, position {key}, ...). */
    public JsonObject addShopAd(int shopId, JsonObject fields) {
        JsonObject ad = fields.deepCopy();
        ad.addProperty("id", nextId++);
        ad.addProperty("shop", shopId);
        ads.add(ad);
        return ad;
    }

    /** An offer shown when booking the product (maintenance, insurance, repair, audit) at the shop. */
    public JsonObject addOffer(int shopId, String product, JsonObject fields) {
        JsonObject offer = fields.deepCopy();
        offer.addProperty("id", nextId++);
        offer.addProperty("shop", shopId);
        offer.addProperty("product", product);
        offers.add(offer);
        return offer;
    }

    /** A coupon of the shop (CouponEntity: name, type 1 off / 2 discount / 3 service, discount, use_invalid_time, ...). */
    public JsonObject addCoupon(int shopId, int stock, JsonObject fields) {
        JsonObject coupon = fields.deepCopy();
        coupon.addProperty("coupon_id", nextId++);
        coupon.addProperty("shop_id", shopId);
        coupon.addProperty("stock", stock);
        if (shops.containsKey(shopId)) coupon.add("shop_name", shops.get(shopId).get("name"));
        coupons.put(coupon.get("coupon_id").getAsInt(), coupon);
        return coupon;
    }

    /** The vehicle holds the coupon: usable (2), lapsed (3) or used (4). */
    public void claim(int vehicleId, JsonObject coupon, int status) {
        JsonObject claim = new JsonObject();
        claim.addProperty("status", status);
        claim.addProperty("coupon_no", "C" + vehicleId + "-" + (nextId++));
        claims.computeIfAbsent(vehicleId, k -> new LinkedHashMap<>()).put(coupon.get("coupon_id").getAsInt(), claim);
    }

    /** How many of the coupon are left to claim. */
    public int stock(JsonObject coupon) {
        return coupons.get(coupon.get("coupon_id").getAsInt()).get("stock").getAsInt();
    }

    /** The bookings the user made, as listed (with the form fields the app sent under "sent"). */
    public List<JsonObject> orders(Accounts.User user) {
        return orders.getOrDefault(user, new ArrayList<>());
    }

    /** A booking of the user as the app's form names it (product, shop, phone, mileage, vip_vehicle_id, ...). */
    public JsonObject addOrder(Accounts.User u, JsonObject sent) {
        JsonObject shop = shops.get(sent.get("shop").getAsInt());
        JsonObject order = new JsonObject();
        order.addProperty("id", nextId++);
        order.add("sent", sent);
        for (String name : new String[]{"product", "phone", "mileage", "reservation_datetime"}) order.add(name, sent.get(name));
        order.add("shop", shop);
        order.add("after_service_phone", shop.get("after_service_phone"));
        boolean vip = sent.has("vip_vehicle_id");
        JsonObject vehicle = vip || sent.has("normal_vehicle")
                ? server.vehicles().json(sent.get(vip ? "vip_vehicle_id" : "normal_vehicle").getAsInt()) : null;
        if (vehicle != null) order.add(vip ? "vip_vehicle" : "normal_vehicle", vehicle);
        order.addProperty("status", "NEW");
        order.addProperty("status_desc", "待确认");
        orders.computeIfAbsent(u, k -> new ArrayList<>()).add(0, order);
        return order;
    }

    private int shopOf(int vehicleId) {
        JsonObject v = server.vehicles().json(vehicleId);
        return v != null && v.has("vehicle_shop_id") ? v.get("vehicle_shop_id").getAsInt() : 0;
    }

    private static List<JsonObject> byShop(List<JsonObject> all, int shop, String product) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : all) {
            if (o.get("shop").getAsInt() == shop && (product == null || product.equals(o.get("product").getAsString()))) list.add(o);
        }
        return list;
    }

    /** The coupon as the vehicle sees it: claimable (1, receive_flag while in stock) or its claim
     * (appointment_flag: not booked with yet). */
    private JsonObject forVehicle(JsonObject coupon, int vehicle) {
        JsonObject o = coupon.deepCopy();
        JsonObject claim = claims.getOrDefault(vehicle, new HashMap<>()).get(coupon.get("coupon_id").getAsInt());
        if (claim == null) {
            o.addProperty("status", 1);
            o.addProperty("receive_flag", coupon.get("stock").getAsInt() > 0);
        } else {
            o.add("status", claim.get("status"));
            o.add("coupon_no", claim.get("coupon_no"));
            o.addProperty("receive_flag", true);
            o.addProperty("appointment_flag", true);
            for (JsonObject order : ordersOfVehicle(vehicle)) {
                if (claim.get("coupon_no").getAsString().equals(order.getAsJsonObject("sent").get("coupon_no") == null
                        ? null : order.getAsJsonObject("sent").get("coupon_no").getAsString())) {
                    o.addProperty("appointment_flag", false);
                }
            }
        }
        return o;
    }

    private List<JsonObject> ordersOfVehicle(int vehicle) {
        List<JsonObject> list = new ArrayList<>();
        for (List<JsonObject> l : orders.values()) {
            for (JsonObject order : l) {
                if (order.has("vip_vehicle") && order.getAsJsonObject("vip_vehicle").get("id").getAsInt() == vehicle) list.add(order);
            }
        }
        return list;
    }

    private JsonObject order(Call c) throws IOException {
        Accounts.User u = server.accounts().user(c);
        if (u == null) return null;
        for (JsonObject order : orders.getOrDefault(u, new ArrayList<>())) {
            if (order.get("id").getAsInt() == c.intParam("id")) return order;
        }
        c.fail(404, "没有这个预约");
        return null;
    }

    /** A booking form (product, shop, phone, mileage, vip_vehicle_id | normal_vehicle, reservation_datetime, coupon_no). */
    private void book(Call c) throws IOException {
        Accounts.User u = server.accounts().user(c);
        if (u == null) return;
        JsonObject shop = shops.get(c.number("shop", 0));
        if (shop == null) {
            c.fail(400, "门店不存在");
            return;
        }
        JsonObject sent = new JsonObject();
        for (String name : new String[]{"product", "shop", "phone", "mileage", "vip_vehicle_id", "normal_vehicle", "reservation_datetime", "coupon_no", "is_resubmit"}) {
            if (c.field(name) != null) sent.addProperty(name, c.field(name));
        }
        JsonObject order = addOrder(u, sent);
        c.ok(order);
    }
}
