/*
 * Tests for the garage reached from the Mine tab, each run against the stub server that StartCase
 * keeps running for the whole class. Each test registers its own account under a new phone number
 * from phone() and seeds that account's vehicles, or the brand, series and type catalogue, on the
 * server. It then logs in and reaches the screen through garage() or loginByPhoneAndPassword and
 * drives the screens through the shared Screens. It checks both what the server now stores and
 * what the app shows. When a screen started from the garage finishes, returnResult hands its
 * result back to the garage.
 */
package vehicle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.brasaza.app.App;
import com.brasaza.app.R;
import com.brasaza.app.ui.account.helper.LoginDataManager;
import com.brasaza.app.ui.maink7.MainK7Activity;
import com.brasaza.app.ui.vehicle.CompleteVehicleDataActivity;
import com.brasaza.app.ui.vehicle.MyVehicleActivity;
import com.brasaza.app.ui.vehicle.fragment.VehicleGalleryFragment;
import com.brasaza.app.ui.vehicletype.ChooseVehicleTypeActivity;
import com.google.gson.JsonObject;
import com.telmenex.klicenservice.model.Brand;
import com.telmenex.klicenservice.model.Series;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.Accounts;

/** The garage (Mine tab, "靓车管理"): switch the current vehicle, add one by type, edit its plate, delete it. */
public class GarageTest extends AreaCase {

    /**
     * Shared by every test in the class, so each account gets a phone number no earlier test has
     * used on the same server.
     */
    private static int nextPhone = 10;

    /**
     * Appends the counter to a fixed prefix: the first call gives "13710000010", the next
     * "13710000011", and so on.
     */
    private String phone() {
        return "137100000" + (nextPhone++);
    }

    /**
     * Every account here is created with the password "secret00"; mineRow logs in, taps the Mine
     * row with this text and waits up to 10 s for the garage.
     */
    private MyVehicleActivity garage(String phone) throws Exception {
        return mineRow(phone, "secret00", "靓车管理", MyVehicleActivity.class);
    }

    /**
     * Throws ClassCastException if the id is not a TextView, and NullPointerException if the
     * screen has no such view.
     */
    private static String text(MyVehicleActivity garage, int id) {
        return ((TextView) garage.findViewById(id)).getText().toString();
    }

    @Test
    public void swipingToAnotherVipVehicleAndTappingSwitchMakesItCurrent() throws Exception {
        // Two VIP vehicles; the one added first is shown first, as the first assertion checks.
        String phone = phone();
        Accounts.User user = server.accounts().add("garage" + phone, phone, "secret00");
        server.vehicles().addVip(user, json("plate_number", "\"京A12345\"", "mileage", 100));
        int second = server.vehicles().addVip(user, json("plate_number", "\"京B67890\"", "mileage", 200));
        MyVehicleActivity garage = garage(phone);
        assertEquals("京A12345", text(garage, R.id.car_num_txt));

        ((ViewPager) fragment(garage, VehicleGalleryFragment.class).getView()).setCurrentItem(1);
        // Settling lets the page change reach the garage, which then relabels the plate and the
        // bottom text for the second vehicle.
        screens.settle();
        assertEquals("京B67890", text(garage, R.id.car_num_txt));
        assertEquals("切换为当前车辆", text(garage, R.id.car_admin_tv_bottom));
        // For a VIP vehicle that is not current, the view with this id is what the switch label
        // belongs to, so tapping it switches vehicles rather than deleting.
        screens.click(garage.findViewById(R.id.car_admin_delete));
        // The App's current vehicle now carries the id that addVip returned for the second
        // vehicle.
        assertEquals(second, ((App) RuntimeEnvironment.getApplication()).getVehicle().getId());
        assertEquals("当前车辆", text(garage, R.id.car_admin_tv_bottom));
    }

