/*
 * Drives InformationNoticeActivity through an Intent that carries a Vehicle and, optionally,
 * groups of PushAlarm objects, while the violations come from the stub server's main-screen data.
 * Each test registers an account and logs in with the inherited helpers. `open` then starts the
 * notice screen from the logged-in main screen and waits for it. The violation list and the tabs
 * fill in asynchronously, so assertions poll the screen's visible texts with `waitFor` before
 * checking them.
 */
package older;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.brasaza.app.R;
import com.brasaza.app.informationnotice.InformationNoticeActivity;
import com.brasaza.app.model.PushAlarm;
import com.brasaza.app.model.Vehicle;
import com.brasaza.app.ui.maink7.MainK7Activity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

import start.Screens;
import vehicle.AreaCase;

/** The old information notices (O7), started by an Intent as the old notice list did: a vehicle's violations and alarms. */
public class OldInformationNoticeTest extends AreaCase {

    /**
     * Level, time and coordinates are fixed, so only the address, type and read flag vary between
     * cases; the alarm tab shows the level back, which is why "高" is asserted later.
     */
    private static PushAlarm alarm(String address, String type, boolean read) {
        PushAlarm alarm = new PushAlarm();
        alarm.setAddress(address);
        alarm.setType(type);
        alarm.setLevel("高");
        alarm.setTime(1700000000L);
        alarm.setLatitude(39.9);
        alarm.setLongitude(116.4);
        alarm.setRead(read);
        return alarm;
    }

    /**
     * The username is "in" plus the phone, and the password is the same one the log-in uses. A
     * null `alarms` leaves the "pushAlarms" extra off the Intent altogether, which is the case
     * noAlarmsNoCount checks.
     */
    private InformationNoticeActivity open(String phone, String plate, ArrayList<ArrayList<PushAlarm>> alarms) throws Exception {
        server.accounts().add("in" + phone, phone, "secret00");
        MainK7Activity main = loginByPhoneAndPassword(phone, "secret00");
        Vehicle vehicle = new Vehicle();
        vehicle.setPlateNumber(plate);
        vehicle.setVin("LSVIN0001");
        vehicle.setEngineNumber("E0001");
        Intent intent = new Intent(main, InformationNoticeActivity.class).putExtra("vehicle", vehicle);
        if (alarms != null) intent.putExtra("pushAlarms", alarms);
        main.startActivity(intent);
        return screens.await(InformationNoticeActivity.class);
    }

    @Test
    public void violationsAndAlarmsOfTheVehicle() throws Exception {
        // Two violations worth 6 and 3 points: the header total becomes their sum, "扣分 9分", and
        // the count line reads "共2条违章".
        server.mainScreen().addViolation("京C10001", json("Time", "\"2024-03-05 08:30:00\"", "Location", "\"长安街\"", "Reason", "\"闯红灯\"",
                "Count", "\"200\"", "Degree", "\"6\""));
        server.mainScreen().addViolation("京C10001", json("Time", "\"2023-11-20 17:05:00\"", "Location", "\"三环路\"", "Reason", "\"违章停车\"",
                "Count", "\"50\"", "Degree", "\"3\""));
        // Two groups: the first holds two alarms and the second holds one, so three alarms in all.
        ArrayList<ArrayList<PushAlarm>> alarms = new ArrayList<>(Arrays.asList(
                new ArrayList<>(Arrays.asList(alarm("西单", "震动报警", true), alarm("东单", "断电报警", true))),
                new ArrayList<>(Arrays.asList(alarm("王府井", "越界报警", true)))));
        InformationNoticeActivity notice = open("13687000001", "京C10001", alarms);

        screens.waitFor(() -> Screens.texts(notice).contains("共2条违章"), 8000);
        assertEquals("扣分 9分", ((TextView) notice.findViewById(R.id.fragment_violation_violationquery_tv_totalpoints)).getText().toString());
        // The list rows load after the header totals, so this waits separately for the first
        // violation's location to appear.
        screens.waitFor(() -> Screens.texts(notice).contains("长安街"), 5000);
        assertTrue(Screens.texts(notice).toString(), Screens.texts(notice).containsAll(Arrays.asList("2024-03-05 08:30", "扣分 6分", "闯红灯", "200")));
        assertEquals("2", ((TextView) notice.findViewById(R.id.fragment_informationnotice_informationnotice_tv_noticenumber)).getText().toString());

        screens.click(notice.findViewById(R.id.fragment_informationnotice_informationnotice_rb_notices));
        screens.waitFor(() -> Screens.texts(notice).contains("西单"), 5000);
        // "(2)" is the first group's header and counts its two alarms; "高" is the level that every
        // alarm built here carries.
        assertTrue(Screens.texts(notice).toString(), Screens.texts(notice).containsAll(Arrays.asList("报警", "(2)", "震动报警", "高")));

        // alarms already marked read: the read mark goes to TelmenexService, which is not in the build
        screens.click(notice.findViewById(R.id.fragment_inforamtionnotice_alarmnotice_child_item_fl_mapcontainer));
        // `findViewById` returns null until the alarm map is added, so waiting for a non-null
        // pager is what signals that the map has opened.
        screens.waitFor(() -> notice.findViewById(R.id.fragment_informationnotice_alarmmap_viewpager) != null, 5000);
        assertTrue(Screens.texts(notice).toString(), Screens.texts(notice).containsAll(Arrays.asList("京C10001", "西单", "震动报警", "通知")));
    }

    @Test
    public void backFromTheAlarmMapShowsThePlateAgain() throws Exception {
        // The second group is empty, so the screen must cope with a group that has no alarms.
        ArrayList<ArrayList<PushAlarm>> alarms = new ArrayList<>(Arrays.asList(
                new ArrayList<>(Arrays.asList(alarm("西单", "震动报警", true))), new ArrayList<PushAlarm>()));
        InformationNoticeActivity notice = open("13687000003", "京C10003", alarms);
        screens.click(notice.findViewById(R.id.fragment_informationnotice_informationnotice_rb_notices));
        screens.waitFor(() -> Screens.texts(notice).contains("西单"), 5000);
        screens.click(notice.findViewById(R.id.fragment_inforamtionnotice_alarmnotice_child_item_fl_mapcontainer));
        screens.waitFor(() -> notice.findViewById(R.id.fragment_informationnotice_alarmmap_viewpager) != null, 5000);

        // Back from the map must put the plate back into the header's centre title.
        notice.onBackPressed();
        screens.settle();
        assertEquals("京C10003", ((TextView) notice.findViewById(R.id.fragment_header_center)).getText().toString());
    }

    /** Opened without alarms (the vehicle has none): no alarm count shows and the alarm tab lists nothing. */
    @Test
    public void noAlarmsNoCount() throws Exception {
        InformationNoticeActivity notice = open("13687000002", "京C10002", null);
        // This is checked straight after `open`, with no wait: the count is already hidden when
        // the screen first appears.
        assertEquals(View.GONE, notice.findViewById(R.id.fragment_informationnotice_informationnotice_tv_noticenumber).getVisibility());
        screens.click(notice.findViewById(R.id.fragment_informationnotice_informationnotice_rb_notices));
        screens.settle();
        // Once the alarm tab has settled, no text on the screen contains "报警" at all, so neither
        // group headers nor alarm types appear.
        assertTrue(!Screens.texts(notice).contains("报警"));
    }
}
