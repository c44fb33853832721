/*
 * Exercises the old vehicle screens against the test server. Each test creates a fresh user with a
 * unique phone, seeds vehicles or a brand, series and type, and logs in on the old chain. It then
 * starts VehicleActivity with a flag that opens the my-vehicle card, the vehicle list or the add
 * editor, drives the views, and checks screen texts, server JSON and the App's current vehicle.
 * The add path chains helpers in order: newVehicleWithType logs in and starts adding,
 * chooseTheOneType walks brand, series and type and returns the editor, and
 * plateVinAndRegisterDate fills the remaining fields. tapIn and find locate dialog views by their
 * exact text.
 */
package older;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.brasaza.app.App;
import com.brasaza.app.R;
import com.brasaza.app.vehicle.InsuranceSettingActivity;
import com.brasaza.app.vehicle.RegisterDateSettingActivity;
import com.brasaza.app.vehicle.VehicleActivity;
import com.brasaza.app.violation.PeccancyVehicleAddActivity;
import com.brasaza.app.violation.PeccancyVehiclesActivity;
import com.google.gson.JsonObject;
import com.telmenex.base.helper.DatePickerHelper;
import com.telmenex.customwidget.wheel.views.WheelView;
import com.telmenex.vehicletypechoosermodule.vehicletype.ChooseVehicleTypeActivity;
import com.telmenex.vehicletypechoosermodule.vehicletype.VehicleBrandFragment;
import com.telmenex.vehicletypechoosermodule.vehicletype.VehicleSeriesFragment;
import com.telmenex.vehicletypechoosermodule.vehicletype.VehicleTypeFragment;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import start.Screens;
import stubserver.Accounts;

/** The old vehicle screens (O2), started by an Intent as the old Mine tab, security and violation screens did. */
public class OldVehicleTest extends OldCase {

    /**
     * Static counter shared by every test in the class, so each new account gets its own phone.
     * For example, a counter of 10 gives "136860000" + 10 = "13686000010".
     */
    private static int nextPhone = 10;

    /** Logs in (on the old chain) a new user owning one VIP vehicle (the current one after log-in) of the given fields with a brand and type; gives its id. */
    private int loginWithVehicle(JsonObject fields) throws Exception {
        // Post-increment uses the current value and then advances the counter, so the next call
        // gets the next number.
        String phone = "136860000" + (nextPhone++);
        Accounts.User user = server.accounts().add("ov" + phone, phone, "secret00");
        // Names are passed with their own quotes, as every string value handed to json in this
        // file is, while ids and other numbers go in bare.
        fields.add("brand", json("id", 7, "name", "\"奥迪\""));
        fields.add("series", json("id", 70, "name", "\"A4L\""));
        fields.add("type", json("id", 700, "name", "\"2019款 40 TFSI\""));
        // The id returned by addVip is what callers later pass to server.vehicles().json to read
        // the saved fields back.
        int id = server.vehicles().addVip(user, fields);
        // Logging in comes after seeding, so the log-in already finds this vehicle and makes it
        // current.
        oldLogIn(phone, "secret00");
        return id;
    }

    /**
     * Casts straight to TextView, so the id must name a TextView that exists on that screen.
     */
    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void myVehicleShowsItsMileageDateAndDays() throws Exception {
        // a vehicle with a terminal is a VIP one to the old screens
        loginWithVehicle(json("plate_number", "\"京A10001\"", "mileage", 15000, "FirstRegDate", "\"2020-05-01\"",
                "insurance_delta", 30, "annual_survey_delta", 120, "terminals", "[51]"));
        // start launches the screen with the extra "flag", which selects the single-vehicle card
        // here and the list in other tests.
        VehicleActivity screen = start(VehicleActivity.class, "flag", VehicleActivity.START_FLAG_TO_MY_VEHICLE);
        // The vehicle's details fill in after the screen starts, so the checks wait until
        // insurance_delta 30 shows as "30天".
        screens.waitFor(() -> text(screen, R.id.textView_insurance).equals("30天"), 8000);
        // Mileage is shown in thousands: the seeded 15000 appears as "15km".
        assertEquals("15km", text(screen, R.id.textView_drive_mileage));
        assertEquals("2020-05-01", text(screen, R.id.textView_register_date));
        assertEquals("120天", text(screen, R.id.textView_yearCheck));
        // The message argument prints every text on the screen if the check fails.
        assertTrue(Screens.texts(screen).toString(), Screens.texts(screen).containsAll(java.util.Arrays.asList("奥迪A4L", "VIP车辆")));
    }

