// Stands in for the app's back end: the help centre's articles (common questions and use tips), its search and the home map's ask-for-help.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/** Help articles an operator wrote ({@link #addArticle}), listed by type or found by words of their title. */
public class Help {

    private final List<JsonObject> articles = new ArrayList<>();
    private String servicePhone = "";

    Help(StubServer server) {
        server.on("GET", "/api/help/", c -> {
            String type = c.query("content_type");
            String title = c.query("title");
            int size = c.number("page_size", 20);
            int from = (c.number("page", 1) - 1) * size;
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject a : articles) {
                if (type != null && !type.equals(a.getAsJsonObject("content_type").get("key").getAsString())) continue;
                if (title != null && !a.get("title").getAsString().contains(title)) continue;
                found.add(a);
            }
            JsonArray page = new JsonArray();
            for (int i = from; i < found.size() && i < from + size; i++) page.add(found.get(i));
            JsonObject data = new JsonObject();
            data.addProperty("count", found.size());
            data.addProperty("service_phone", servicePhone);
            data.add("results", page);
            c.ok(data);
        });
        // The home map's 求助: the service number, and when the newest article was written (its "new" badge).
        server.on("GET", "/common/ask_for_help/", c -> {
            JsonObject data = new JsonObject();
            data.addProperty("service_phone", servicePhone.isEmpty() ? null : servicePhone);
            String newest = null;
            for (JsonObject a : articles) {
                String time = a.get("modify_time").getAsString();
                if (newest == null || time.compareTo(newest) > 0) newest = time;
            }
            data.addProperty("add_time", newest);
            c.ok(data);
        });
    }

    /** An article of the type (COMMON_QUESTION or USETIPS); gives its id. */
    public int addArticle(String type, String title) {
        JsonObject a = new JsonObject();
        a.addProperty("id", articles.size() + 1);
        a.addProperty("title", title);
        a.addProperty("modify_time", Call.now());
        a.addProperty("index_order", articles.size() + 1);
        JsonObject contentType = new JsonObject();
        contentType.addProperty("key", type);
        contentType.addProperty("verbose", type.equals("USETIPS") ? "使用小贴士" : "常见问题");
        a.add("content_type", contentType);
        articles.add(a);
        return articles.size();
    }

    /** The customer-service number the help pages offer. */
    public void servicePhone(String phone) {
        servicePhone = phone;
    }
}
