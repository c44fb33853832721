// Stands in for the app's back end: the WeChat service account (公众号) a user follows to get notices there.
package stubserver;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A user follows the service account in WeChat (outside the app: a test or the start calls {@link #follow});
 * the app asks for the status, the QR code to follow by, the followed WeChat user, and unbinds.
 */
public class WeChat {

    private final Map<Accounts.User, JsonObject> bindings = new HashMap<>();
    private int lastId;

    WeChat(StubServer server) {
        Accounts accounts = server.accounts();
        server.on("GET", "/weixin/gzhbind/wechat_focus_status/", c -> {
            Accounts.User u = accounts.user(c);
            if (u == null) return;
            JsonObject b = bindings.get(u);
            JsonObject data = new JsonObject();
            data.addProperty("is_focused", b != null);
            data.addProperty("gzhbind_id", b == null ? 0 : b.get("id").getAsInt());
            c.ok(data);
        })
                .on("GET", "/weixin/gzhbind/get_wechat_qr_code/", c -> {
                    Accounts.User u = accounts.user(c);
                    if (u == null) return;
                    JsonObject data = new JsonObject();
                    data.addProperty("url", c.base() + "/weixin/qr/?scene=bind_" + u.id);
                    c.ok(data);
                })
                .on("GET", "/weixin/gzhbind/info/", c -> {
                    Accounts.User u = accounts.user(c);
                    if (u != null) c.ok(bindings.get(u));
                })
                .on("DELETE", "/weixin/gzhbind/{id}/", c -> {
                    Accounts.User u = accounts.user(c);
                    if (u == null) return;
                    JsonObject b = bindings.get(u);
                    if (b == null || !c.param("id").equals(b.get("id").getAsString())) {
                        c.fail(404, "未绑定");
                        return;
                    }
                    bindings.remove(u);
                    c.ok(null);
                });
    }

    /** The user followed the service account in WeChat as the given WeChat user. */
    public void follow(Accounts.User user, String nickname) {
        JsonObject b = new JsonObject();
        b.addProperty("id", ++lastId);
        b.addProperty("nickname", nickname);
        b.addProperty("avatar_uri", "");
        bindings.put(user, b);
    }

    public boolean follows(Accounts.User user) {
        return bindings.containsKey(user);
    }
}