    @Test
    public void pickingAVehicleInTheListMakesItCurrent() throws Exception {
        String phone = "136860000" + (nextPhone++);
        Accounts.User user = server.accounts().add("ov" + phone, phone, "secret00");
        server.vehicles().addNormal(user, json("plate_number", "\"京A10002\""));
        int second = server.vehicles().addNormal(user, json("plate_number", "\"京B20002\""));
        oldLogIn(phone, "secret00");
        VehicleActivity screen = start(VehicleActivity.class, "flag", VehicleActivity.START_FLAG_TO_MY_VEHICLES);
        // Waits for the second plate, since the list rows appear only once the vehicles have
        // loaded.
        screens.waitFor(() -> Screens.texts(screen).contains("京B20002"), 8000);

        RecyclerView list = screen.findViewById(R.id.recycleView_my_vehicle);
        // Clicks every laid-out row whose texts contain the plate; rows that are not laid out are
        // not visited.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Screens.texts(list.getChildAt(i)).contains("京B20002")) screens.click(list.getChildAt(i));
        }
        // Picking a row makes that vehicle the App's current one and closes the list.
        assertEquals(second, ((App) RuntimeEnvironment.getApplication()).getVehicle().getId());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void deletingACommonVehicleInTheList() throws Exception {
        String phone = "136860000" + (nextPhone++);
        Accounts.User user = server.accounts().add("ov" + phone, phone, "secret00");
        server.vehicles().addNormal(user, json("plate_number", "\"京A10007\""));
        int second = server.vehicles().addNormal(user, json("plate_number", "\"京B20007\""));
        oldLogIn(phone, "secret00");
        VehicleActivity screen = start(VehicleActivity.class, "flag", VehicleActivity.START_FLAG_TO_MY_VEHICLES);
        screens.waitFor(() -> Screens.texts(screen).contains("京B20007"), 8000);

        RecyclerView list = screen.findViewById(R.id.recycleView_my_vehicle);
        for (int i = 0; i < list.getChildCount(); i++) {
            // A programmatic long click on the matching row is what brings up the delete dialog.
            if (Screens.texts(list.getChildAt(i)).contains("京B20007")) list.getChildAt(i).performLongClick();
        }
        // Settling lets the dialog show before tapIn looks for its confirm text.
        screens.settle();
        tapIn(ShadowDialog.getLatestDialog(), "确认删除");
        screens.waitFor(() -> !Screens.texts(screen).contains("京B20007"), 8000);
        assertFalse(Screens.texts(screen).contains("京B20007"));
        assertTrue(Screens.texts(screen).contains("京A10007"));
        // A null JSON shows the server no longer holds the deleted vehicle. The other plate still
        // shows on the screen.
        assertEquals(null, server.vehicles().json(second));
    }

    @Test
    public void editedMileageIsSaved() throws Exception {
        int id = loginWithVehicle(json("plate_number", "\"京A10003\"", "vin", "\"LSVAB2180E2100003\"", "mileage", 5000,
                "FirstRegDate", "\"2021-01-02\""));
        VehicleActivity screen = start(VehicleActivity.class, "flag", VehicleActivity.START_FLAG_TO_MY_VEHICLE);
        screens.waitFor(() -> Screens.texts(screen).contains("奥迪A4L"), 8000);
        // Tapping the brief card opens the editor as a second VehicleActivity, which await
        // returns.
        tapBriefCard(screen);
        VehicleActivity editor = screens.await(VehicleActivity.class);
        // The editor's fields appear after the activity starts, so the reads below wait for the
        // mileage field.
        screens.waitFor(() -> editor.findViewById(R.id.vehicle_fragment_vehicle_et_mileage) != null, 5000);
        // The plate's province and letter show in their own view, apart from the number field.
        assertEquals("京A", text(editor, R.id.vehicle_fragment_vehicle_tv_plate_number_first_letter));
        // The seeded mileage of 5000 is shown as "5" in the editor, again in thousands.
        assertEquals("5", text(editor, R.id.vehicle_fragment_vehicle_et_mileage));

        // Typing "12" is saved as 12 × 1000 = 12000, which the poll below reads from the server.
        screens.type(editor.findViewById(R.id.vehicle_fragment_vehicle_et_mileage), "12");
        tapMenu(editor);
        screens.waitFor(() -> server.vehicles().json(id).get("mileage").getAsLong() == 12000, 8000);
        // Saving the mileage leaves the other fields as they were, including the register date.
        assertEquals("2021-01-02", server.vehicles().json(id).get("FirstRegDate").getAsString());
        // The App's current vehicle picks up the new mileage as well, not just the server.
        assertEquals(12000, ((App) RuntimeEnvironment.getApplication()).getVehicle().getMileage());
    }

