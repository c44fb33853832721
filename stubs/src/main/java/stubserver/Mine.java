// Stands in for the app's back end: what the Mine tab shows (growth level, medals, the privacy password, service
// contracts) and the contract notices the main screen pops up.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Growth: levels and the exp each operation earns are an operator's ({@link #level}, {@link #expRule}); a user's
 * exp is what the app's reported operations earned. Medals: {@link #addMedal}, given with {@link #award}. Service
 * contracts of a user's vehicles, each with a notice to pop up once: {@link #contract}.
 */
public class Mine {

    private final StubServer server;
    private final TreeMap<Integer, Integer> levels = new TreeMap<>();
    private final Map<String, Integer> expRules = new HashMap<>();
    private final Map<Accounts.User, Integer> exp = new HashMap<>();
    private final Map<Accounts.User, Map<String, Integer>> operations = new HashMap<>();
    private final Map<Integer, JsonObject> medals = new LinkedHashMap<>();
    private final Map<Accounts.User, Map<Integer, String>> awards = new HashMap<>();
    private final Map<Accounts.User, String> privacyPasswords = new HashMap<>();
    private final Map<Integer, JsonObject> popups = new LinkedHashMap<>();
    private final Map<Integer, Accounts.User> popupUsers = new HashMap<>();
    private final Map<Integer, JsonArray> contractPages = new HashMap<>();
    private final Map<Accounts.User, String> levelFailures = new HashMap<>();

