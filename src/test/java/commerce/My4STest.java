/*
 * Checks the 4S store applet opened from the Service tab, and the Mine tab's coupon list. Before
 * each test a new shop is put on the stub and made the VIP vehicle's shop. Tests then add ads,
 * coupons or claims on the stub before logging in. Checks read the shown texts, the stub's stock
 * and orders, and, for the offer page, what the WebView loaded.
 */
package commerce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.brasaza.app.R;
import com.brasaza.app.reservation.ReservationActivity;
import com.brasaza.app.ui.maink7.MainK7Activity;
import com.brasaza.app.ui.my4S.CouponMineActivity;
import com.brasaza.app.ui.my4S.My4SStoreActivity;
import com.brasaza.app.ui.my4S.XinyuetuAdActivity;
import com.brasaza.app.ui.oil.OilActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import start.Screens;

/** My 4S store ("欣悦途", a Service-tab applet from the server list): the shop, its ads and coupons; my coupons. */
public class My4STest extends CommerceCase {

    /**
     * Static, so each test uses a new shop id.
     */
    private static int nextShop = 70;
    private int shop;

    @Before
    public void shop() {
        shop = nextShop++;
        server.shops().addShop(shop, json("name", "\"悦达4S店\"", "address", "\"北京市朝阳区望京路1号\"", "latitude", 39.99, "longitude", 116.47,
                "store_phone", "\"01050000001\"", "after_service_phone", "\"01050000002\"", "province", "{name:'北京'}"));
        // Set before newUser runs, so the VIP vehicle made there belongs to this shop.
        vehicle.addProperty("vehicle_shop_id", shop);
    }

    private My4SStoreActivity open() throws Exception {
        return fromServiceTab(1, "欣悦途", My4SStoreActivity.class);
    }

    @Test
    public void theStoreShowsItsShopAndAds() throws Exception {
        server.shops().addShopAd(shop, json("title", "\"保养季八折\"", "url", "\"http://web.example/ad/1\"", "cover_photo", "\"\""));
        My4SStoreActivity store = open();
        shows(store, "悦达4S店", "北京市朝阳区望京路1号", "保养季八折");
    }

    @Test
    public void aClaimedCouponShowsItsNumberAndBooksWithIt() throws Exception {
        JsonObject coupon = server.shops().addCoupon(shop, 5, json("name", "\"保养立减100\"", "type", 1, "discount", "\"100\"", "use_invalid_time", "\"2030-01-31T00:00:00Z\""));
        My4SStoreActivity store = open();
        // The claim button's text holds a line break, and tap matches the whole trimmed text, so
        // the \n must be given.
        shows(store, "保养立减100", "领\n取");
        tap(store, "领\n取");
        screens.waitFor(() -> "领取成功！".equals(ShadowToast.getTextOfLatestToast()), 8000);
        // Claiming took one coupon from the stock of 5.
        assertEquals(4, server.shops().stock(coupon));
        screens.waitFor(() -> store.getSupportFragmentManager().findFragmentByTag("CouponDetailsDialogFragment") != null, 5000);
        android.support.v4.app.DialogFragment dialog = (android.support.v4.app.DialogFragment)
                store.getSupportFragmentManager().findFragmentByTag("CouponDetailsDialogFragment");
        java.util.List<String> shown = Screens.texts(dialog.getDialog().getWindow().getDecorView());
        // The coupon number starts with C, then the VIP vehicle id and a hyphen.
        assertTrue(shown.toString(), shown.stream().anyMatch(t -> t.startsWith("券码：C" + vehicleId + "-")));
        assertTrue(shown.contains("保养立减100") && shown.contains("悦达4S店"));

        // used: booked with the coupon
        System.setProperty("amap.location", "39.98,116.46");
        try {
            screens.click(dialog.getDialog().findViewById(R.id.btn_order));
            ReservationActivity booking = screens.await(ReservationActivity.class);
            shows(booking, "悦达4S店");
            screens.click(booking.findViewById(R.id.reservation_vehicle_info_button_commit));
            screens.waitFor(() -> !server.shops().orders(user).isEmpty(), 8000);
            String couponNo = server.shops().orders(user).get(0).getAsJsonObject("sent").get("coupon_no").getAsString();
            // The booking carried the same coupon number that the dialog showed.
            assertTrue(shown.contains("券码：" + couponNo));
        } finally {
            System.clearProperty("amap.location");
        }
    }

    @Test
    public void myCouponsListsTheUsableOnesAndCountsEachTab() throws Exception {
        newUser(0, null);
        // Three coupons are claimed for the vehicle; the screen is expected to count two claimed
        // and one used.
        server.shops().claim(vehicleId, server.shops().addCoupon(shop, 5, json("name", "\"保养立减100\"", "type", 1, "discount", "\"100\"", "use_invalid_time", "\"2030-01-31T00:00:00Z\"")), 2);
        server.shops().claim(vehicleId, server.shops().addCoupon(shop, 5, json("name", "\"洗车一次\"", "type", 3, "discount", "\"1\"", "use_invalid_time", "\"2030-01-31T00:00:00Z\"")), 2);
        server.shops().claim(vehicleId, server.shops().addCoupon(shop, 5, json("name", "\"轮胎九折\"", "type", 2, "discount", "\"9\"", "use_invalid_time", "\"2030-01-31T00:00:00Z\"")), 4);
        MainK7Activity main = logIn();
        screens.click(main.findViewById(R.id.ll_mine));
        shows(main, "我的优惠券");
        tap(main, "我的优惠券");
        CouponMineActivity mine = screens.await(CouponMineActivity.class);
        shows(mine, "已领取(2)", "已使用(1)", "保养立减100", "洗车一次");
    }

    @Test
    public void theOfferPagePaysThroughTheAppAndOpensTheScreenItsScriptNames() throws Exception {
        server.shops().addShopAd(shop, json("title", "\"保养季八折\"", "url", "\"http://web.example/ad/1\"", "cover_photo", "\"\""));
        My4SStoreActivity store = open();
        shows(store, "保养季八折");
        tap(store, "保养季八折");
        XinyuetuAdActivity page = screens.await(XinyuetuAdActivity.class);
        WebView web = page.findViewById(R.id.web_view);
        // The offer page loads the ad's url.
        assertEquals("http://web.example/ad/1", shadowOf(web).getLastLoadedUrl());
        XinyuetuAdActivity.JSInterface bridge = (XinyuetuAdActivity.JSInterface) shadowOf(web).getJavascriptInterface("native");
        // the page pays through the app: the payment is cancelled and the page told so
        bridge.transerPayCharge(2, "{\"id\":\"ch_1\",\"channel\":\"alipay\",\"amount\":9900}");
        screens.waitFor(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:"), 5000);
        // The page is told that the payment was cancelled, through a callHTMLFunction call.
        assertEquals("javascript:callHTMLFunction(0,'取消支付')", shadowOf(web).getLastLoadedUrl());
        screens.await(XinyuetuAdActivity.class);
        // The page opens a screen by its class name through the bridge.
        bridge.openActivity(OilActivity.class.getName());
        screens.await(OilActivity.class);
    }
}