    /** A plate of six characters is no plate: the editor says so and sends nothing. */
    @Test
    public void aShortPlateIsNotSaved() throws Exception {
        int id = loginWithVehicle(json("plate_number", "\"京A10004\"", "vin", "\"LSVAB2180E2100004\"", "mileage", 5000,
                "FirstRegDate", "\"2021-01-02\""));
        VehicleActivity screen = start(VehicleActivity.class, "flag", VehicleActivity.START_FLAG_TO_MY_VEHICLE);
        screens.waitFor(() -> Screens.texts(screen).contains("奥迪A4L"), 8000);
        tapBriefCard(screen);
        VehicleActivity editor = screens.await(VehicleActivity.class);
        // "1234" after the two-character province and letter makes the six-character plate that
        // the editor rejects.
        screens.type(editor.findViewById(R.id.vehicle_fragment_vehicle_et_plate_number), "1234");
        screens.type(editor.findViewById(R.id.vehicle_fragment_vehicle_et_mileage), "9");
        tapMenu(editor);
        // The toast is read right after the tap with no wait, so the plate check has already run
        // by the time tapMenu returns.
        assertEquals("车牌号格式不正确", ShadowToast.getTextOfLatestToast());
        // The mileage and plate on the server are unchanged, which shows nothing was sent.
        assertEquals(5000, server.vehicles().json(id).get("mileage").getAsLong());
        assertEquals("京A10004", server.vehicles().json(id).get("plate_number").getAsString());
    }

