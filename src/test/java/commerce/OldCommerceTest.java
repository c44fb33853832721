/*
 * Covers the older commerce screens: maintenance booking and rating, the driver-service agreement
 * page and the insurance pages. Each is opened by its own static start method or a plain Intent
 * rather than through the Service tab. The store-list tests feed a phone position through a system
 * property, which the list needs before it loads; the After method clears it. The helpers build a
 * booking form in order: store seeds a store, storeList opens the list with a position and picks
 * that store, and contact fills the name, the phone and the SMS code the stub server issued.
 */
package commerce;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.webkit.WebView;
import android.widget.TextView;

import com.brasaza.app.R;
import com.brasaza.app.edaijia.EdaijiaActivity;
import com.brasaza.app.maintenance.FillOrderInfoFragment;
import com.brasaza.app.maintenance.MaintenanceActivity;
import com.brasaza.app.taitpininsurance.TaipingInsuranceActivity;
import com.brasaza.app.taitpininsurance.fragment.ClaimFragment;
import com.brasaza.app.taitpininsurance.fragment.TaipingInsuranceFragment;
import com.brasaza.photoshower.PhotoShower;
import com.google.gson.JsonObject;
import com.telmenex.base.http.BackendUrl;
import com.telmenex.navigationbar.base.NavigationBar;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older screens of the commerce area, each started by an Intent as its host did. */
public class OldCommerceTest extends CommerceCase {

    @After
    public void noLocation() {
        // Cleared after every test, so a test that sets no position, like the one without a fix,
        // really runs without one.
        System.clearProperty("amap.location");
    }

    /** Logs a user with a VIP vehicle in on the old chain, puts a 4S store on the server and opens the old store list. */
    private MaintenanceActivity storeList() throws Exception {
        // Type id 5 set here is what the stored order carries as vehicletype.
        vehicle.add("type", json("id", 5, "name", "\"凯美瑞\""));
        newUser(0, null);
        store();
        // Set before the activity starts, because the list loads only once the app has a position.
        // 39.90 against the store's 39.91 gives the 1.1 km checked below.
        System.setProperty("amap.location", "39.90,116.40");
        // oldLogIn supplies the logged-in activity used to launch from. START_FLAG_TO_ORDER_STORE
        // opens the store list, where other tests use the home or my-orders flags.
        MaintenanceActivity.startActivity(oldLogIn(user.phone, "secret00"), MaintenanceActivity.START_FLAG_TO_ORDER_STORE, null);
        MaintenanceActivity screen = screens.await(MaintenanceActivity.class);
        // the list loads when the app has located the phone; the server measures the distance from there: 0.01° north is 1.1 km
        shows(screen, "东城4S店", "1.1km");
        // Tapping the order button of the only store row moves on to the fill-in form fragment;
        // the fragment call then requires that fragment to be shown.
        screens.click(screen.findViewById(R.id.maintenance_store_list_item_tv_to_order));
        fragment(screen, FillOrderInfoFragment.class);
        return screen;
    }

    @Test
    public void packagePriceKeepsItsFraction() throws Exception {
        vehicle.add("type", json("id", 5, "name", "\"凯美瑞\""));
        newUser(0, null);
        // A home-service store whose only package has a fractional price: 199.9 must show with two
        // decimals as ￥199.90.
        server.maintenance().addStore(json("id", 8, "type", 1, "name", "\"上门保养站\"", "address", "\"西城区2号\"",
                "head_photo", "\"\"", "phone", "\"5550102\"", "latitude", 39.91, "longitude", 116.40, "volume", 3,
                "all_vehiclebrands", 1, "vehiclebrands", "[]", "activities", "[]", "timebuckets", "[]",
                "packages", "[{\"id\":41,\"sign\":\"小保养\",\"name\":\"机油机滤\",\"original_price\":259,\"price\":199.9,\"labor_expense\":35.5}]"));
        System.setProperty("amap.location", "39.90,116.40");
        MaintenanceActivity.startActivity(oldLogIn(user.phone, "secret00"), MaintenanceActivity.START_FLAG_TO_ORDER_HOME, null);
        shows(screens.await(MaintenanceActivity.class), "上门保养站", "小保养", "￥199.90");
    }