    Mine(StubServer server) {
        this.server = server;
        server.on("GET", "/growth/level/current/", this::levelCurrent)
                .on("POST", "/growth/op_record/", c -> {
                    Accounts.User u = server.accounts().user(c);
                    if (u == null) return;
                    operations.computeIfAbsent(u, k -> new HashMap<>()).merge(String.valueOf(c.field("key")), 1, Integer::sum);
                    earn(u, c.field("key"));
                    c.ok(new JsonObject());
                })
                .on("POST", "/growth/exp_record/", c -> {
                    Accounts.User u = server.accounts().user(c);
                    if (u == null) return;
                    JsonObject data = new JsonObject();
                    data.addProperty("success", earn(u, c.field("key")));
                    c.ok(data);
                })
                .on("GET", "/growth/op_record/", c -> {
                    Accounts.User u = server.accounts().user(c);
                    if (u == null) return;
                    JsonArray list = new JsonArray();
                    for (Map.Entry<String, Integer> op : operations.getOrDefault(u, new HashMap<>()).entrySet()) {
                        JsonObject o = new JsonObject();
                        o.addProperty("key", op.getKey());
                        o.addProperty("count", op.getValue());
                        list.add(o);
                    }
                    c.ok(list);
                })
                .on("GET", "/medal/medal/", c -> {
                    Accounts.User u = server.accounts().user(c);
                    if (u == null) return;
                    int size = c.number("page_size", 20);
                    int from = (c.number("page", 1) - 1) * size;
                    JsonArray list = new JsonArray();
                    int i = 0;
                    for (JsonObject m : medals.values()) {
                        if (!String.valueOf(c.query("type")).equals(m.has("type") ? m.get("type").getAsString() : null)) continue;
                        if (i++ < from || list.size() >= size) continue;
                        JsonObject medal = m.deepCopy();
                        String obtained = awards.getOrDefault(u, new HashMap<>()).get(m.get("id").getAsInt());
                        if (obtained != null) medal.addProperty("obtain", obtained);
                        list.add(medal);
                    }
                    c.ok(list);
                })
                .on("GET", "/medal/medal/obtain_rate/", c -> {
                    if (server.accounts().user(c) != null) c.ok(new JsonArray());
                })
                .on("GET", "/contract/list/", c -> {
                    Accounts.User u = server.accounts().user(c);
                    if (u == null) return;
                    int vehicleId = c.number("vehicle_id", 0);
                    JsonObject data = new JsonObject();
                    data.add("contract_list", server.vehicles().owner(vehicleId) == u
                            ? contractPages.getOrDefault(vehicleId, new JsonArray()) : new JsonArray());
                    c.ok(data);
                })
                .on("GET", "/medal/medal/obtained/", c -> {
                    Accounts.User u = server.accounts().user(c);
                    if (u == null) return;
                    JsonArray list = new JsonArray();
                    for (Map.Entry<Integer, String> a : awards.getOrDefault(u, new LinkedHashMap<>()).entrySet()) {
                        JsonObject medal = medals.get(a.getKey()).deepCopy();
                        medal.addProperty("obtain", a.getValue());
                        list.add(medal);
                    }
                    c.ok(list);
                })
                .on("GET", "/medal/medal/{id}/", c -> {
                    JsonObject m = c.param("id").matches("\\d+") ? medals.get(c.intParam("id")) : null;
                    if (server.accounts().user(c) == null) return;
                    if (m == null) {
                        c.fail(404, "没有这个徽章");
                        return;
                    }
                    JsonObject detail = new JsonObject();
                    detail.add("title", m.get("title"));
                    detail.add("valid_start", m.get("valid_start"));
                    detail.add("valid_end", m.get("valid_end"));
                    detail.add("ranks", m.has("ranks") ? m.get("ranks") : new JsonArray());
                    c.ok(detail);
                })
                .on("GET", "/auth/privacy_security/check_old_password/", c -> {
                    Accounts.User u = server.accounts().user(c);
                    if (u == null) return;
                    JsonObject data = new JsonObject();
                    data.addProperty("has_password", privacyPasswords.containsKey(u));
                    c.ok(data);
                })
                .on("POST", "/auth/privacy_security/check_old_password/", c -> {
                    if (privacyPasswordMatches(c)) c.ok(new JsonObject());
                })
                .on("POST", "/auth/privacy_security/set_new_password/", c -> {
                    Accounts.User u = server.accounts().user(c);
                    if (u == null) return;
                    String password = c.field("new_password");
                    if (privacyPasswords.containsKey(u) && !privacyPasswordMatches(c)) return;
                    if (password == null || password.isEmpty()) {
                        c.fail(400, "密码不能为空");
                        return;
                    }
                    privacyPasswords.put(u, password);
                    c.ok(new JsonObject());
                })
                .on("POST", "/auth/privacy_security/clear_old_password/", c -> {
                    if (privacyPasswordMatches(c)) {
                        privacyPasswords.remove(server.accounts().user(c));
                        c.ok(new JsonObject());
                    }
                })
                .on("GET", "/contract/vehicle/list/", c -> {
                    Accounts.User u = server.accounts().user(c);
                    if (u == null) return;
                    JsonArray vehicles = new JsonArray();
                    List<Integer> seen = new ArrayList<>();
                    for (Map.Entry<Integer, JsonObject> p : popups.entrySet()) {
                        int vehicleId = p.getValue().get("vehicle_id").getAsInt();
                        if (popupUsers.get(p.getKey()) == u && !seen.contains(vehicleId) && server.vehicles().json(vehicleId) != null) {
                            seen.add(vehicleId);
                            JsonObject v = server.vehicles().json(vehicleId).deepCopy();
                            v.addProperty("vehicle_id", vehicleId); // ElectricEnter's Vehicle reads vehicle_id
                            vehicles.add(v);
                        }
                    }
                    JsonObject data = new JsonObject();
                    data.addProperty("show", vehicles.size() > 0);
                    data.add("vehicle_list", vehicles);
                    c.ok(data);
                })
                .on("GET", "/contract/homepage/popup/", c -> {
                    Accounts.User u = server.accounts().user(c);
                    if (u == null) return;
                    JsonArray list = new JsonArray();
                    for (Map.Entry<Integer, JsonObject> p : popups.entrySet()) {
                        if (popupUsers.get(p.getKey()) == u && !p.getValue().get("read").getAsBoolean()) list.add(p.getValue());
                    }
                    c.ok(list);
                })
                .on("PUT", "/contract/homepage/popup/", c -> {
                    Accounts.User u = server.accounts().user(c);
                    if (u == null) return;
                    for (String id : String.valueOf(c.query("ids")).split(",")) {
                        JsonObject p = id.matches("\\d+") ? popups.get(Integer.parseInt(id)) : null;
                        if (p != null && popupUsers.get(Integer.parseInt(id)) == u) p.addProperty("read", true);
                    }
                    c.ok(true);
                });
    }

