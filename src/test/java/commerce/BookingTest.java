/*
 * Checks booking a service at the user's 4S store from the Service-tab applet, and the bookings
 * list that follows. Before each test a new shop is put on the stub and named as the VIP vehicle's
 * shop. A device location is given through the amap.location property, which is cleared after each
 * test. Bookings are checked both in what the stub received and in the rows the list shows.
 */
package commerce;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.brasaza.app.R;
import com.brasaza.app.reservation.MyReservationActivity;
import com.brasaza.app.reservation.ReservationActivity;
import com.brasaza.app.ui.my4S.My4SStoreActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Booking a service at the 4S store (ReservationActivity) and the bookings list (MyReservationActivity). */
public class BookingTest extends CommerceCase {

    /**
     * Static, so each test's shop id differs from those used before it in the run.
     */
    private static int nextShop = 90;
    private int shop;

    @Before
    public void shopAndPlace() {
        shop = nextShop++;
        server.shops().addShop(shop, json("name", "\"悦达4S店\"", "address", "\"北京市朝阳区望京路1号\"", "latitude", 39.99, "longitude", 116.47,
                "after_service_phone", "\"01050000002\"", "is_accept_today", true, "appointment_notice", "\"请提前一天预约\""));
        // Set before newUser runs, so the VIP vehicle made there belongs to this shop.
        vehicle.addProperty("vehicle_shop_id", shop);
        System.setProperty("amap.location", "39.98,116.46");
    }

    @After
    public void noPlace() {
        System.clearProperty("amap.location");
    }

    @Test
    public void aMaintenanceBookingReachesTheShopAndIsListed() throws Exception {
        My4SStoreActivity store = fromServiceTab(1, "欣悦途", My4SStoreActivity.class);
        shows(store, "悦达4S店");
        screens.click(store.findViewById(R.id.maintenance));
        ReservationActivity booking = screens.await(ReservationActivity.class);
        // 8000 is the mileage of CommerceCase's VIP vehicle.
        shows(booking, "悦达4S店", "8000");
        screens.click(booking.findViewById(R.id.reservation_vehicle_info_button_commit));
        MyReservationActivity mine = screens.await(MyReservationActivity.class);
        assertEquals("创建成功", ShadowToast.getTextOfLatestToast());
        // The body the app sent is kept under sent, where the shop and the vehicle id arrive as
        // strings.
        JsonObject sent = server.shops().orders(user).get(0).getAsJsonObject("sent");
        assertEquals("MAINTAIN", sent.get("product").getAsString());
        assertEquals(String.valueOf(shop), sent.get("shop").getAsString());
        assertEquals(String.valueOf(vehicleId), sent.get("vip_vehicle_id").getAsString());
        assertEquals(user.phone, sent.get("phone").getAsString());
        shows(mine, "悦达4S店", "待确认");
    }

    @Test
    public void aBookingIsCancelledFromMyBookings() throws Exception {
        // The user must exist before the order can be put on the stub; fromServiceTab then reuses
        // this user rather than making one.
        newUser(1, "欣悦途");
        JsonObject order = server.shops().addOrder(user, json("product", "\"repair\"", "shop", shop, "phone", "\"13800000000\"",
                "mileage", 9000, "vip_vehicle_id", vehicleId, "reservation_datetime", "\"2030-01-02 10:00\""));
        My4SStoreActivity store = fromServiceTab(1, "欣悦途", My4SStoreActivity.class);
        shows(store, "悦达4S店");
        shadowOf(store).clickMenuItem(R.id.action_reservation);
        MyReservationActivity mine = screens.await(MyReservationActivity.class);
        shows(mine, "悦达4S店", "待确认");
        screens.click(mine.findViewById(R.id.item_reservation_button_service_cancel));
        screens.waitFor(() -> "已取消".equals(ShadowToast.getTextOfLatestToast()), 8000);
        assertEquals("已取消", ShadowToast.getTextOfLatestToast());
        // This reads the JsonObject that addOrder returned, so the stub's cancel is expected to
        // show in that same object.
        assertEquals("CANCEL", order.get("status").getAsString());
    }

    @Test
    public void aBookingOfAnOrdinaryVehicleIsListed() throws Exception {
        newUser(1, "欣悦途");
        // An ordinary vehicle rather than the VIP one; the order names it through normal_vehicle
        // instead of vip_vehicle_id.
        int ordinary = server.vehicles().addNormal(user, json("plate_number", "\"京B54321\"", "mileage", 3000));
        server.shops().addOrder(user, json("product", "\"repair\"", "shop", shop, "phone", "\"13800000000\"",
                "mileage", 3000, "normal_vehicle", ordinary, "reservation_datetime", "\"2030-01-02 10:00\""));
        My4SStoreActivity store = fromServiceTab(1, "欣悦途", My4SStoreActivity.class);
        shows(store, "悦达4S店");
        shadowOf(store).clickMenuItem(R.id.action_reservation);
        // Its row shows the plate in brackets.
        shows(screens.await(MyReservationActivity.class), "悦达4S店", "(京B54321)");
    }
}