    /** A 4S store with two time buckets. */
    private void store() {
        // Store 7 is the id the booked order must carry as shop. Bucket 32 has discount 0.8, shown
        // as 工时费 8折, and it is the bucket the booking test picks.
        server.maintenance().addStore(json("id", 7, "type", 2, "name", "\"东城4S店\"", "address", "\"东城区1号\"",
                "head_photo", "\"\"", "phone", "\"5550101\"", "latitude", 39.91, "longitude", 116.40, "volume", 12,
                "all_vehiclebrands", 1, "vehiclebrands", "[]", "activities", "[]", "packages", "[]", "timebuckets",
                "[{\"id\":31,\"bucket_verbose\":\"09:00-11:00\",\"discount\":1,\"busy_degree\":\"空闲\"},"
                        + "{\"id\":32,\"bucket_verbose\":\"14:00-16:00\",\"discount\":0.8,\"busy_degree\":\"繁忙\"}]"));
    }

    /** Fills the contact fields, with the SMS code the server sent. */
    private void contact(MaintenanceActivity screen) throws Exception {
        screens.type(screen.findViewById(R.id.edittext_fill_order_info_user_name), "张三");
        screens.type(screen.findViewById(R.id.edittext_fill_order_info_user_phone), user.phone);
        // The stub server records the code it sent to the phone. The wait ends as soon as one
        // exists, up to 5 seconds, and that same code is typed back so the check passes.
        screens.click(screen.findViewById(R.id.button_fill_order_info_get_check_code));
        screens.waitFor(() -> server.accounts().smsCode(user.phone) != null, 5000);
        screens.type(screen.findViewById(R.id.edittext_fill_order_info_checkcode), String.valueOf(server.accounts().smsCode(user.phone)));
    }

    @Test
    public void orderWithoutTimeBucketIsRefused() throws Exception {
        MaintenanceActivity screen = storeList();
        contact(screen);
        // Confirming without a time bucket is refused on the form: the toast appears, the form
        // stays, and no order reaches the server.
        screens.click(screen.findViewById(R.id.relativelayout_fill_order_info_confirm));
        assertEquals("请选择预约时间段", ShadowToast.getTextOfLatestToast());
        fragment(screen, FillOrderInfoFragment.class);
        assertTrue(server.maintenance().orders(user).isEmpty());
    }

    @Test
    public void bookingWithTimeBucketIsStored() throws Exception {
        MaintenanceActivity screen = storeList();
        contact(screen);
        screens.click(screen.findViewById(R.id.relativelayout_fill_order_info_timebucket));
        assertEquals("选择时间段", title(screen));
        shows(screen, "14:00-16:00", "工时费 8折");
        // Selecting the bucket alone does not return to the form; the navigation bar's menu does
        // that.
        tap(screen, "14:00-16:00");
        // the bar's menu "确定" at its right end
        NavigationBar bar = screen.getNavigationBar();
        assertEquals("确定", ReflectionHelpers.getField(bar, "mMenuText"));
        // Only an UP event is sent, 5 pixels in from the bar's right edge and 5 from its top, and
        // the test relies on the bar acting on it.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, bar.getWidth() - 5, 5, 0));
        screens.settle();
        assertEquals("填写预约信息", title(screen));
        shows(screen, "14:00-16:00");

        // The first confirm leads to a summary page titled 预约信息 that repeats the contact name.
        // Only that page's own confirm sends the order.
        screens.click(screen.findViewById(R.id.relativelayout_fill_order_info_confirm));
        screens.waitFor(() -> "预约信息".equals(title(screen)), 8000);
        assertEquals("预约信息", title(screen));
        shows(screen, "张三");
        screens.click(screen.findViewById(R.id.relativelayout_vs_order_info_confirm));
        screens.waitFor(() -> !server.maintenance().orders(user).isEmpty(), 8000);
        // The stored order ties back to the seeds: shop 7, bucket 32 (the 14:00-16:00 one),
        // vehicle type 5 and the typed contact name.
        JsonObject order = server.maintenance().orders(user).get(0);
        assertEquals(7, order.get("shop").getAsInt());
        assertEquals(32, order.get("timebucket").getAsInt());
        assertEquals(5, order.get("vehicletype").getAsInt());
        assertEquals("张三", order.get("linkman").getAsString());

        // the success dialog's "查看订单" lists it
        screens.click(ShadowDialog.getLatestDialog().findViewById(R.id.relativeLayoutRight));
        screens.waitFor(() -> screens.current() != screen, 5000);
        shows(screens.await(MaintenanceActivity.class), "东城4S店", "待确认");
    }