    @Test
    public void addingAVehicleSendsTheBrandAndTypePicked() throws Exception {
        String phone = phone();
        server.accounts().add("garage" + phone, phone, "secret00");
        // The catalogue is a chain: brand 7 owns series 70, which owns type 700; the chooser lists
        // each level only after the level above is tapped.
        server.vehicles().addBrand(7, "奥迪", "A");
        server.vehicles().addSeries(70, 7, "奥迪A4L");
        server.vehicles().addType(700, 70, "2019款 40 TFSI");
        MyVehicleActivity garage = garage(phone);

        // Triggers the options menu item directly, since the action bar has no view to tap.
        shadowOf(garage).clickMenuItem(R.id.add_new_vehicle);
        ChooseVehicleTypeActivity chooser = screens.await(ChooseVehicleTypeActivity.class);
        // Each level loads from the server after the tap before it, so every tap waits until its
        // text is shown.
        screens.waitFor(() -> start.Screens.texts(chooser).contains("奥迪"), 5000);
        tapText(chooser, "奥迪");
        screens.waitFor(() -> start.Screens.texts(chooser).contains("奥迪A4L"), 5000);
        tapText(chooser, "奥迪A4L");
        screens.waitFor(() -> start.Screens.texts(chooser).contains("40 TFSI"), 5000);
        tapText(chooser, "40 TFSI");
        // The chooser has finished with its pick; handing that pick to the garage is what makes
        // the garage send the add request.
        returnResult(garage, chooser);

        // The add request runs on the app's network threads, so the test waits until firstId
        // returns a non-zero id for the account.
        screens.waitFor(() -> server.vehicles().firstId(server.accounts().byPhone(phone), false) != 0, 5000);
        JsonObject added = server.vehicles().json(server.vehicles().firstId(server.accounts().byPhone(phone), false));
        assertEquals(700, added.getAsJsonObject("vehicle_type").get("id").getAsInt());
        assertEquals(7, added.getAsJsonObject("brand").get("id").getAsInt());
        // The shown text doubles as the failure message, so a mismatch shows what the garage
        // displays.
        assertTrue(text(garage, R.id.car_type_txt), text(garage, R.id.car_type_txt).contains("40 TFSI"));
    }

    @Test
    public void aPlateNumberTypedOnTheEditScreenIsSavedAndShown() throws Exception {
        String phone = phone();
        Accounts.User user = server.accounts().add("garage" + phone, phone, "secret00");
        int id = server.vehicles().addNormal(user, json("plate_number", "\"沪C11111\""));
        MyVehicleActivity garage = garage(phone);

        screens.click(garage.findViewById(R.id.car_num_rl));
        CompleteVehicleDataActivity edit = screens.await(CompleteVehicleDataActivity.class);
        assertEquals("沪C11111", ((TextView) edit.findViewById(R.id.et_vehicle_data)).getText().toString());
        // A lower-case plate is typed on purpose: the assertions below expect the saved and shown
        // plate in upper case.
        screens.type(edit.findViewById(R.id.et_vehicle_data), "沪d2345x");
        screens.click(edit.findViewById(R.id.btn_save));
        // The edit screen finishes only after the save succeeds, so its finishing marks the end of
        // the request.
        screens.waitFor(edit::isFinishing, 5000);
        returnResult(garage, edit);

        assertEquals("沪D2345X", server.vehicles().json(id).get("plate_number").getAsString());
        assertEquals("沪D2345X", text(garage, R.id.car_num_txt));
    }

