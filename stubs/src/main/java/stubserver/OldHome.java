// Stands in for the app's back end: the banners of the pre-K6 home tab (home.BannerFragment asks /api/ad/).
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Banners are put in by a test or the start (an operator's work) with {@link #addBanner}, in the shape of the app's
 * BannerQueryResponse.BannerModel (url, pic_url_2); each gets the next id. None by default.
 */
public class OldHome {

    private final List<JsonObject> banners = new ArrayList<>();

    OldHome(StubServer server) {
        server.on("GET", "/api/ad/", c -> c.ok(banners));
    }

    /** A banner of the old home: the page it opens (url) and its picture (pic_url_2). */
    public JsonObject addBanner(JsonObject fields) {
        JsonObject banner = fields.deepCopy();
        banner.addProperty("id", banners.size() + 1);
        banners.add(banner);
        return banner;
    }
}