    @Test
    public void ratingSendsThePhotoPutIntoTheGrid() throws Exception {
        newUser(0, null);
        store();
        // The order is seeded straight on the server with bucket 31. Its stage fields are then set
        // on the returned object so the order list shows it as completed and offers 评价.
        JsonObject booked = server.maintenance().addOrder(user, json("type", 1, "shop", 7, "subscription", 0,
                "vehicletype", 5, "mileage", 8, "timebucket", 31));
        booked.addProperty("stage", "已完成"); // the store has done the service
        booked.addProperty("stage_id", 5);
        MaintenanceActivity.startActivity(oldLogIn(user.phone, "secret00"), MaintenanceActivity.START_FLAG_TO_ORDER_MINE, null);
        MaintenanceActivity orders = screens.await(MaintenanceActivity.class);
        shows(orders, "东城4S店", "已完成");
        tap(orders, "评价");
        screens.waitFor(() -> screens.current() != orders, 5000);
        MaintenanceActivity rating = screens.await(MaintenanceActivity.class);
        PhotoShower grid = rating.findViewById(R.id.photoshower_comment_detail);
        assertEquals(5, grid.getChildCount()); // five empty slots

        // the third slot: the bottom dialog's album, whose picker (another app) answers with a 40 x 30 picture
        screens.click(grid.getChildAt(2).findViewById(R.id.imageview_item_image));
        screens.click(ShadowDialog.getLatestDialog().findViewById(R.id.commentAddImagePopupButtonPhotoAlbum));
        Intent pick = screens.leftTo.get(screens.leftTo.size() - 1);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "shop.png");
        // A 40 x 30 PNG written to the app's files directory. Its width, 40, is checked on the
        // grid slot and its height, 30, on the uploaded copy, so both dimensions must survive.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", picture);
        shadowOf(rating).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        screens.settle();
        View slot = grid.getChildAt(2);
        assertEquals(40, ((BitmapDrawable) ((ImageView) slot.findViewById(R.id.imageview_item_image)).getDrawable()).getBitmap().getWidth());
        assertTrue(slot.findViewById(R.id.imageview_item_delete).isShown());
        // Only the filled slot shows its delete badge; slot 1 stays empty.
        assertFalse(grid.getChildAt(1).findViewById(R.id.imageview_item_delete).isShown());

