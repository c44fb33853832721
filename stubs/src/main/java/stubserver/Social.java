// Stands in for the app's back end: the older travel-notes social area (/social/...): travel notes with their days
// and photos, praises, comments, follow relations, home backgrounds and the search of travel notes.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The travel notes the app posts, answered as the social back end's JSON (no envelope: the app reads the bodies
 * with Gson as they are). Praises, comments and follows are kept per user; counts and "has_praised"/"has_focused"
 * are worked out for the reading user.
 */
public class Social {

    private static final int PAGE = 10;

    private final StubServer server;
    private final Map<Integer, List<Integer>> praises = new HashMap<>();
    /** Travel id -> the travel as posted (owner id under "owner_id"). */
    private final Map<Integer, JsonObject> travels = new LinkedHashMap<>();
    private final List<JsonObject> comments = new ArrayList<>();
    /** {relation id, follower, followed}. */
    private final List<int[]> relations = new ArrayList<>();
    private final Map<Integer, String> backgrounds = new HashMap<>();
    /** Pictures the app sent (covers, photos, backgrounds), served back under /social/file/{n}/. */
    private final List<byte[]> files = new ArrayList<>();
    private int nextId = 1;
    private boolean nextPagesFail;

    Social(StubServer server) {
        this.server = server;
        server.on("PUT", "/social/travel/{id}/praise/", c -> {
            Accounts.User u = server.accounts().user(c);
            if (u == null) return;
            List<Integer> users = praises.computeIfAbsent(c.intParam("id"), id -> new ArrayList<>());
            if (!users.contains(u.id)) users.add(u.id);
            c.ok(users.size());
        }).on("DELETE", "/social/travel/{id}/praise/", c -> {
            Accounts.User u = server.accounts().user(c);
            if (u == null) return;
            List<Integer> users = praises.computeIfAbsent(c.intParam("id"), id -> new ArrayList<>());
            users.remove((Integer) u.id);
            c.ok(users.size());
        }).on("GET", "/social/travel/", c -> {
            Accounts.User u = server.accounts().user(c);
            if (u == null) return;
            String query = c.query("query");
            int owner = c.number("owner", 0);
            boolean focus = "true".equals(c.query("focus"));
            boolean editable = "True".equalsIgnoreCase(c.query("editable"));
            if (nextPagesFail && c.number("page", 1) > 1) {
                c.send(500, new JsonObject());
                return;
            }
            List<JsonElement> found = new ArrayList<>();
            List<JsonObject> all = new ArrayList<>(travels.values());
            for (int i = all.size() - 1; i >= 0; i--) {   // newest first
                JsonObject t = all.get(i);
                int by = t.get("owner_id").getAsInt();
                if (owner != 0 && by != owner) continue;
                if (editable && !t.get("editable").getAsBoolean()) continue;
                if (focus && relation(u.id, by) == null) continue;
                if (query != null && !matches(t, query)) continue;
                if (!t.get("open").getAsBoolean() && by != u.id) continue;
                found.add(view(c, t, u));
            }
            c.send(200, page(c, found));
        }).on("GET", "/social/travel/hotquery/", c -> {
            // One group of keywords: the titles of the most praised open travel notes.
            List<JsonObject> open = new ArrayList<>();
            for (JsonObject t : travels.values()) if (t.get("open").getAsBoolean()) open.add(t);
            open.sort((a, b) -> praisers(b.get("id").getAsInt()).size() - praisers(a.get("id").getAsInt()).size());
            JsonArray list = new JsonArray();
            for (int i = 0; i < open.size() && i < 10; i++) list.add(open.get(i).get("title").getAsString());
            JsonObject group = new JsonObject();
            group.addProperty("name", "热门游记");
            group.add("list", list);
            JsonArray body = new JsonArray();
            body.add(group);
            c.send(200, body);
        }).on("POST", "/social/travel/", c -> {
            Accounts.User u = server.accounts().user(c);
            if (u == null) return;
            JsonObject t = c.json().getAsJsonObject();
            int id = nextId++;
            t.addProperty("id", id);
            t.addProperty("owner_id", u.id);
            t.remove("owner");
            t.addProperty("editable", true);
            if (!t.has("open")) t.addProperty("open", true);
            if (!t.has("node_list") || !t.get("node_list").isJsonArray()) t.add("node_list", new JsonArray());
            else t.add("node_list", new JsonArray());   // the days come one by one through /social/travel/node/
            t.addProperty("create_time", System.currentTimeMillis() / 1000);
            t.addProperty("last_change_time", System.currentTimeMillis() / 1000);
            t.addProperty("end_time", 0);
            if (t.has("cover") && !t.get("cover").isJsonNull()) t.addProperty("cover", picture(c, t.get("cover").getAsString()));
            travels.put(id, t);
            c.send(200, view(c, t, u));
        }).on("PUT", "/social/travel/{id}/", c -> {
            Accounts.User u = server.accounts().user(c);
            if (u == null) return;
            JsonObject t = travels.get(c.intParam("id"));
            if (t == null || t.get("owner_id").getAsInt() != u.id) {
                c.send(404, new JsonObject());
                return;
            }
            JsonObject sent = c.json().getAsJsonObject();
            for (String key : new String[]{"title", "open", "editable"}) {
                if (sent.has(key)) t.add(key, sent.get(key));
            }
            if (sent.has("cover") && !sent.get("cover").isJsonNull()) t.addProperty("cover", picture(c, sent.get("cover").getAsString()));
            if (sent.has("editable") && !sent.get("editable").getAsBoolean()) t.addProperty("end_time", System.currentTimeMillis() / 1000);
            t.addProperty("last_change_time", System.currentTimeMillis() / 1000);
            c.send(200, view(c, t, u));
        }).on("DELETE", "/social/travel/{id}/", c -> {
            Accounts.User u = server.accounts().user(c);
            if (u == null) return;
            JsonObject t = travels.get(c.intParam("id"));
            if (t == null || t.get("owner_id").getAsInt() != u.id) {
                c.send(404, new JsonObject());
                return;
            }
            travels.remove(c.intParam("id"));
            c.send(200, new JsonObject());
        }).on("POST", "/social/travel/node/", c -> {
            Accounts.User u = server.accounts().user(c);
            if (u == null) return;
            JsonObject node = c.json().getAsJsonObject();
            JsonObject t = travels.get(c.number("travel", 0));
            if (t == null || t.get("owner_id").getAsInt() != u.id) {
                c.send(400, new JsonObject());
                return;
            }
            node.addProperty("id", nextId++);
            node.add("photo_list", new JsonArray());   // the photos come one by one through /social/travel/node/photo/
            t.getAsJsonArray("node_list").add(node);
            t.addProperty("last_change_time", System.currentTimeMillis() / 1000);
            JsonObject answer = new JsonObject();
            answer.addProperty("id", node.get("id").getAsLong());
            c.send(200, answer);
        }).on("POST", "/social/travel/node/photo/", c -> {
            Accounts.User u = server.accounts().user(c);
            if (u == null) return;
            JsonObject node = node(c.number("node", 0));
            if (node == null) {
                c.send(400, new JsonObject());
                return;
            }
            JsonObject photo = new JsonObject();
            String url = picture(c, c.field("photo"));
            photo.addProperty("photo", url);
            photo.addProperty("thumb_photo", url);
            photo.addProperty("create_time", c.number("create_time", 0));
            photo.addProperty("node", node.get("id").getAsLong());
            node.getAsJsonArray("photo_list").add(photo);
            c.send(200, photo);
        }).on("GET", "/social/file/{n}/", c -> {
            int n = c.intParam("n");
            if (n < 0 || n >= files.size()) {
                c.send(404, new JsonObject());
                return;
            }
            c.send(200, "image/jpeg", files.get(n));
        }).on("GET", "/social/photo/", c -> {
            // The app asks for a user's photos without its ticket, so none is asked for here.
            int owner = c.number("owner", 0);
            if (nextPagesFail && c.number("page", 1) > 1) {
                c.send(500, new JsonObject());
                return;
            }
            List<JsonElement> photos = new ArrayList<>();
            for (JsonObject t : travels.values()) {
                if (t.get("owner_id").getAsInt() != owner) continue;
                for (JsonElement n : t.getAsJsonArray("node_list")) {
                    for (JsonElement p : n.getAsJsonObject().getAsJsonArray("photo_list")) photos.add(p);
                }
            }
            c.send(200, page(c, photos));
        }).on("GET", "/social/travel/comment/", c -> {
            Accounts.User u = server.accounts().user(c);
            if (u == null) return;
            int travel = c.number("travel", 0);
            List<JsonElement> found = new ArrayList<>();
            for (JsonObject comment : comments) {
                if (comment.get("travel").getAsInt() == travel) found.add(comment);
            }
            c.send(200, page(c, found));
        }).on("GET", "/social/travel/{id}/", c -> {
            Accounts.User u = server.accounts().user(c);
            if (u == null) return;
            JsonObject t = travels.get(c.intParam("id"));
            if (t == null) {
                c.send(404, new JsonObject());
                return;
            }
            c.send(200, view(c, t, u));
        }).on("POST", "/social/travel/comment/", c -> {
            Accounts.User u = server.accounts().user(c);
            if (u == null) return;
            int travel = c.number("travel", 0);
            String content = c.field("content");
            if (!travels.containsKey(travel) || content == null || content.trim().isEmpty()) {
                c.send(400, new JsonObject());
                return;
            }
            JsonObject comment = new JsonObject();
            comment.addProperty("id", nextId++);
            comment.add("creator", user(u.id));
            comment.addProperty("create_time", System.currentTimeMillis() / 1000);
            comment.addProperty("content", content);
            comment.addProperty("travel", travel);
            int answerTo = c.number("answer_to", 0);
            if (answerTo != 0) comment.add("answer_to", user(answerTo));
            comments.add(comment);
            c.send(200, comment);
        }).on("DELETE", "/social/travel/comment/{id}/", c -> {
            Accounts.User u = server.accounts().user(c);
            if (u == null) return;
            int id = c.intParam("id");
            boolean removed = comments.removeIf(comment -> comment.get("id").getAsInt() == id
                    && comment.getAsJsonObject("creator").get("user_id").getAsInt() == u.id);
            c.send(removed ? 200 : 404, new JsonObject());
        }).on("POST", "/social/relation/", c -> {
            Accounts.User u = server.accounts().user(c);
            if (u == null) return;
            int on = c.number("focus_on", 0);
            if (server.accounts().byId(on) == null || on == u.id) {
                c.send(400, new JsonObject());
                return;
            }
            int[] r = relation(u.id, on);
            if (r == null) relations.add(r = new int[]{nextId++, u.id, on});
            JsonObject answer = new JsonObject();
            answer.addProperty("id", r[0]);
            answer.addProperty("is_mutual", relation(on, u.id) != null);
            c.send(200, answer);
        }).on("DELETE", "/social/relation/{id}/", c -> {
            Accounts.User u = server.accounts().user(c);
            if (u == null) return;
            int id = c.intParam("id");
            boolean removed = relations.removeIf(r -> r[0] == id && r[1] == u.id);
            c.send(removed ? 200 : 404, new JsonObject());
        }).on("GET", "/social/relation/", c -> {
            Accounts.User u = server.accounts().user(c);
            if (u == null) return;
            int user = c.number("user_id", 0);
            String listBy = c.query("listby");
            if (listBy == null) {
                // The relation between the reading user and this one, with this one's counts.
                JsonObject answer = new JsonObject();
                int[] mine = relation(u.id, user);
                answer.addProperty("has_focused", mine != null);
                answer.addProperty("relation_id", mine == null ? 0 : mine[0]);
                answer.addProperty("is_mutual", mine != null && relation(user, u.id) != null);
                int focus = 0, fans = 0;
                for (int[] r : relations) {
                    if (r[1] == user) focus++;
                    if (r[2] == user) fans++;
                }
                answer.addProperty("focus_number", focus);
                answer.addProperty("fans_number", fans);
                c.send(200, answer);
                return;
            }
            boolean follows = "follow".equals(listBy);
            List<JsonElement> found = new ArrayList<>();
            for (int[] r : relations) {
                if ((follows ? r[1] : r[2]) != user) continue;
                int other = follows ? r[2] : r[1];
                JsonObject relation = new JsonObject();
                relation.addProperty("relation_id", r[0]);
                relation.add("focus_by", user(r[1]));
                relation.add("focus_on", user(r[2]));
                relation.addProperty("is_mutual", relation(r[2], r[1]) != null);
                relation.addProperty("has_focused", relation(u.id, other) != null);
                found.add(relation);
            }
            c.send(200, page(c, found));
        }).on("GET", "/social/background/{id}/", c -> {
            JsonObject answer = new JsonObject();
            String photo = backgrounds.get(c.intParam("id"));
            if (photo == null) {
                c.send(404, answer);
                return;
            }
            answer.addProperty("background_photo", photo);
            c.send(200, answer);
        }).on("PUT", "/social/background/{id}/", c -> {
            Accounts.User u = server.accounts().user(c);
            if (u == null) return;
            if (u.id != c.intParam("id") || c.field("background_photo") == null) {
                c.send(400, new JsonObject());
                return;
            }
            backgrounds.put(u.id, picture(c, c.field("background_photo")));
            c.send(200, new JsonObject());
        });
    }

