// Stands in for the app's back end: the IM accounts (the user's own, customer service's and the 4S shops') that
// the app logs in and chats with, and the read receipts it sends.
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * A user's IM account is made on their first request and kept; customer service ({@link #setCustomerService}) and
 * the shops' accounts ({@link #addShopAccount}) are set by whoever runs the server.
 */
public class Im {

    private final Map<Accounts.User, JsonObject> users = new HashMap<>();
    private final Map<Integer, JsonObject> shops = new HashMap<>();
    private final List<JsonObject> receipts = new ArrayList<>();
    private JsonObject customerService;

    Im(StubServer server) {
        server.on("GET", "/v1/im/user/klc/info/", c -> {
            Accounts.User user = server.accounts().user(c);
            if (user == null) return;
            c.ok(users.computeIfAbsent(user, u -> {
                JsonObject account = new JsonObject();
                account.addProperty("account", "klc" + u.id);
                account.addProperty("username", "klc" + u.id);
                account.addProperty("token", UUID.randomUUID().toString());
                return account;
            }));
        }).on("GET", "/v1/im/customer_service/info/", c -> {
            if (customerService == null) c.fail(404, "暂无客服");
            else c.ok(customerService);
        }).on("GET", "/v1/im/user/klc/account/{shopId}/", c -> {
            JsonObject shop = shops.get(c.intParam("shopId"));
            if (shop == null) c.fail(404, "该4S店未开通在线咨询");
            else c.ok(shop);
        }).on("POST", "/v1/im/message/receipt/", c -> {
            receipts.add(c.json().getAsJsonObject());
            c.ok(null);
        });
    }

    /** The read receipts the app sent (fromAccount, toAccount, batchMsgIds), in order. */
    public List<JsonObject> receipts() {
        return receipts;
    }

    public void setCustomerService(String account, String name) {
        customerService = new JsonObject();
        customerService.addProperty("id", 1);
        customerService.addProperty("account", account);
        customerService.addProperty("name", name);
    }

    public void addShopAccount(int shopId, String account, String nickName) {
        JsonObject shop = new JsonObject();
        shop.addProperty("account", account);
        shop.addProperty("nickName", nickName);
        shops.put(shopId, shop);
    }
}
