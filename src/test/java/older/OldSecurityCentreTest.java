/*
 * Drives the older security pages of a VIP vehicle through SecurityBaseActivity's static starters,
 * against the stub server. It checks what each page shows and what each page sends back. login()
 * makes a fresh account whose VIP vehicle is placed at CAR_LAT/CAR_LNG and stores its id in
 * vehicle, so every test calls it before seeding that vehicle's rows. places() feeds the phone's
 * location and two place lookups through system properties before each test, and noPlaces() clears
 * them afterwards. next() waits for a newly opened security page, and day() searches the view tree
 * for a calendar cell.
 */
package older;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.brasaza.app.R;
import com.brasaza.app.main.MainActivity;
import com.brasaza.app.security.AlarmSettingFragment;
import com.brasaza.app.security.LocalAreaRobberyIndexFragment;
import com.brasaza.app.security.LockListFragment;
import com.brasaza.app.security.NationAreaRobberyIndexFragment;
import com.brasaza.app.security.SecurityBaseActivity;
import com.brasaza.app.security.SecurityIndexDetailFragment;
import com.github.mikephil.charting.charts.BarChart;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import start.Screens;
import stubserver.Accounts;

/**
 * The older security centre (security/), each page started as the old main screen's security toolbar starts it: the
 * safety scan and its detail with the area robbery index, the vehicle report by month and by day, the safety locks on
 * the map and in the list, the alarm settings. A user with a VIP vehicle in Beijing, the phone 0.09° (10 km) north.
 */
public class OldSecurityCentreTest extends OldCase {
    private static final double CAR_LAT = 39.9087;
    private static final double CAR_LNG = 116.3975;
    /**
     * Static, so it keeps counting across the test instances of this class and each login() gets a
     * new phone number.
     */
    private static int nextPhone = 1;

    /**
     * Id of the VIP vehicle that the latest login() created; the server-side seeding and the
     * checks use it.
     */
    private int vehicle;

    @Before
    public void places() {
        // "lat,lng" of the phone, 0.09° of latitude north of the car. At about 111 km per degree,
        // the index page reports this as 10.0km.
        System.setProperty("amap.location", (CAR_LAT + 0.09) + "," + CAR_LNG);
        // Two place entries separated by ';', each with pipe-separated fields starting with the
        // coordinates: the first at the car, the second at the phone.
        System.setProperty("amap.places", CAR_LAT + "|" + CAR_LNG + "|天安门广场|北京市东城区东长安街|北京市|北京市|东城区|东长安街|1;"
                + (CAR_LAT + 0.09) + "|" + CAR_LNG + "|奥林匹克公园|北京市朝阳区北辰东路|北京市|北京市|朝阳区|北辰东路|15");
    }

    @After
    public void noPlaces() {
        // Cleared so that tests in other classes do not inherit these locations.
        System.clearProperty("amap.location");
        System.clearProperty("amap.places");
    }