    /** A growth level reached at the given exp. */
    public void level(int level, int fromExp) {
        levels.put(fromExp, level);
    }

    /** The user's current level is answered with this failure (code 500) from now on. */
    public void levelFails(Accounts.User u, String msg) {
        levelFailures.put(u, msg);
    }

    /** The exp an operation key (e.g. "signin", "open", "comment") earns. */
    public void expRule(String key, int exp) {
        expRules.put(key, exp);
    }

    /** A medal (MedalList: title, icon, obtain_rate); gives its id. */
    public int addMedal(JsonObject fields) {
        JsonObject medal = fields.deepCopy();
        medal.addProperty("id", medals.size() + 1);
        medals.put(medals.size() + 1, medal);
        return medals.size();
    }

    /** Gives the user the medal, now. */
    public void award(Accounts.User user, int medalId) {
        awards.computeIfAbsent(user, k -> new LinkedHashMap<>()).putIfAbsent(medalId, Call.now());
    }

    /** The user's privacy PIN, or null when none is set. */
    public String privacyPassword(Accounts.User user) {
        return privacyPasswords.get(user);
    }

    /** How often the user's app reported the operation. */
    public int operations(Accounts.User user, String key) {
        return operations.getOrDefault(user, new HashMap<>()).getOrDefault(key, 0);
    }

    /** A service contract of the user's vehicle, with its notice (title, content) to pop up once; gives the notice's id. */
    public int contract(Accounts.User user, int vehicleId, String title, String content) {
        JsonObject p = new JsonObject();
        int id = popups.size() + 1;
        p.addProperty("id", id);
        p.addProperty("vehicle_id", vehicleId);
        p.addProperty("title", title);
        p.addProperty("content", content);
        p.addProperty("read", false);
        popups.put(id, p);
        popupUsers.put(id, user);
        return id;
    }

    /** A page (photo) of the vehicle's service contract, and whether the service has ended. */
    public void contractPage(int vehicleId, String photoUrl, boolean serviceEnd) {
        JsonObject page = new JsonObject();
        page.addProperty("photo_url", photoUrl);
        page.addProperty("is_service_end", serviceEnd);
        contractPages.computeIfAbsent(vehicleId, k -> new JsonArray()).add(page);
    }

    /** Whether the user's app marked the contract notice read. */
    public boolean popupRead(int id) {
        return popups.get(id).get("read").getAsBoolean();
    }

    private boolean earn(Accounts.User u, String key) {
        Integer gain = expRules.get(key);
        if (gain == null) return false;
        exp.merge(u, gain, Integer::sum);
        return true;
    }

    private static JsonObject level(Map.Entry<Integer, Integer> e) {
        if (e == null) return null;
        JsonObject o = new JsonObject();
        o.addProperty("level", e.getValue());
        o.addProperty("exp", e.getKey());
        return o;
    }

    private void levelCurrent(Call c) throws IOException {
        Accounts.User u = server.accounts().user(c);
        if (u == null) return;
        if (levelFailures.containsKey(u)) {
            c.fail(500, levelFailures.get(u));
            return;
        }
        int mine = exp.getOrDefault(u, 0);
        JsonObject data = new JsonObject();
        data.addProperty("exp", mine);
        data.add("current_level", level(levels.floorEntry(mine)));
        data.add("next_level", level(levels.higherEntry(mine)));
        c.ok(data);
    }

    private boolean privacyPasswordMatches(Call c) throws IOException {
        Accounts.User u = server.accounts().user(c);
        if (u == null) return false;
        String password = privacyPasswords.get(u);
        if (password == null || !password.equals(c.field("old_password"))) {
            c.fail(400, "密码错误");
            return false;
        }
        return true;
    }
}