    @Test
    public void insuranceCompanyPickedOnTheWheelIsSaved() throws Exception {
        // Companies are added in order, so wheel index 1 below is the second one added.
        server.oldVehicles().addCompany("平安保险");
        server.oldVehicles().addCompany("人保财险");
        int id = loginWithVehicle(json("plate_number", "\"京A10005\"", "vin", "\"LSVAB2180E2100005\"", "mileage", 5000,
                "FirstRegDate", "\"2021-01-02\"", "insurance_due_date", "\"2027-03-01\""));
        VehicleActivity screen = start(VehicleActivity.class, "flag", VehicleActivity.START_FLAG_TO_MY_VEHICLE);
        screens.waitFor(() -> Screens.texts(screen).contains("奥迪A4L"), 8000);
        tapBriefCard(screen);
        VehicleActivity editor = screens.await(VehicleActivity.class);
        // The insurance due date from the seeded fields already shows in the editor before the
        // insurance screen opens.
        assertEquals("2027-03-01", text(editor, R.id.textView_insurance));

        screens.click(editor.findViewById(R.id.textView_insurance));
        InsuranceSettingActivity insurance = screens.await(InsuranceSettingActivity.class);
        assertEquals("2027-03-01", text(insurance, R.id.textView_next_insurance_date));
        // the company wheel opens once the companies have come
        screens.waitFor(() -> {
            try {
                // The container is clicked again on every poll until a dialog shows, because the
                // wheel only opens once the companies have arrived. A checked exception from click
                // is rethrown as AssertionError because the lambda cannot throw it.
                screens.click(insurance.findViewById(R.id.view_insurance_company_container));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
        }, 8000);
        Dialog wheel = ShadowDialog.getLatestDialog();
        ((WheelView) wheel.findViewById(com.telmenex.customwidget.R.id.wheelView)).setCurrentItem(1);
        screens.click(wheel.findViewById(com.telmenex.customwidget.R.id.textView_confirm));
        assertEquals("人保财险", text(insurance, R.id.textView_insurance_company));

        // The menu on the insurance screen goes back to the editor; the change reaches the server
        // only through the editor's own menu.
        tapMenu(insurance);
        assertEquals(editor, screens.current());
        tapMenu(editor);
        // Waits for the key itself to appear, since the vehicle was seeded without any insurance
        // company.
        screens.waitFor(() -> server.vehicles().json(id).has("insurance_company"), 8000);
        assertEquals("人保财险", server.vehicles().json(id).get("insurance_company").getAsString());
        // The due date survives the company change unchanged.
        assertEquals("2027-03-01", server.vehicles().json(id).get("insurance_due_date").getAsString());
    }

    @Test
    public void addingAVehicleWithoutRegisterDateAddsNothing() throws Exception {
        // Ids link the series to brand 8 and the type to series 80, so the chooser offers exactly
        // one path down to one type.
        server.vehicles().addBrand(8, "宝马", "B");
        server.vehicles().addSeries(80, 8, "3系");
        server.vehicles().addType(800, 80, "2016款 320Li 时尚型");
        String phone = "136860000" + (nextPhone++);
        Accounts.User user = server.accounts().add("ov" + phone, phone, "secret00");
        // The user is only added here; newVehicleWithType logs in before adding starts.
        VehicleActivity editor = newVehicleWithType(phone);

        // the plate's province and letter from the two picker grids
        screens.click(editor.findViewById(R.id.vehicle_fragment_vehicle_tv_plate_number_first_letter));
        // The latest dialog is re-read before each tap, so the letter tap goes to whichever dialog
        // is showing after the province tap.
        tapIn(ShadowDialog.getLatestDialog(), "沪");
        tapIn(ShadowDialog.getLatestDialog(), "B");
        assertEquals("沪B", text(editor, R.id.vehicle_fragment_vehicle_tv_plate_number_first_letter));
        screens.type(editor.findViewById(R.id.vehicle_fragment_vehicle_et_plate_number), "12345");
        screens.type(editor.findViewById(R.id.vehicle_fragment_vehicle_et_vin), "LSVAB2180E2100006");
        screens.type(editor.findViewById(R.id.vehicle_fragment_vehicle_et_mileage), "3");

        // the register date is left out: the editor asks for it and adds nothing
        tapMenu(editor);
        assertEquals("请选择注册日期", ShadowToast.getTextOfLatestToast());
        // firstId gives 0 when the user owns no vehicle, so this shows nothing was added.
        assertEquals(0, server.vehicles().firstId(user, false));
    }

    @Test
    public void addingAVehicleWithRegisterDateSavesIt() throws Exception {
        server.vehicles().addBrand(9, "奔驰", "B");
        server.vehicles().addSeries(90, 9, "C级");
        server.vehicles().addType(900, 90, "2018款 C200L");
        String phone = "136860000" + (nextPhone++);
        Accounts.User user = server.accounts().add("ov" + phone, phone, "secret00");
        VehicleActivity editor = newVehicleWithType(phone);
        // Province, letter "C" and number "54321" combine into the saved plate "沪C54321".
        plateVinAndRegisterDate(editor, "C", "54321", "LSVAB2180E2100008");

        tapMenu(editor);
        // Polls until the server holds a vehicle for the user, then reads that vehicle's saved
        // fields.
        screens.waitFor(() -> server.vehicles().firstId(user, false) != 0, 8000);
        JsonObject saved = server.vehicles().json(server.vehicles().firstId(user, false));
        assertEquals("沪C54321", saved.get("plate_number").getAsString());
        // The date picked as (2020, 4, 1) is saved as 2020-05-01, because the picker counts months
        // from 0.
        assertEquals("2020-05-01", saved.get("FirstRegDate").getAsString());
    }

    /** A VIP vehicle whose type was never chosen (no brand, series or type) still shows as VIP on its card. */
    @Test
    public void myVehicleWithoutTypeShowsItsVipStatus() throws Exception {
        String phone = "136860000" + (nextPhone++);
        Accounts.User user = server.accounts().add("ov" + phone, phone, "secret00");
        // Only a plate and terminals are given, with no brand, series or type, which is the case
        // the card must still mark as VIP.
        server.vehicles().addVip(user, json("plate_number", "\"京A10009\"", "terminals", "[59]"));
        oldLogIn(phone, "secret00");
        VehicleActivity screen = start(VehicleActivity.class, "flag", VehicleActivity.START_FLAG_TO_MY_VEHICLE);
        // A shorter wait of 2000 ms is allowed for the VIP label to show.
        screens.waitFor(() -> Screens.texts(screen).contains("VIP车辆"), 2000);
        assertTrue(Screens.texts(screen).toString(), Screens.texts(screen).contains("VIP车辆"));
        // Both type views fall back to the same placeholder text when no type was ever chosen.
        assertEquals("未知", text(screen, R.id.textView_type_main));
        assertEquals("未知", text(screen, R.id.textView_type_second));
    }

    /** A finger held on a common vehicle and lifted asks to delete it, and neither picks it nor closes the list. */
    @Test
    public void longPressOnACommonVehicleOnlyAsksToDelete() throws Exception {
        String phone = "136860000" + (nextPhone++);
        Accounts.User user = server.accounts().add("ov" + phone, phone, "secret00");
        server.vehicles().addNormal(user, json("plate_number", "\"京A10010\""));
        int second = server.vehicles().addNormal(user, json("plate_number", "\"京B20010\""));
        oldLogIn(phone, "secret00");
        VehicleActivity screen = start(VehicleActivity.class, "flag", VehicleActivity.START_FLAG_TO_MY_VEHICLES);
        screens.waitFor(() -> Screens.texts(screen).contains("京B20010"), 8000);

        RecyclerView list = screen.findViewById(R.id.recycleView_my_vehicle);
        for (int i = 0; i < list.getChildCount(); i++) {
            android.view.View row = list.getChildAt(i);
            if (!Screens.texts(row).contains("京B20010")) continue;
            // The long press is built by hand so that a lift follows it. ACTION_DOWN goes in at
            // time 0, and the main looper is idled past the long-press timeout plus 200 ms so the
            // long press fires.
            row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
            // The matching ACTION_UP carries the later event time. The checks below then show that
            // lifting the finger neither picks the vehicle nor closes the list.
            row.dispatchTouchEvent(MotionEvent.obtain(0, ViewConfiguration.getLongPressTimeout() + 200, MotionEvent.ACTION_UP, 1, 1, 0));
        }
        screens.settle();
        // The delete dialog is showing, the list is not finishing, and the App's current vehicle
        // is not the pressed one.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(screen.isFinishing());
        assertTrue(((App) RuntimeEnvironment.getApplication()).getVehicle().getId() != second);
    }

    /** A vehicle added from the old violation screen's add button opens the violation vehicle list. */
    @Test
    public void vehicleAddedFromTheViolationScreenOpensItsList() throws Exception {
        server.vehicles().addBrand(6, "大众", "D");
        server.vehicles().addSeries(60, 6, "帕萨特");
        server.vehicles().addType(600, 60, "2020款 330TSI");
        String phone = "136860000" + (nextPhone++);
        Accounts.User user = server.accounts().add("ov" + phone, phone, "secret00");
        oldLogIn(phone, "secret00");
        // Adding starts from the violation screen's own launcher, not from a VehicleActivity flag.
        PeccancyVehicleAddActivity.launch(screens.current());
        PeccancyVehicleAddActivity add = screens.await(PeccancyVehicleAddActivity.class);
        // The add button goes through the type chooser to the editor, which chooseTheOneType
        // returns.
        screens.click(add.findViewById(R.id.add_vehicle));
        VehicleActivity editor = chooseTheOneType();
        // the add screen waits for the editor's result
        assertFalse(add.isFinishing());

        // The plate here is 沪D67890, which the violation list is later checked to show.
        plateVinAndRegisterDate(editor, "D", "67890", "LSVAB2180E2100012");

        // After saving, the flow opens PeccancyVehiclesActivity and the add screen finishes; both
        // are checked below.
        tapMenu(editor);
        screens.waitFor(() -> server.vehicles().firstId(user, false) != 0, 8000);
        PeccancyVehiclesActivity list = screens.await(PeccancyVehiclesActivity.class);
        screens.waitFor(() -> Screens.texts(list).contains("沪D67890"), 8000);
        assertTrue(Screens.texts(list).toString(), Screens.texts(list).contains("沪D67890"));
        assertTrue(add.isFinishing());
    }

    /**
     * The plate (沪, the given letter and number from the picker grids and the field), the VIN, and the register date
     * 2020-05-01: its screen opens the picker's dialog, where a day is tapped and OK pressed.
     */
    private void plateVinAndRegisterDate(VehicleActivity editor, String letter, String number, String vin) throws Exception {
        // The letter view opens the province grid; a province tap leads to the letter grid, and
        // each tap is looked up in the latest dialog.
        screens.click(editor.findViewById(R.id.vehicle_fragment_vehicle_tv_plate_number_first_letter));
        tapIn(ShadowDialog.getLatestDialog(), "沪");
        tapIn(ShadowDialog.getLatestDialog(), letter);
        screens.type(editor.findViewById(R.id.vehicle_fragment_vehicle_et_plate_number), number);
        screens.type(editor.findViewById(R.id.vehicle_fragment_vehicle_et_vin), vin);

        // The register date is set on its own screen, RegisterDateSettingActivity, whose menu
        // hands the date back to the editor.
        screens.click(editor.findViewById(R.id.textView_register_date));
        RegisterDateSettingActivity dates = screens.await(RegisterDateSettingActivity.class);
        screens.waitFor(() -> dates.findViewById(R.id.textView_yearCheck_date) != null, 5000);
        screens.click(dates.findViewById(R.id.textView_yearCheck_date));
        // The picker is found in the platform FragmentManager by the DatePickerHelper class name
        // used as its tag, and only after it is added.
        screens.waitFor(() -> dates.getFragmentManager().findFragmentByTag(DatePickerHelper.class.getName()) != null, 5000);
        DatePickerDialog picker = (DatePickerDialog) dates.getFragmentManager().findFragmentByTag(DatePickerHelper.class.getName());
        screens.waitFor(() -> picker.getDialog() != null && picker.getDialog().isShowing(), 5000);
        // Month 4 is May because months count from 0, so this selects 2020-05-01.
        picker.onDayOfMonthSelected(2020, 4, 1);
        screens.click(picker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok));
        // The dates screen shows the picked day with a label prefix; the editor later shows the
        // bare date.
        screens.waitFor(() -> text(dates, R.id.textView_yearCheck_date).equals("注册日期：2020-05-01"), 5000);
        tapMenu(dates);
        screens.waitFor(() -> text(editor, R.id.textView_register_date).equals("2020-05-01"), 5000);
    }

