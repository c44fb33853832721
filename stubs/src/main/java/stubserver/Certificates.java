// Stands in for the app's back end: the certificate area (owner information, driving licence, driver's licence,
// vehicle registration certificate), each a list per user with its photos.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The four kinds of card under /custom/: userinfo (JSON), xingshi_licence and driving_licence (multipart with the
 * photos page_A and page_B, kept and served under /media/certificate/), vehicle_record (JSON). Lists come as a
 * PageResponse {results}.
 */
public class Certificates {

    private static final String[] KINDS = {"userinfo", "xingshi_licence", "driving_licence", "vehicle_record"};

    private final StubServer server;
    private final Map<String, Map<Integer, JsonObject>> cards = new HashMap<>();
    private final Map<Integer, Accounts.User> owners = new HashMap<>();
    private final Map<String, byte[]> photos = new HashMap<>();
    private int lastId;

    Certificates(StubServer server) {
        this.server = server;
        for (String kind : KINDS) {
            cards.put(kind, new LinkedHashMap<>());
            String path = "/custom/" + kind + "/";
            server.on("GET", path, c -> list(c, kind))
                    .on("POST", path, c -> save(c, kind, null))
                    .on("DELETE", path + "{id}/", c -> {
                        if (own(c, kind) != null) {
                            cards.get(kind).remove(c.intParam("id"));
                            c.ok(null);
                        }
                    });
        }
        server.on("PATCH", "/custom/userinfo/{id}/", c -> save(c, "userinfo", own(c, "userinfo")))
                .on("POST", "/custom/xingshi_licence/{id}/update_info/", c -> save(c, "xingshi_licence", own(c, "xingshi_licence")))
                .on("PATCH", "/custom/driving_licence/{id}/", c -> save(c, "driving_licence", own(c, "driving_licence")))
                .on("PATCH", "/custom/vehicle_record/{id}/", c -> save(c, "vehicle_record", own(c, "vehicle_record")))
                .on("GET", "/media/certificate/{name}", c -> {
                    byte[] photo = photos.get(c.param("name"));
                    if (photo == null) c.send(404, Call.envelope(404, "no such file", null));
                    else c.send(200, "image/jpeg", photo);
                });
    }

    /** Puts a card of a kind to the user (as if the app had added it); gives its id. */
    public int add(Accounts.User owner, String kind, JsonObject fields) {
        JsonObject card = fields.deepCopy();
        card.addProperty("id", ++lastId);
        owners.put(lastId, owner);
        cards.get(kind).put(lastId, card);
        return lastId;
    }

    /** The user's cards of a kind ("userinfo", "xingshi_licence", "driving_licence", "vehicle_record"). */
    public JsonArray cards(Accounts.User owner, String kind) {
        JsonArray list = new JsonArray();
        for (JsonObject card : cards.get(kind).values()) {
            if (owners.get(card.get("id").getAsInt()) == owner) list.add(card);
        }
        return list;
    }

    private void list(Call c, String kind) throws IOException {
        Accounts.User u = server.accounts().user(c);
        if (u == null) return;
        JsonObject page = new JsonObject();
        JsonArray results = cards(u, kind);
        page.addProperty("count", results.size());
        page.add("results", results);
        c.ok(page);
    }

    /** The card named by the path when it is the ticket user's; answers the failure otherwise. */
    private JsonObject own(Call c, String kind) throws IOException {
        Accounts.User u = server.accounts().user(c);
        if (u == null) return null;
        JsonObject card = cards.get(kind).get(c.intParam("id"));
        if (card == null || owners.get(card.get("id").getAsInt()) != u) {
            c.fail(404, "证件不存在");
            return null;
        }
        return card;
    }

    /** Adds a card (card null) or updates one with the sent fields and photos. */
    private void save(Call c, String kind, JsonObject card) throws IOException {
        if (card == null) {
            if (c.param("id") != null) return; // own() answered the failure
            Accounts.User u = server.accounts().user(c);
            if (u == null) return;
            card = new JsonObject();
            card.addProperty("id", ++lastId);
            owners.put(lastId, u);
            cards.get(kind).put(lastId, card);
        }
        if (c.json() != null && c.json().isJsonObject()) {
            for (Map.Entry<String, JsonElement> f : c.json().getAsJsonObject().entrySet()) card.add(f.getKey(), f.getValue());
        }
        for (String name : new String[]{"licence_id", "record_id", "shape_code_id", "phone", "xs_licence_id"}) {
            if (c.json() == null && c.field(name) != null) card.addProperty(name, c.field(name));
        }
        for (String page : new String[]{"page_A", "page_B"}) {
            if (c.file(page) != null) {
                String name = card.get("id").getAsInt() + "-" + page + "-" + (photos.size() + 1) + ".jpg";
                photos.put(name, c.file(page));
                card.addProperty(page, c.base() + "/media/certificate/" + name);
            }
        }
        c.ok(card);
    }
}
