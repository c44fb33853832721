// Stands in for the app's back end: the ads an operator publishes (hot activities, popups, the launcher ad, the
// emergency ad, community banners) and the taps the app counts on them.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Ads are put in by a test or the start (an operator's work) with {@link #addBannerAd}, {@link #popupAd},
 * {@link #shopPopupAd}, {@link #launcherAd}, {@link #emergencyAd} and {@link #addCommunityBanner}, in the shapes
 * of the app's models (AdInfo, PopupAd2.PopupAdvert, LauncherAd, CommunityBanner); none by default.
 */
public class Ads {

    private final StubServer server;
    private final List<JsonObject> bannerAds = new ArrayList<>();
    private final List<JsonObject> communityBanners = new ArrayList<>();
    private final Map<Integer, JsonObject> shopPopups = new HashMap<>();
    private final Map<Integer, Integer> hits = new HashMap<>();
    private JsonObject popup;
    private JsonObject launcher;
    private JsonObject emergency;
    private int lastId;

    Ads(StubServer server) {
        this.server = server;
        server.on("GET", "/ad/banner_ad/", c -> {
            if (server.accounts().user(c) == null) return;
            int shop = shopOf(c.number("vehicle_id", 0));
            JsonArray list = new JsonArray();
            for (JsonObject ad : bannerAds) {
                int adShop = ad.has("shop") ? ad.get("shop").getAsInt() : 0;
                if (adShop == 0 || adShop == shop) list.add(ad);
            }
            c.ok(list);
        })
                .on("GET", "/ad/popup_ad/v2/", c -> {
                    if (server.accounts().user(c) == null) return;
                    JsonObject data = new JsonObject();
                    data.add("normal_popup_advert", popup);
                    data.add("xyt_popup_advert", shopPopups.get(shopOf(c.number("vehicle_id", 0))));
                    c.ok(data);
                })
                .on("GET", "/ad/home_page_ad/", c -> {
                    if (server.accounts().user(c) != null) c.ok(launcher);
                })
                .on("GET", "/jv/popAdvertise/advertisement/", c -> c.ok(emergency))
                .on("GET", "/ad/banner/list", c -> {
                    if (server.accounts().user(c) == null) return;
                    JsonArray list = new JsonArray();
                    for (JsonObject b : communityBanners) {
                        JsonObject o = b.deepCopy();
                        o.addProperty("hitCount", hits(b.get("id").getAsInt()));
                        list.add(o);
                    }
                    c.ok(list);
                })
                .on("PUT", "/ad/{ad_id}/ad_hit_statistics/", c -> {
                    int id = c.intParam("ad_id");
                    if (id <= 0 || id > lastId) {
                        c.fail(404, "广告不存在");
                        return;
                    }
                    hits.put(id, hits(id) + 1);
                    c.ok(new JsonObject());
                });
    }

    /** A hot-activity ad (AdInfo: title, cover_photo, url, banner_type, shop, ...); a shop other than 0 shows it only to that shop's vehicles. */
    public JsonObject addBannerAd(JsonObject fields) {
        JsonObject ad = withId(fields);
        bannerAds.add(ad);
        return ad;
    }

    /** The home popup ad everyone gets (PopupAdvert: title, cover_photo, url, type, ...); null takes it down. */
    public JsonObject popupAd(JsonObject fields) {
        popup = fields == null ? null : withId(fields);
        return popup;
    }

    /** The partner shop's popup ad, shown for vehicles whose vehicle_shop_id is that shop. */
    public JsonObject shopPopupAd(int shopId, JsonObject fields) {
        JsonObject ad = withId(fields);
        shopPopups.put(shopId, ad);
        return ad;
    }

    /** The launch-screen ad (LauncherAd: title, cover_photo, url, show_time); null takes it down. */
    public JsonObject launcherAd(JsonObject fields) {
        launcher = fields == null ? null : withId(fields);
        return launcher;
    }

    /** The emergency notice ad (PopupAdvert); null takes it down. */
    public JsonObject emergencyAd(JsonObject fields) {
        emergency = fields == null ? null : withId(fields);
        return emergency;
    }

    /** A Community-tab banner (CommunityBanner: title, photo, relateType, relateContent, ...). */
    public JsonObject addCommunityBanner(JsonObject fields) {
        JsonObject banner = withId(fields);
        communityBanners.add(banner);
        return banner;
    }

    /** How many taps the app counted on the ad. */
    public int hits(int adId) {
        Integer n = hits.get(adId);
        return n == null ? 0 : n;
    }

    private JsonObject withId(JsonObject fields) {
        JsonObject ad = fields.deepCopy();
        ad.addProperty("id", ++lastId);
        return ad;
    }

    /** The partner shop of the vehicle, 0 when it has none or there is no such vehicle. */
    private int shopOf(int vehicleId) {
        JsonObject v = server.vehicles().json(vehicleId);
        return v != null && v.has("vehicle_shop_id") && !v.get("vehicle_shop_id").isJsonNull() ? v.get("vehicle_shop_id").getAsInt() : 0;
    }
}