    /** While on, asking for a later page (the next page) of travel notes or of photos fails with HTTP 500. */
    public void nextPagesFail(boolean on) {
        nextPagesFail = on;
    }

    /** The ids of the users who praise the travel note now. */
    public List<Integer> praisers(int travelId) {
        return praises.getOrDefault(travelId, new ArrayList<>());
    }

    /** Puts a travel note of a user in, as the app posts one: a title and one day for each text; gives its id. */
    public int addTravel(int owner, String title, String... days) {
        JsonObject t = new JsonObject();
        int id = nextId++;
        t.addProperty("id", id);
        t.addProperty("owner_id", owner);
        t.addProperty("title", title);
        t.addProperty("open", true);
        t.addProperty("editable", true);
        long now = System.currentTimeMillis() / 1000;
        t.addProperty("create_time", now);
        t.addProperty("last_change_time", now);
        t.addProperty("end_time", 0);
        JsonArray nodes = new JsonArray();
        for (String day : days) {
            JsonObject node = new JsonObject();
            node.addProperty("id", nextId++);
            node.addProperty("date", now);
            node.addProperty("content", day);
            node.addProperty("travel", id);
            node.add("photo_list", new JsonArray());
            nodes.add(node);
        }
        t.add("node_list", nodes);
        travels.put(id, t);
        return id;
    }