    private void tapIn(Dialog dialog, String text) throws Exception {
        // Waits for the dialog to show so its views exist before the search.
        screens.waitFor(() -> dialog.isShowing(), 5000);
        // Searches the dialog's whole view tree from its decor view down.
        android.view.View found = find(dialog.getWindow().getDecorView(), text);
        // A missing text fails the test with the text named, rather than clicking null.
        if (found == null) throw new AssertionError("\"" + text + "\" is not in the dialog");
        screens.click(found);
    }

    /**
     * Depth-first search that returns the first view, in child order, whose whole text equals the
     * given text exactly. It returns null when nothing matches.
     */
    private static android.view.View find(android.view.View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.view.View found = find(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private void tapBriefCard(VehicleActivity screen) throws Exception {
        // The card container is what opens the editor for the current vehicle.
        screens.click(screen.findViewById(R.id.view_info_container));
    }

    /** Logs in and starts adding a vehicle: the editor opens the type chooser first, where the one type is picked. */
    private VehicleActivity newVehicleWithType(String phone) throws Exception {
        oldLogIn(phone, "secret00");
        // This flag opens the add editor, which starts the type chooser before anything else.
        VehicleActivity.startActivity(screens.current(), VehicleActivity.START_FLAG_TO_ADD_VEHICLE);
        return chooseTheOneType();
    }

    /** The editor that adds a vehicle opens the type chooser first, where the one type is picked. */
    private VehicleActivity chooseTheOneType() throws Exception {
        ChooseVehicleTypeActivity chooser = screens.await(ChooseVehicleTypeActivity.class);
        ListView brands = view(fragment(chooser, VehicleBrandFragment.class), R.id.vehicletypechoosermodule_fragment_brand_ipslv);
        // The brand list must reach exactly two entries before position 1 is clicked.
        screens.waitFor(() -> brands.getAdapter() != null && brands.getAdapter().getCount() == 2, 5000);
        brands.performItemClick(null, 1, 1);
        // Settling lets the series fragment replace the brands before its list is looked up.
        screens.settle();
        ListView series = view(fragment(chooser, VehicleSeriesFragment.class), R.id.fragment_vehicle_model_lv_serials);
        // Exactly one series was seeded, so the first child is that series.
        screens.waitFor(() -> series.getAdapter() != null && series.getAdapter().getCount() == 1, 5000);
        screens.click(series.getChildAt(0));
        ExpandableListView types = view(fragment(chooser, VehicleTypeFragment.class), R.id.fragment_vehicle_type_elv_brands);
        // Exactly one group is expected. Flat position 1 then comes right after that group's row
        // at position 0.
        screens.waitFor(() -> types.getExpandableListAdapter().getGroupCount() == 1, 5000);
        types.performItemClick(null, 1, 1);
        screens.settle();
        // Once the type is chosen, the chooser hands over to the vehicle editor, which is
        // returned.
        return screens.await(VehicleActivity.class);
    }
}