    @Test
    public void aBadlyFormedPlateNumberIsRefused() throws Exception {
        String phone = phone();
        Accounts.User user = server.accounts().add("garage" + phone, phone, "secret00");
        int id = server.vehicles().addNormal(user, json("plate_number", "\"沪C11111\""));
        MyVehicleActivity garage = garage(phone);

        screens.click(garage.findViewById(R.id.car_num_rl));
        CompleteVehicleDataActivity edit = screens.await(CompleteVehicleDataActivity.class);
        // A plate this short fails the format check; the check is made right after the tap's
        // settle, with no waiting.
        screens.type(edit.findViewById(R.id.et_vehicle_data), "沪C12");
        screens.click(edit.findViewById(R.id.btn_save));

        assertEquals("车牌号格式不正确", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        // The stored plate is unchanged, so no update reached the server.
        assertEquals("沪C11111", server.vehicles().json(id).get("plate_number").getAsString());
    }

    @Test
    public void deletingTheCurrentCommonVehicleShowsTheNextOne() throws Exception {
        String phone = phone();
        Accounts.User user = server.accounts().add("garage" + phone, phone, "secret00");
        int first = server.vehicles().addNormal(user, json("plate_number", "\"粤A00001\""));
        server.vehicles().addNormal(user, json("plate_number", "\"粤A00002\""));
        MyVehicleActivity garage = garage(phone);
        assertEquals("粤A00001", text(garage, R.id.car_num_txt));

        screens.click(garage.findViewById(R.id.car_admin_delete));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Deleting asks for confirmation first; only the positive button sends the delete.
        screens.click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        // json returns null once the server no longer holds the vehicle.
        screens.waitFor(() -> server.vehicles().json(first) == null, 5000);

        assertNull(server.vehicles().json(first));
        assertEquals("粤A00002", text(garage, R.id.car_num_txt));
    }

    @Test
    public void theServiceTabsAddVehicleDialogAddsTheVehiclePicked() throws Exception {
        String phone = phone();
        Accounts.User user = server.accounts().add("garage" + phone, phone, "secret00");
        server.vehicles().addVip(user, json("plate_number", "\"京A55555\""));
        server.vehicles().addBrand(8, "大众", "D");
        server.vehicles().addSeries(80, 8, "朗逸");
        server.vehicles().addType(800, 80, "2020款 1.5L");
        MainK7Activity main = loginByPhoneAndPassword(phone, "secret00");
        // Registered before the taps so it catches the first garage screen that the service tab's
        // flow creates; get() stays null if none opens.
        AtomicReference<MyVehicleActivity> garage = created(MyVehicleActivity.class);
        // The garage lists stored on the phone are gone while the VIP vehicle stays selected: the violation applet
        // offers to add a vehicle.
        LoginDataManager.saveVIPVehicles(main, null);
        screens.click(main.findViewById(R.id.ll_service));
        tapText(main, "违章查询");
        // Accepts the add-vehicle offer that the violation applet shows as a dialog.
        screens.click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        ChooseVehicleTypeActivity chooser = screens.await(ChooseVehicleTypeActivity.class);
        screens.waitFor(() -> start.Screens.texts(chooser).contains("大众"), 5000);
        tapText(chooser, "大众");
        screens.waitFor(() -> start.Screens.texts(chooser).contains("朗逸"), 5000);
        tapText(chooser, "朗逸");
        screens.waitFor(() -> start.Screens.texts(chooser).contains("1.5L"), 5000);
        tapText(chooser, "1.5L");
        // The pick goes to the captured garage, the screen that opened along the way, instead of
        // to a reference the test opened itself.
        returnResult(garage.get(), chooser);

        screens.waitFor(() -> server.vehicles().firstId(user, false) != 0, 5000);
        assertEquals(800, server.vehicles().json(server.vehicles().firstId(user, false)).getAsJsonObject("vehicle_type").get("id").getAsInt());
    }

    @Test
    public void deletingTheOnlyVehicleLeavesNoVehicleShown() throws Exception {
        String phone = phone();
        Accounts.User user = server.accounts().add("garage" + phone, phone, "secret00");
        int only = server.vehicles().addNormal(user, json("plate_number", "\"粤A00003\""));
        MyVehicleActivity garage = garage(phone);
        assertEquals("粤A00003", text(garage, R.id.car_num_txt));

        screens.click(garage.findViewById(R.id.car_admin_delete));
        screens.click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        screens.waitFor(() -> server.vehicles().json(only) == null, 5000);
        // One more settle after the server-side delete, so the garage's handling of the reply has
        // run before the view checks.
        screens.settle();

        // the garage shows no vehicle and no delete button any more
        assertFalse(garage.findViewById(R.id.car_admin_delete).isShown());
        // With no vehicle left, the App holds no current vehicle.
        assertNull(((App) RuntimeEnvironment.getApplication()).getVehicle());
    }

    @Test
    public void turningTheScreenOnTheSeriesStepKeepsTheBrandPicked() throws Exception {
        String phone = phone();
        server.accounts().add("garage" + phone, phone, "secret00");
        server.vehicles().addBrand(7, "奥迪", "A");
        server.vehicles().addSeries(70, 7, "奥迪A4L");
        server.vehicles().addType(700, 70, "2019款 40 TFSI");
        MyVehicleActivity garage = garage(phone);
        shadowOf(garage).clickMenuItem(R.id.add_new_vehicle);
        ChooseVehicleTypeActivity chooser = screens.await(ChooseVehicleTypeActivity.class);
        screens.waitFor(() -> start.Screens.texts(chooser).contains("奥迪"), 5000);
        tapText(chooser, "奥迪");
        screens.waitFor(() -> start.Screens.texts(chooser).contains("奥迪A4L"), 5000);

        // the screen turns: the system builds the chooser again from its saved state
        Bundle state = new Bundle();
        // Fills the bundle the way the system does before it destroys a turned screen; the method
        // is called through reflection.
        ReflectionHelpers.callInstanceMethod(Activity.class, chooser, "performSaveInstanceState",
                ReflectionHelpers.ClassParameter.from(Bundle.class, state));
        // A new chooser is built from the same intent and restored from that bundle, the way the
        // system recreates one.
        ChooseVehicleTypeActivity turned = Robolectric.buildActivity(ChooseVehicleTypeActivity.class, chooser.getIntent()).setup(state).get();
        screens.settle();
        // This tap succeeds only if the restored chooser still lists the series of the brand
        // picked before the turn.
        tapText(turned, "奥迪A4L");
        screens.waitFor(() -> start.Screens.texts(turned).contains("40 TFSI"), 5000);
        tapText(turned, "40 TFSI");

        // The chooser answers with RESULT_OK, and its result intent carries the brand and series
        // as parcelable extras.
        assertEquals(Activity.RESULT_OK, shadowOf(turned).getResultCode());
        Intent pick = shadowOf(turned).getResultIntent();
        assertEquals("奥迪", ((Brand) pick.getParcelableExtra("brand")).getName());
        assertEquals("奥迪A4L", ((Series) pick.getParcelableExtra("series")).getName());
    }
}