    /** The travel notes as posted, newest last (each with its "id", "title", "owner_id", "node_list", ...). */
    public List<JsonObject> travels() {
        return new ArrayList<>(travels.values());
    }

    /** The comments on a travel note, oldest first. */
    public List<JsonObject> comments(int travelId) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject comment : comments) if (comment.get("travel").getAsInt() == travelId) found.add(comment);
        return found;
    }

    /** Whether one user follows another. */
    public boolean follows(int follower, int followed) {
        return relation(follower, followed) != null;
    }

    private int[] relation(int follower, int followed) {
        for (int[] r : relations) if (r[1] == follower && r[2] == followed) return r;
        return null;
    }

    private JsonObject node(long id) {
        for (JsonObject t : travels.values()) {
            for (JsonElement n : t.getAsJsonArray("node_list")) {
                if (n.getAsJsonObject().get("id").getAsLong() == id) return n.getAsJsonObject();
            }
        }
        return null;
    }

    private static boolean matches(JsonObject t, String query) {
        if (t.has("title") && !t.get("title").isJsonNull() && t.get("title").getAsString().contains(query)) return true;
        for (JsonElement n : t.getAsJsonArray("node_list")) {
            for (String key : new String[]{"address", "content"}) {
                JsonElement v = n.getAsJsonObject().get(key);
                if (v != null && !v.isJsonNull() && v.getAsString().contains(query)) return true;
            }
        }
        return false;
    }

    /** A user as the social JSON writes one. */
    private JsonObject user(int id) {
        Accounts.User a = server.accounts().byId(id);
        JsonObject user = new JsonObject();
        user.addProperty("user_id", id);
        user.addProperty("nick_name", a == null ? null : a.nickname);
        user.addProperty("head_photo", a == null ? null : a.photo);
        return user;
    }

    /** The travel as the reading user sees it: owner, praises, comment count and share. */
    private JsonObject view(Call c, JsonObject t, Accounts.User reader) {
        JsonObject v = t.deepCopy();
        int id = t.get("id").getAsInt();
        int ownerId = t.get("owner_id").getAsInt();
        Accounts.User a = server.accounts().byId(ownerId);
        JsonObject owner = new JsonObject();
        owner.addProperty("id", ownerId);
        owner.addProperty("nick_name", a == null ? null : a.nickname);
        owner.addProperty("head_photo", a == null ? null : a.photo);
        int[] r = relation(reader.id, ownerId);
        owner.addProperty("has_focused", r != null);
        owner.addProperty("is_mutual", r != null && relation(ownerId, reader.id) != null);
        owner.addProperty("relation_id", r == null ? 0 : r[0]);
        v.add("owner", owner);
        v.remove("owner_id");
        v.addProperty("editable", t.get("editable").getAsBoolean() && ownerId == reader.id);
        List<Integer> praisers = praisers(id);
        v.addProperty("praise_number", praisers.size());
        v.addProperty("has_praised", praisers.contains(reader.id));
        JsonArray praiseList = new JsonArray();
        for (int p : praisers) praiseList.add(user(p));
        v.add("praise_list", praiseList);
        v.addProperty("comment_number", comments(id).size());
        JsonObject share = new JsonObject();
        share.add("title", t.get("title"));
        share.addProperty("content", a == null ? "" : a.nickname + "的游记");
        share.addProperty("url", c.base() + "/social/travel/" + id + "/");
        share.add("img_url", t.get("cover"));
        v.add("share", share);
        return v;
    }

    /** One page ("page" query, from 1) of a list, with the links to the pages around it. */
    private static JsonObject page(Call c, List<JsonElement> all) {
        int page = Math.max(1, c.number("page", 1));
        JsonArray results = new JsonArray();
        for (int i = (page - 1) * PAGE; i < all.size() && i < page * PAGE; i++) results.add(all.get(i));
        String url = c.base() + c.path() + "?";
        StringBuilder others = new StringBuilder();
        for (String key : new String[]{"owner", "query", "focus", "editable", "travel", "user_id", "listby"}) {
            if (c.query(key) != null) others.append(key).append('=').append(java.net.URLEncoder.encode(c.query(key))).append('&');
        }
        JsonObject links = new JsonObject();
        links.addProperty("next", page * PAGE < all.size() ? url + others + "page=" + (page + 1) : null);
        links.addProperty("previous", page > 1 ? url + others + "page=" + (page - 1) : null);
        JsonObject body = new JsonObject();
        body.add("links", links);
        body.add("results", results);
        body.addProperty("count", all.size());
        return body;
    }

    /** A picture the app sent: a link stays as it is, Base64 data is kept and served back by a link. */
    private String picture(Call c, String sent) {
        if (sent == null || sent.startsWith("http")) return sent;
        try {
            files.add(Base64.getMimeDecoder().decode(sent));
        } catch (IllegalArgumentException notBase64) {
            return sent;
        }
        return c.base() + "/social/file/" + (files.size() - 1) + "/";
    }
}