    private MainActivity login() throws Exception {
        // With nextPhone at 1 this gives "1368801" + "1001" = "13688011001"; the counter then
        // moves to 2.
        String phone = "1368801" + (1000 + nextPhone++);
        Accounts.User user = server.accounts().add("se" + phone, phone, "secret00");
        // Registered 800 days ago, which the detail page shows as "注册日期2年". The L keeps 800 ×
        // 86400000 = 69,120,000,000 ms from overflowing int.
        String registered = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 800 * 86400000L));
        vehicle = server.vehicles().addVip(user, json("plate_number", "\"京S12345\"", "FirstRegDate", "\"" + registered + "\""));
        // The distance the pages show is measured from this position to the phone location set in
        // places().
        server.vehicles().position(vehicle, CAR_LAT, CAR_LNG);
        return oldLogIn(phone, "secret00");
    }

    /** The security page that opened after the given one. */
    private SecurityBaseActivity next(Activity before) throws Exception {
        // The new page is another SecurityBaseActivity, so only identity tells it apart from the
        // page that opened it.
        screens.waitFor(() -> screens.current() != before && screens.current() instanceof SecurityBaseActivity, 8000);
        return (SecurityBaseActivity) screens.current();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The calendar's cell of a day of this month (its text starts with the day's number and a line break or ends). */
    private static CheckedTextView day(View view, int day) {
        // Hidden cells are skipped, so a cell with the same number that is not on screen does not
        // match.
        if (view instanceof CheckedTextView && view.isShown()) {
            String t = ((CheckedTextView) view).getText().toString();
            // For day 1, the text "1" or "1\n…" matches, but "12" and "12\n…" do not.
            if (t.equals(String.valueOf(day)) || t.startsWith(day + "\n")) return (CheckedTextView) view;
        }
        // Depth-first search in child order; the first match wins.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                CheckedTextView found = day(((ViewGroup) view).getChildAt(i), day);
                if (found != null) return found;
            }
        }
        // null when no shown cell carries that day.
        return null;
    }

    @Test
    public void safetyIndexAndItsDetail() throws Exception {
        MainActivity main = login();
        // Score 85 for the vehicle; the index page should call this "安全度高".
        server.security().risk(vehicle, 85, json("vehicle_index", 8.46, "electronic_guard_against_theft", true, "demand", false));
        JsonArray areas = new JsonArray();
        areas.add(json("name", "\"东城区\"", "stolen_number", 30));
        areas.add(json("name", "\"朝阳区\"", "stolen_number", 50));
        server.security().city("北京", 1200, 300, 72.6, areas);

        SecurityBaseActivity.startToSecurityIndex(main);
        SecurityBaseActivity index = next(main);
        screens.waitFor(() -> "85".equals(text(index, R.id.textView_progress)), 8000);
        assertEquals("85", text(index, R.id.textView_progress));
        assertEquals("安全度高", text(index, R.id.textView_security_index_state));
        // Follows from the 0.09° offset set in places().
        assertEquals("车辆与您距离10.0km", text(index, R.id.textView_distance_between_vehicle_and_user));

        screens.click(index.findViewById(R.id.view_security_index_score_container));
        // Tapping the score opens the detail as a new page, which next() waits for.
        SecurityBaseActivity detail = next(index);
        SecurityIndexDetailFragment sections = fragment(detail, SecurityIndexDetailFragment.class);
        // The seeded city average 72.6 shows as "72", with the fraction dropped.
        screens.waitFor(() -> "72".equals(text(detail, R.id.textView_average)), 8000);
        assertEquals("72", text(detail, R.id.textView_average));
        assertEquals("北京平均", text(detail, R.id.textView_city));
        assertTrue(Screens.texts(detail).contains("车辆与您距离10.0km"));
        assertTrue(Screens.texts(detail).contains("注册日期2年"));
        // the area robbery index: the city's districts, and the cities nationwide
        BarChart local = view(sections.getChildFragmentManager().findFragmentByTag(LocalAreaRobberyIndexFragment.TAG), R.id.barChart);
        // The districts appear in the order they were seeded.
        assertEquals(Arrays.asList("东城区", "朝阳区"), local.getData().getXVals());
        BarChart nation = view(sections.getChildFragmentManager().findFragmentByTag(NationAreaRobberyIndexFragment.TAG), R.id.barChart);
        // The nationwide chart has only the one city that was seeded.
        assertEquals(Arrays.asList("北京"), nation.getData().getXVals());
    }

    /**
     * Keeps today's month, year and time of day and changes only the day.
     */
    private Date dayOfThisMonth(int day) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, day);
        return c.getTime();
    }

    private SecurityBaseActivity report() throws Exception {
        MainActivity main = login();
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        // Two driving days, the 1st and the 2nd. Mileage is in metres, so 12300 shows as 12.3km.
        server.security().day(vehicle, json("intraday_date", "\"" + f.format(dayOfThisMonth(1)) + "\"", "intraday_mileage", 12300,
                "average_speed", 41, "drive_seconds", 1800, "danger_driver_score", 20,
                "rapid_acceleration", 2, "rapid_deceleration", 1, "rapid_turn", 1));
        server.security().day(vehicle, json("intraday_date", "\"" + f.format(dayOfThisMonth(2)) + "\"", "intraday_mileage", 88000,
                "average_speed", 60, "drive_seconds", 5400, "danger_driver_score", 0,
                "rapid_acceleration", 0, "rapid_deceleration", 0, "rapid_turn", 0));
        SecurityBaseActivity.startToVehicleReport(main);
        SecurityBaseActivity report = next(main);
        // The month total is (12300 + 88000) / 1000 = 100.3 km. The test waits for it and for the
        // level before returning the page.
        screens.waitFor(() -> "100.3".equals(text(report, R.id.textView_km)) && "高手级".equals(text(report, R.id.security_level)), 8000);
        return report;
    }

    /** The month: its kilometres (the calendar's days summed), sharp events and level; a day: its own numbers. */
    @Test
    public void vehicleReportByMonthAndDay() throws Exception {
        SecurityBaseActivity report = report();
        assertEquals("100.3", text(report, R.id.textView_km));
        // rapid_acceleration 2 on the 1st plus 0 on the 2nd.
        assertEquals("2次", text(report, R.id.sharp_acceleration));
        assertEquals("高手级", text(report, R.id.security_level));

        screens.click(day(report.findViewById(R.id.calendarView), 1));
        screens.waitFor(() -> report.findViewById(R.id.view_day_detail).isShown(), 5000);
        assertEquals("12.3km", text(report, R.id.textView_mileage));
        assertEquals("41km/h", text(report, R.id.textView_average_speed));
        // drive_seconds 1800 / 3600 = 0.5h.
        assertEquals("0.5h", text(report, R.id.textView_drive_duration));
        assertEquals("行车安全系数高。", text(report, R.id.today_security_info));
    }

    /** A day without driving has no track to show: the track button says so. */
    @Test
    public void dayWithoutDrivingHasNoTrack() throws Exception {
        SecurityBaseActivity report = report();
        // The 3rd has no seeded row, so its detail shows 0km.
        screens.click(day(report.findViewById(R.id.calendarView), 3));
        screens.waitFor(() -> report.findViewById(R.id.view_day_detail).isShown(), 5000);
        assertEquals("0km", text(report, R.id.textView_mileage));
        screens.click(report.findViewById(R.id.view_track));
        assertEquals("没有当天数据", ShadowToast.getTextOfLatestToast());
    }

    /** A lock added on the map where the map is: the server keeps it and the list shows it with its radius. */
    @Test
    public void lockAddedOnTheMapIsListed() throws Exception {
        MainActivity main = login();
        SecurityBaseActivity.startToSecurityLockMap(main);
        SecurityBaseActivity map = next(main);
        // the vehicle's marker shows; the user centres the map on it and adds a lock there
        MapView mapView = (MapView) map.findViewById(R.id.mapView);
        // The map has no overlays until the vehicle's marker is drawn.
        screens.waitFor(() -> !mapView.getMap().getOverlays().isEmpty(), 8000);
        screens.click(map.findViewById(R.id.location));
        screens.click(map.findViewById(R.id.imageView_to_add_lock));
        // Read before confirming, to compare with the radius the server stores.
        String radius = text(map, R.id.textView_radius);
        screens.click(map.findViewById(R.id.view_confirm));
        // a radius under 500 m is saved only once the user confirms the warning
        screens.click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        // Polls until the confirmed lock reaches the server.
        screens.waitFor(() -> server.fences().of(vehicle).size() == 1, 8000);
        JsonObject fence = server.fences().of(vehicle).get(0).getAsJsonObject();
        // The map label is "半径" followed by the stored radius in metres.
        assertEquals("半径" + fence.get("radius").getAsLong() + "m", radius);

        screens.click(map.findViewById(R.id.imageView_to_lock_list));
        SecurityBaseActivity list = next(map);
        RecyclerView locks = (RecyclerView) fragment(list, LockListFragment.class).getView().findViewById(R.id.recyclerView_lock_list);
        screens.waitFor(() -> locks.getChildCount() == 1, 5000);
        assertEquals(fence.get("address").getAsString(), ((TextView) locks.getChildAt(0).findViewById(R.id.textView_address)).getText().toString());
        // The list uses a full-width colon, unlike the map label.
        assertEquals("半径：" + fence.get("radius").getAsLong() + "m", ((TextView) locks.getChildAt(0).findViewById(R.id.textView_radius)).getText().toString());
    }

    /** The switches and night hours show the vehicle's rules; what the user turns is saved when the page is left. */
    @Test
    public void alarmSettingsAreSavedOnLeaving() throws Exception {
        MainActivity main = login();
        SecurityBaseActivity.startToSecuritySetting(main);
        SecurityBaseActivity settings = next(main);
        AlarmSettingFragment f = fragment(settings, AlarmSettingFragment.class);
        SwitchCompat collision = view(f, R.id.switchCompat_collision_notify);
        SwitchCompat battery = view(f, R.id.switchCompat_low_battery_notify);
        // The collision switch turns on only once the vehicle's rules have loaded.
        screens.waitFor(collision::isChecked, 5000);
        assertTrue(collision.isChecked());
        assertFalse(battery.isChecked());
        // The night alarm's end hour, shown without a leading zero.
        assertEquals("6:00", ((TextView) view(f, R.id.textView_time_second)).getText().toString());

        // Each click flips its switch: collision goes off and low battery goes on.
        screens.click(collision);
        screens.click(battery);
        // Leaving the page is what saves the settings, so the server is checked only after this.
        settings.onBackPressed();
        screens.waitFor(() -> server.settings().alarmRule(vehicle).get("battery_alarm").getAsBoolean(), 5000);
        // Turning the collision switch off is stored as shake_alarm 0.
        assertEquals(0, server.settings().alarmRule(vehicle).get("shake_alarm").getAsInt());
        assertTrue(server.settings().alarmRule(vehicle).get("battery_alarm").getAsBoolean());
        // the night alarm keeps the hours it had (the server's default 23 to 6)
        assertEquals(6, server.settings().alarmRule(vehicle).get("launch_alarm_end").getAsInt());
    }
}
