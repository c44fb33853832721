// Stands in for the app's back end: the lucky-mileage lottery (a daily sign-in with the vehicle's mileage, a draw,
// prizes to accept).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Lotteries an operator runs come from {@link #addLottery} (CurrentLotteryBean's fields: title, content, photo,
 * rule_title, prizes, and the times start_time, end_time (signing ends), lottery_time (the draw), prize_deadline,
 * as "yyyy-MM-dd HH:mm:ss"); the winning number from {@link #draw}. The status and a user's sign-ins, win and
 * acceptance follow from those and from what the app sent.
 */
public class Lottery {

    private static class Entry {
        final JsonObject json;
        final Map<Accounts.User, List<String>> numbers = new HashMap<>();
        final Map<Accounts.User, String> lastSignDay = new HashMap<>();
        final Set<Accounts.User> accepted = new HashSet<>();

        Entry(JsonObject json) {
            this.json = json;
        }
    }

    private final StubServer server;
    private final List<Entry> lotteries = new ArrayList<>();

    Lottery(StubServer server) {
        this.server = server;
        server.on("GET", "/activity/lottery/current/", c -> {
            Accounts.User u = server.accounts().user(c);
            if (u != null) c.ok(lotteries.isEmpty() ? null : view(lotteries.get(lotteries.size() - 1), u));
        })
                .on("GET", "/activity/lottery/{id}/last/", c -> {
                    Accounts.User u = server.accounts().user(c);
                    Entry e = u == null ? null : find(c);
                    if (e == null) return;
                    int index = lotteries.indexOf(e);
                    c.ok(index == 0 ? null : view(lotteries.get(index - 1), u));
                })
                .on("PUT", "/activity/lottery/{id}/signin/", this::signIn)
                .on("PUT", "/activity/lottery/{id}/accept/", c -> {
                    Accounts.User u = server.accounts().user(c);
                    Entry e = u == null ? null : find(c);
                    if (e == null) return;
                    if (!won(e, u)) {
                        c.fail(400, "未中奖");
                    } else if (!e.accepted.add(u)) {
                        c.fail(400, "奖品已领取");
                    } else {
                        JsonObject data = new JsonObject();
                        data.add("prizes", e.json.has("prizes") ? e.json.get("prizes") : new JsonArray());
                        c.ok(data);
                    }
                });
        server.on("GET", "/activity/lottery/", this::history);
    }

    /** The lotteries the user signed in to (signined=True), newest first: the history with its prizes to claim. */
    private void history(Call c) throws IOException {
        Accounts.User u = server.accounts().user(c);
        if (u == null) return;
        JsonArray results = new JsonArray();
        for (int i = lotteries.size() - 1; i >= 0; i--) {
            if (lotteries.get(i).numbers.containsKey(u)) results.add(view(lotteries.get(i), u));
        }
        JsonObject data = new JsonObject();
        data.add("results", results);
        data.add("next", null);
        c.ok(data);
    }

    /** The user signed in to the lottery with the number on some day before. */
    public void signed(int lotteryId, Accounts.User user, String number) {
        lotteries.get(lotteryId - 1).numbers.computeIfAbsent(user, k -> new ArrayList<>()).add(number);
    }

    /** A lottery; the server gives it its id. The last one added is the current one. */
    public JsonObject addLottery(JsonObject fields) {
        JsonObject json = fields.deepCopy();
        json.addProperty("id", lotteries.size() + 1);
        lotteries.add(new Entry(json));
        return json;
    }

    /** The drawn lucky number of the lottery. */
    public void draw(int lotteryId, String number) {
        lotteries.get(lotteryId - 1).json.addProperty("lottery_number", number);
    }

    /** The numbers the user signed in with to the lottery, in order. */
    public List<String> numbers(int lotteryId, Accounts.User user) {
        return lotteries.get(lotteryId - 1).numbers.getOrDefault(user, new ArrayList<>());
    }

    private Entry find(Call c) throws IOException {
        String path = c.param("id");
        int id = path.matches("\\d+") ? Integer.parseInt(path) : 0;
        if (id < 1 || id > lotteries.size()) {
            c.fail(404, "活动不存在");
            return null;
        }
        return lotteries.get(id - 1);
    }

    private static long time(JsonObject json, String key) {
        if (!json.has(key) || json.get(key).isJsonNull()) return -1;
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(json.get(key).getAsString()).getTime();
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** NOT_START before start_time, UNDERWAY until end_time, WAITING_LOTTERY until drawn, AWARDING until prize_deadline, then PAST_DUE. */
    private static String status(JsonObject json) {
        long now = System.currentTimeMillis();
        long deadline = time(json, "prize_deadline");
        if (now < time(json, "start_time")) return "NOT_START";
        if (now < time(json, "end_time")) return "UNDERWAY";
        if (!json.has("lottery_number") || now < time(json, "lottery_time")) return "WAITING_LOTTERY";
        if (deadline < 0 || now < deadline) return "AWARDING";
        return "PAST_DUE";
    }

    private static boolean won(Entry e, Accounts.User u) {
        return e.json.has("lottery_number") && e.numbers.getOrDefault(u, new ArrayList<>()).contains(e.json.get("lottery_number").getAsString());
    }

    private JsonObject view(Entry e, Accounts.User u) {
        JsonObject o = e.json.deepCopy();
        JsonObject status = new JsonObject();
        status.addProperty("key", status(e.json));
        o.add("status", status);
        o.add("sign_numbers", Call.GSON.toJsonTree(e.numbers.getOrDefault(u, new ArrayList<>())));
        o.addProperty("signin_today", today().equals(e.lastSignDay.get(u)));
        o.addProperty("win", won(e, u));
        o.addProperty("has_accepted", e.accepted.contains(u));
        o.addProperty("remain_seconds", Math.max(0, (time(e.json, "lottery_time") - System.currentTimeMillis()) / 1000));
        return o;
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /** Signs the user in for today with the number (the mileage) of one of the user's vehicles. */
    private void signIn(Call c) throws IOException {
        Accounts.User u = server.accounts().user(c);
        Entry e = u == null ? null : find(c);
        if (e == null) return;
        String number = c.field("number");
        if (server.vehicles().owner(c.number("vehicle_id", 0)) != u) {
            c.fail(404, "车辆不存在");
        } else if (!"UNDERWAY".equals(status(e.json))) {
            c.fail(400, "当前不在签到时间内");
        } else if (today().equals(e.lastSignDay.get(u))) {
            c.fail(400, "今天已经签到过了");
        } else if (number == null || number.isEmpty()) {
            c.fail(400, "请填写里程数");
        } else {
            e.numbers.computeIfAbsent(u, k -> new ArrayList<>()).add(number);
            e.lastSignDay.put(u, today());
            c.ok(new JsonObject());
        }
    }
}
