// Stands in for the app's back end: group driving (teams with a 4-digit code whose members share their vehicles'
// positions on a map).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Teams the app creates and joins. A user is in one team at a time (joining or creating leaves the other); a team
 * nobody is in any more is dissolved (0 members). Each member may put vehicles of theirs on the team's map.
 */
public class Groups {

    private static class Team {
        final int id;
        final String code;
        final Accounts.User creator;
        final Map<Accounts.User, List<Integer>> members = new LinkedHashMap<>();
        /** Everyone who was ever in it, for the list of joined teams. */
        final Set<Accounts.User> joined = new LinkedHashSet<>();

        Team(int id, String code, Accounts.User creator) {
            this.id = id;
            this.code = code;
            this.creator = creator;
        }
    }

    private final StubServer server;
    private final Map<Integer, Team> teams = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();

    Groups(StubServer server) {
        this.server = server;
        server.on("POST", "/group/group_service/", c -> {
            Accounts.User u = server.accounts().user(c);
            if (u != null) c.ok(brief(enter(u, create(u))));
        })
                .on("POST", "/group/group_service/join/", c -> {
                    Accounts.User u = server.accounts().user(c);
                    if (u == null) return;
                    Team t = byCode(c.field("service_code"));
                    if (t == null || t.members.isEmpty()) c.fail(404, "车队不存在，请检查密码");
                    else c.ok(brief(enter(u, t)));
                })
                .on("GET", "/group/group_service/", c -> {
                    Accounts.User u = server.accounts().user(c);
                    if (u == null) return;
                    JsonArray list = new JsonArray();
                    for (Team t : teams.values()) {
                        if (t.joined.contains(u)) list.add(brief(t, u));
                    }
                    c.ok(list);
                })
                .on("PUT", "/group/group_service/{id}/leave/", c -> {
                    Accounts.User u = server.accounts().user(c);
                    if (u == null) return;
                    Team t = teams.get(c.intParam("id"));
                    if (t == null || t.members.remove(u) == null) c.fail(404, "你不在该车队中");
                    else c.ok(null);
                })
                .on("GET", "/group/group_service/{id}/current/", c -> {
                    Accounts.User u = server.accounts().user(c);
                    if (u == null) return;
                    Team t = teams.get(c.intParam("id"));
                    if (t == null) c.fail(404, "车队不存在");
                    else c.ok(state(t, u));
                })
                .on("PUT", "/group/group_service/{id}/join_vehicle/", c -> {
                    Accounts.User u = server.accounts().user(c);
                    if (u == null) return;
                    Team t = teams.get(c.intParam("id"));
                    JsonElement ids = c.json() != null && c.json().isJsonObject() ? c.json().getAsJsonObject().get("vehicle_ids") : null;
                    if (t == null || !t.members.containsKey(u) || ids == null || !ids.isJsonArray()) {
                        c.fail(400, "参数错误");
                        return;
                    }
                    List<Integer> mine = new ArrayList<>();
                    for (JsonElement id : ids.getAsJsonArray()) {
                        if (server.vehicles().owner(id.getAsInt()) == u) mine.add(id.getAsInt());
                    }
                    t.members.put(u, mine);
                    c.ok(null);
                })
                .on("GET", "/group/group_service/{id}/vehicle_list_positions/", c -> {
                    Accounts.User u = server.accounts().user(c);
                    if (u == null) return;
                    Team t = teams.get(c.intParam("id"));
                    if (t == null) {
                        c.fail(404, "车队不存在");
                        return;
                    }
                    JsonArray list = new JsonArray();
                    for (Map.Entry<Accounts.User, List<Integer>> m : t.members.entrySet()) {
                        for (int vehicle : m.getValue()) {
                            JsonObject location = server.vehicles().location(vehicle);
                            if (location == null) continue;
                            JsonObject report = location.getAsJsonObject("report");
                            JsonObject o = new JsonObject();
                            o.addProperty("vehicle_id", vehicle);
                            o.add("latitude", report.get("latitude"));
                            o.add("longitude", report.get("longitude"));
                            o.add("direction", report.get("direction"));
                            o.add("user", user(m.getKey()));
                            list.add(o);
                        }
                    }
                    c.ok(list);
                });
    }

    /** A team the user creates (and is in); gives its 4-digit code. */
    public String create(Accounts.User creator, boolean enter) {
        Team t = create(creator);
        if (enter) enter(creator, t);
        return t.code;
    }

    /** How many are in the team with the code now. */
    public int members(String code) {
        Team t = byCode(code);
        return t == null ? 0 : t.members.size();
    }

    private Team create(Accounts.User creator) {
        String code;
        do {
            code = String.format("%04d", random.nextInt(10000));
        } while (byCode(code) != null);
        Team t = new Team(teams.size() + 1, code, creator);
        teams.put(t.id, t);
        return t;
    }

    private Team enter(Accounts.User u, Team t) {
        for (Team other : teams.values()) {
            if (other != t) other.members.remove(u);
        }
        t.members.putIfAbsent(u, new ArrayList<>());
        t.joined.add(u);
        return t;
    }

    private Team byCode(String code) {
        for (Team t : teams.values()) {
            if (t.code.equals(code)) return t;
        }
        return null;
    }

    private JsonObject user(Accounts.User u) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("username", u.nickname);
        o.addProperty("nickname", u.nickname);
        o.addProperty("phone", u.phone);
        o.addProperty("photo", u.photo);
        o.addProperty("is_vip", server.vehicles().firstId(u, true) != 0);
        return o;
    }

    private JsonObject brief(Team t) {
        return brief(t, null);
    }

    /** JoinedGroupResponse (and CreateGroupResponse: id, service_code). */
    private JsonObject brief(Team t, Accounts.User u) {
        JsonObject o = new JsonObject();
        o.addProperty("id", t.id);
        o.addProperty("service_code", t.code);
        o.addProperty("cur_num", t.members.size());
        o.addProperty("cur_user_in", u != null && t.members.containsKey(u));
        o.add("user", user(t.creator));
        return o;
    }

    /** StateGroupResponse: the members with the vehicles they show. */
    private JsonObject state(Team t, Accounts.User u) {
        JsonObject o = brief(t, u);
        JsonArray child = new JsonArray();
        for (Map.Entry<Accounts.User, List<Integer>> m : t.members.entrySet()) {
            JsonObject member = new JsonObject();
            member.add("user", user(m.getKey()));
            JsonArray vehicles = new JsonArray();
            for (int id : m.getValue()) {
                JsonObject v = new JsonObject();
                v.addProperty("id", id);
                JsonObject json = server.vehicles().json(id);
                v.add("photo", json != null && json.has("photo") ? json.get("photo") : null);
                vehicles.add(v);
            }
            member.add("vehicles", vehicles);
            child.add(member);
        }
        o.add("child", child);
        return o;
    }
}