        // no stars yet: refused
        screens.click(rating.findViewById(R.id.button_comment_detail_submit));
        assertEquals("请对服务态度打分", ShadowToast.getTextOfLatestToast());
        assertTrue(server.maintenance().ratings().isEmpty());
        // Child 3 is the fourth star of each bar, so all three scores become 4, as the attitude
        // field sent shows.
        for (int bar : new int[]{R.id.scorebar_comment_detail_service_attitude, R.id.scorebar_comment_detail_service_technology,
                R.id.scorebar_comment_detail_service_speed}) {
            screens.click(((ViewGroup) rating.findViewById(bar)).getChildAt(3)); // four stars
        }
        screens.click(rating.findViewById(R.id.button_comment_detail_submit));
        screens.waitFor(() -> !server.maintenance().ratings().isEmpty(), 5000);
        JsonObject sent = server.maintenance().ratings().get(0);
        assertEquals(booked.get("id").getAsInt(), sent.get("order_id").getAsInt());
        assertEquals(4, sent.get("attitude").getAsInt());
        // The photo travels as a Base64 string inside the JSON. Decoding it with NO_WRAP and
        // reading the bitmap height proves it is the picked picture, 30 pixels high.
        assertEquals(1, sent.getAsJsonArray("photos").size());
        byte[] photo = Base64.decode(sent.getAsJsonArray("photos").get(0).getAsString(), Base64.NO_WRAP);
        assertEquals(30, BitmapFactory.decodeByteArray(photo, 0, photo.length).getHeight());
    }

    /** The service items could not be loaded: the menu's "确认" goes back to the order form. */
    @Test
    public void serviceItemsThatFailedToLoadConfirmBackToTheForm() throws Exception {
        MaintenanceActivity screen = storeList();
        // Pointing the backend at port 1 on the local host makes the service-item request fail.
        // The finally block restores the stub server's address so later steps and tests reach it
        // again.
        System.setProperty(BackendUrl.PROPERTY, "http://127.0.0.1:1");
        try {
            screens.click(screen.findViewById(R.id.relativelayout_fill_order_info_service_items));
            screens.waitFor(() -> "获取服务项目失败".equals(ShadowToast.getTextOfLatestToast()), 5000);
        } finally {
            System.setProperty(BackendUrl.PROPERTY, server.url());
        }
        // Even after the failure the item page stays open, and the bar's right-end menu must still
        // lead back to the form.
        assertEquals("选择服务项目", title(screen));
        NavigationBar bar = screen.getNavigationBar();
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, bar.getWidth() - 5, 5, 0));
        screens.settle();
        assertEquals("填写预约信息", title(screen));
    }

    /** Back pressed before the service items came: their answer leaves the order form as it is. */
    @Test
    public void backBeforeTheServiceItemsCameKeepsTheForm() throws Exception {
        MaintenanceActivity screen = storeList();
        // performClick is called directly and nothing is awaited, so the back press comes before
        // the items' answer has been handled.
        screen.findViewById(R.id.relativelayout_fill_order_info_service_items).performClick();
        screen.onBackPressed();
        // A condition that is never true makes waitFor wait the whole 1.5 seconds, which gives the
        // late answer time to arrive and be handled.
        screens.waitFor(() -> false, 1500); // the answer comes meanwhile
        assertEquals("填写预约信息", title(screen));
        fragment(screen, FillOrderInfoFragment.class);
    }

    private static String title(MaintenanceActivity screen) {
        // Reads the navigation bar's mTitleText field by reflection.
        return ReflectionHelpers.getField(screen.getNavigationBar(), "mTitleText");
    }

    @Test
    public void edaijiaPageAfterAgreement() throws Exception {
        // The web view stays gone until the agreement button is tapped. That tap both shows it and
        // loads the service's start page.
        EdaijiaActivity.startActivity(toLogin(), EdaijiaActivity.START_FLAG_TO_EDAIJIA);
        EdaijiaActivity screen = screens.await(EdaijiaActivity.class);
        WebView web = screen.findViewById(R.id.webview_edaijia);
        assertEquals(View.GONE, web.getVisibility());
        screens.click(screen.findViewById(R.id.button_edaijia_service_agreement_agree));
        assertEquals(View.VISIBLE, web.getVisibility());
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("http://h5.edaijia.cn/app/index.html"));

        // the agreement is remembered: the next start shows the page at once
        EdaijiaActivity.startActivity(screen, EdaijiaActivity.START_FLAG_TO_EDAIJIA);
        screens.waitFor(() -> screens.current() != screen, 3000);
        EdaijiaActivity again = screens.await(EdaijiaActivity.class);
        assertEquals(View.VISIBLE, again.findViewById(R.id.webview_edaijia).getVisibility());
    }

    @Test
    public void insurancePages() throws Exception {
        // No start method is used here; a plain Intent opens the insurance screen from the
        // logged-in activity.
        toLogin().startActivity(new android.content.Intent(screens.current(), TaipingInsuranceActivity.class));
        TaipingInsuranceActivity screen = screens.await(TaipingInsuranceActivity.class);
        shows(screen, "车队专题");
        assertTrue(screen.findViewById(R.id.fragment_insurance_taiping_vehicle_insurance_feature_iv_ad).isShown());
        screens.click(screen.findViewById(R.id.fragment_insurance_taiping_vehicle_insurance_rb_claim));
        // The claim tab swaps the child fragment inside the insurance fragment's container, so the
        // check goes through the child fragment manager.
        assertTrue(fragment(screen, TaipingInsuranceFragment.class).getChildFragmentManager()
                .findFragmentById(R.id.fragment_insurance_taiping_vehicle_insurance_fl_container) instanceof ClaimFragment);
        assertTrue(screen.findViewById(R.id.fragment_insurance_taiping_vehicle_insurance_claim_iv_ad).isShown());
        assertTrue(((android.widget.RadioButton) screen.findViewById(R.id.fragment_insurance_taiping_vehicle_insurance_rb_claim)).isChecked());
    }

    /** Without a fix the old store list says locating failed, instead of measuring the stores from 0, 0; a sort waits for nothing. */
    @Test
    public void storeListWithoutAFixSaysLocatingFailed() throws Exception {
        vehicle.add("type", json("id", 5, "name", "\"凯美瑞\""));
        newUser(0, null);
        store();
        MaintenanceActivity.startActivity(oldLogIn(user.phone, "secret00"), MaintenanceActivity.START_FLAG_TO_ORDER_STORE, null);
        screens.await(MaintenanceActivity.class);
        screens.waitFor(() -> "定位失败".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals("定位失败", ShadowToast.getTextOfLatestToast());
        // With no position and nothing loaded, tapping the second sort option must not leave a
        // dialog showing: either none was created or the latest one is closed.
        screens.click(screens.current().findViewById(R.id.maintenance_fragment_store_list_rb_sort_2));
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }
}
