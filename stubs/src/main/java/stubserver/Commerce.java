// Stands in for the app's back end: car-wash coupons (weather-loss insurance) and the discount fuel card.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Car wash: the cities served ({@link #addCity}, with their payout standard and rain by date), the introduction
 * and FAQ ({@link #introduce}, {@link #addFaq}), each user's coupons ({@link #addCoupon}) and exchanged cash; a
 * purchase is kept as sent ({@link #purchases}) and answered with a charge to pay, which makes no coupon until paid.
 * Fuel card: cards the operator issued to a user ({@link #issueOilCard}) become the user's card when the app sends
 * the last four characters; recharges are kept as sent ({@link #recharges}), paid ones are listed ({@link #paid}),
 * and the monthly discount quota counts what was paid this month.
 */
public class Commerce {

    private final StubServer server;
    private final Map<String, List<String>> standards = new LinkedHashMap<>();
    private final Map<String, String> rain = new HashMap<>();
    private JsonObject introduce = new JsonObject();
    private final JsonArray faq = new JsonArray();
    private final Map<Accounts.User, List<JsonObject>> coupons = new HashMap<>();
    private final Map<Accounts.User, Integer> cash = new HashMap<>();
    private final Map<Accounts.User, List<JsonObject>> purchases = new HashMap<>();

    private final Map<Accounts.User, List<JsonObject>> oilCards = new HashMap<>();
    private final Map<Accounts.User, List<JsonObject>> recharges = new HashMap<>();
    private final JsonObject refuel = new JsonObject();
    private int nextId = 1;

    Commerce(StubServer server) {
        this.server = server;
        refuel.addProperty("discount_quota", 1000);
        refuel.addProperty("refuel_discount", 0.95);
        refuel.addProperty("image_url", "");
        server.on("GET", "/api/insurance/city/", c -> c.ok(new ArrayList<>(standards.keySet())))
                .on("GET", "/api/insurance/rain_city/", c -> {
                    List<String> s = standards.get(c.query("city"));
                    if (s == null) c.fail(400, "该城市暂未开通");
                    else c.ok(s);
                })
                .on("GET", "/api/insurance/rain/", c -> {
                    JsonObject o = new JsonObject();
                    o.addProperty("city", c.query("city"));
                    o.addProperty("date", c.query("date"));
                    o.addProperty("rain", rain.get(c.query("city") + "|" + c.query("date")));
                    c.ok(o);
                })
                .on("GET", "/api/insurance/introduce/", c -> c.ok(introduce))
                .on("GET", "/api/insurance/faq/", c -> c.ok(faq))
                .on("GET", "/api/insurance/exchange_cash/", c -> {
                    Accounts.User u = server.accounts().user(c);
                    if (u == null) return;
                    JsonObject o = new JsonObject();
                    o.addProperty("cash", cash.getOrDefault(u, 0));
                    c.ok(o);
                })
                .on("GET", "/api/insurance/is_buy_insurance/", c -> {
                    Accounts.User u = server.accounts().user(c);
                    if (u == null) return;
                    JsonObject o = new JsonObject();
                    o.addProperty("is_buy", !couponsOf(u, "effective").isEmpty());
                    c.ok(o);
                })
                .on("GET", "/api/insurance/", this::insuranceList)
                .on("GET", "/api/insurance/history/", this::history)
                .on("POST", "/api/insurance/", this::buy)
                .on("GET", "/jv/refuel/config/", this::refuelConfig)
                .on("GET", "/jv/refuel/user/card/list/", c -> {
                    Accounts.User u = server.accounts().user(c);
                    if (u == null) return;
                    JsonArray list = new JsonArray();
                    for (JsonObject card : oilCards.getOrDefault(u, new ArrayList<>())) {
                        if (card.has("card_id")) list.add(card);
                    }
                    c.ok(list);
                })
                .on("GET", "/jv/refuel/user/card/active/v1/", this::activateOilCard)
                .on("DELETE", "/jv/refuel/user/card/{id}/", c -> {
                    Accounts.User u = server.accounts().user(c);
                    if (u == null) return;
                    for (JsonObject card : oilCards.getOrDefault(u, new ArrayList<>())) {
                        if (card.has("card_id") && card.get("card_id").getAsInt() == c.intParam("id")) {
                            card.remove("card_id");
                            card.addProperty("status", 2);
                            c.ok(new JsonObject());
                            return;
                        }
                    }
                    c.fail(404, "没有这张油卡");
                })
                .on("POST", "/jv/refuel/pay/charge/v1/", this::charge)
                .on("GET", "/jv/refuel/user/pay/list/", c -> {
                    Accounts.User u = server.accounts().user(c);
                    if (u == null) return;
                    JsonArray list = new JsonArray();
                    for (JsonObject r : recharges.getOrDefault(u, new ArrayList<>())) {
                        if (r.has("pay_success_time")) list.add(r);
                    }
                    c.ok(list);
                });
    }

    /** A city where coupons are sold, with its payout standard (the strings the standard dialog shows). */
    public void addCity(String city, List<String> standard) {
        standards.put(city, standard);
    }

    /** The rainfall recorded in a city on a day ("yyyy-MM-dd"). */
    public void rain(String city, String date, String rainfall) {
        rain.put(city + "|" + date, rainfall);
    }

    /** IntroduceResponse: features and buy_rule ([title, content] pairs), buy_standard {x, y, content}. */
    public void introduce(JsonObject fields) {
        introduce = fields;
    }

    public void addFaq(String question, String answer) {
        JsonArray qa = new JsonArray();
        qa.add(question);
        qa.add(answer);
        faq.add(qa);
    }

    /** A coupon the user holds (Coupon: plate_number, city, buy_type, days or start_date/end_date, status, ...). */
    public JsonObject addCoupon(Accounts.User user, JsonObject fields) {
        JsonObject coupon = fields.deepCopy();
        if (!coupon.has("status")) coupon.addProperty("status", "effective");
        if (!coupon.has("policy_no")) coupon.addProperty("policy_no", "P" + (nextId++));
        coupons.computeIfAbsent(user, k -> new ArrayList<>()).add(coupon);
        return coupon;
    }

    /** Cash the user got for rainy days. */
    public void exchangedCash(Accounts.User user, int yuan) {
        cash.put(user, yuan);
    }

    /** The purchases the app sent (BuyBody with the charge it was answered with), oldest first. */
    public List<JsonObject> purchases(Accounts.User user) {
        return purchases.getOrDefault(user, new ArrayList<>());
    }

    /** A fuel card the operator issued to the user; the user activates it with its last four characters. */
    public JsonObject issueOilCard(Accounts.User user, String cardNo, boolean active) {
        JsonObject card = new JsonObject();
        card.addProperty("card_no", cardNo);
        if (active) {
            card.addProperty("card_id", nextId++);
            card.addProperty("status", 1);
        }
        oilCards.computeIfAbsent(user, k -> new ArrayList<>()).add(card);
        return card;
    }

    /** A recharge of the card paid at the time ("yyyy-MM-dd HH:mm:ss") at full price. */
    public JsonObject addPaidRecharge(Accounts.User user, JsonObject card, int amount, String time) {
        JsonObject r = new JsonObject();
        r.addProperty("id", nextId++);
        r.addProperty("order_no", "NO" + time.replaceAll("\\D", "") + nextId);
        r.addProperty("user_id", user.id);
        r.add("card_id", card.get("card_id"));
        r.add("card_no", card.get("card_no"));
        r.addProperty("original_amount", amount);
        r.addProperty("discount_amount", amount);
        recharges.computeIfAbsent(user, k -> new ArrayList<>()).add(r);
        paid(r, time);
        return r;
    }

    /** Discount settings of the fuel card: monthly quota (yuan), discount and banner picture. */
    public void refuel(int discountQuota, double discount, String imageUrl) {
        refuel.addProperty("discount_quota", discountQuota);
        refuel.addProperty("refuel_discount", discount);
        refuel.addProperty("image_url", imageUrl);
    }

    /** The recharges the app sent (ChargeRequest with order number and amounts), oldest first. */
    public List<JsonObject> recharges(Accounts.User user) {
        return recharges.getOrDefault(user, new ArrayList<>());
    }

    /** Marks a recharge paid (only a test does this: the payment stand-in never pays). */
    public void paid(JsonObject recharge, String time) {
        recharge.addProperty("pay_success_time", time);
        recharge.addProperty("offline_pay_status", 1);
        recharge.addProperty("offline_pay_status_name", "充值成功");
    }

    private List<JsonObject> couponsOf(Accounts.User u, String status) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject coupon : coupons.getOrDefault(u, new ArrayList<>())) {
            if (status == null || status.equals(coupon.get("status").getAsString())) list.add(coupon);
        }
        return list;
    }

    private void insuranceList(Call c) throws IOException {
        Accounts.User u = server.accounts().user(c);
        if (u == null) return;
        List<JsonObject> all = couponsOf(u, c.query("status"));
        int page = c.number("page", 1);
        int size = c.number("page_size", 20);
        int from = Math.min(all.size(), (page - 1) * size);
        int to = Math.min(all.size(), from + size);
        JsonObject data = new JsonObject();
        data.add("results", Call.GSON.toJsonTree(all.subList(from, to)));
        data.addProperty("next", to < all.size() ? c.base() + "/api/insurance/?page=" + (page + 1) : null);
        c.ok(data);
    }

    /** Days already covered: single days, and the first day of each month or quarter bought ("Y-M-D"). */
    private void history(Call c) throws IOException {
        Accounts.User u = server.accounts().user(c);
        if (u == null) return;
        Map<String, JsonArray> byType = new LinkedHashMap<>();
        for (String type : new String[]{"day", "month", "quarter"}) byType.put(type, new JsonArray());
        for (JsonObject coupon : couponsOf(u, "effective")) {
            String type = coupon.has("buy_type") ? coupon.get("buy_type").getAsString() : "day";
            if ("day".equals(type) && coupon.has("days")) {
                for (JsonElement d : coupon.getAsJsonArray("days")) byType.get(type).add(d);
            } else if (coupon.has("start_date") && byType.containsKey(type)) {
                byType.get(type).add(coupon.get("start_date"));
            }
        }
        c.ok(byType);
    }

    private void buy(Call c) throws IOException {
        Accounts.User u = server.accounts().user(c);
        if (u == null) return;
        JsonObject body = c.json().getAsJsonObject().deepCopy();
        String type = c.field("buy_type");
        if (!standards.containsKey(c.field("city"))) {
            c.fail(400, "该城市暂未开通无忧洗车券");
            return;
        }
        // Prices in fen: 1.5 yuan a day, 30 a month, 88 a quarter.
        int amount = "month".equals(type) ? 3000 : "quarter".equals(type) ? 8800 : 150 * body.getAsJsonArray("days").size();
        JsonObject charge = charge(c.field("pay_channel"), amount);
        body.add("charge", charge);
        purchases.computeIfAbsent(u, k -> new ArrayList<>()).add(body);
        c.ok(charge);
    }

    /** A Ping++ charge object for the app to pay. */
    private JsonObject charge(String channel, int amountFen) {
        JsonObject charge = new JsonObject();
        charge.addProperty("id", "ch_" + (nextId++));
        charge.addProperty("object", "charge");
        charge.addProperty("channel", channel);
        charge.addProperty("amount", amountFen);
        charge.addProperty("paid", false);
        charge.addProperty("order_no", "NO" + System.currentTimeMillis() + nextId);
        return charge;
    }

    private int paidThisMonth(Accounts.User u) {
        String month = Call.now().substring(0, 7);
        int sum = 0;
        for (JsonObject r : recharges.getOrDefault(u, new ArrayList<>())) {
            if (r.has("pay_success_time") && r.get("pay_success_time").getAsString().startsWith(month)) {
                sum += r.get("original_amount").getAsInt();
            }
        }
        return sum;
    }

    private void refuelConfig(Call c) throws IOException {
        Accounts.User u = server.accounts().user(c);
        if (u == null) return;
        JsonObject o = refuel.deepCopy();
        o.addProperty("used_amount", paidThisMonth(u));
        c.ok(o);
    }

    private void activateOilCard(Call c) throws IOException {
        Accounts.User u = server.accounts().user(c);
        if (u == null) return;
        String last4 = c.query("card_no");
        for (JsonObject card : oilCards.getOrDefault(u, new ArrayList<>())) {
            if (!card.has("card_id") && last4 != null && last4.length() == 4 && card.get("card_no").getAsString().endsWith(last4)) {
                card.addProperty("card_id", nextId++);
                card.addProperty("status", 1);
                c.ok(card);
                return;
            }
        }
        c.fail(400, "卡号后4位与后台录入的不一致");
    }

    private void charge(Call c) throws IOException {
        Accounts.User u = server.accounts().user(c);
        if (u == null) return;
        JsonObject card = null;
        for (JsonObject k : oilCards.getOrDefault(u, new ArrayList<>())) {
            if (k.has("card_id") && k.get("card_id").getAsInt() == c.number("card_id", -1)) card = k;
        }
        if (card == null) {
            c.fail(400, "请先激活油卡");
            return;
        }
        int amount = c.number("original_amount", 0);
        int quota = refuel.get("discount_quota").getAsInt();
        int under = Math.max(0, Math.min(amount, quota - paidThisMonth(u)));
        int pay = (int) (under * refuel.get("refuel_discount").getAsDouble()) + (amount - under);
        JsonObject charge = charge(c.field("channel"), pay * 100);
        JsonObject r = new JsonObject();
        r.addProperty("id", nextId++);
        r.addProperty("order_no", charge.get("order_no").getAsString());
        r.addProperty("user_id", u.id);
        r.add("card_id", card.get("card_id"));
        r.add("card_no", card.get("card_no"));
        r.addProperty("original_amount", amount);
        r.addProperty("discount_amount", pay);
        r.addProperty("channel", c.field("channel"));
        recharges.computeIfAbsent(u, k -> new ArrayList<>()).add(r);
        c.ok(charge);
    }
}
