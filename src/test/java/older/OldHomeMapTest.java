package older;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.brasaza.app.R;
import com.brasaza.app.main.MainActivity;
import com.brasaza.app.map.MapActivity;
import com.brasaza.app.map.MapFragment;
import com.telmenex.constant.DateTimeUtil;
import com.telmenex.klicenservice.model.LocationReport;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/**
 * The old Baidu map with the vehicle and the person: both markers, the banner telling that they are 15 km apart
 * (reported to the server), and the refresh that wakes the vehicle's terminal.
 */
public class OldHomeMapTest extends OldHomeMapCase {

    @Test
    public void showsVehicleAndPersonAndTheirDistance() throws Exception {
        MapFragment map = openMap(loginWithVehicle(true));
        screens.waitFor(() -> markerAt(map, CAR_LAT, CAR_LNG, 0.01) && markerAt(map, PHONE_LAT, CAR_LNG, 1e-6)
                && "车辆与您距离15km".equals(banner(map)) && tooFarReport() != null, 8000);
        assertTrue("no vehicle marker", markerAt(map, CAR_LAT, CAR_LNG, 0.01));
        assertTrue("no person marker", markerAt(map, PHONE_LAT, CAR_LNG, 1e-6));
        assertEquals("车辆与您距离15km", banner(map));
        assertEquals("距离15km,超过10km", tooFarReport().get("content").getAsString());
        // the old main screen's log-in uploaded where the phone is
        screens.waitFor(() -> upload() != null, 5000);
        assertEquals(PHONE_LAT, upload().get("latitude").getAsDouble(), 1e-6);

        screens.click(map.getView().findViewById(R.id.view_refresh));
        screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 5000);
        assertEquals(Collections.singletonList(vehicle), server.oldMap().wakeUps());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("设备正在唤醒，请耐心等待2分钟", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    /** The vehicle's detail, opened as the home map's tap on the vehicle opens it with the report that map had. */
    @Test
    public void vehicleDetailShowsTheNewReport() throws Exception {
        MainActivity main = loginWithVehicle(true);
        LocationReport shown = new LocationReport();
        shown.setLatitude(CAR_LAT);
        shown.setLongitude(CAR_LNG);
        shown.setDatetime(System.currentTimeMillis() / 1000L - 3600);
        MapActivity.startWithAutoShowAddressDetail(main, 2, null, shown);
        MapFragment map = (MapFragment) screens.await(MapActivity.class).getSupportFragmentManager()
                .findFragmentByTag(MapFragment.TAG);
        screens.waitFor(() -> map.getVehicleLastReport().getDatetime() != shown.getDatetime()
                && newTime(map).equals(reportTime(map)), 8000);
        assertEquals(newTime(map), reportTime(map));
    }

    private static String newTime(MapFragment map) {
        return DateTimeUtil.getChineseDateTimeString(map.getVehicleLastReport().getDatetime() * 1000L);
    }

    /** The last report time in the vehicle's detail, or null while there is none. */
    private static String reportTime(MapFragment map) {
        TextView time = (TextView) map.getView().findViewById(R.id.textView_last_report_time);
        return time == null ? null : time.getText().toString();
    }

    /** The error report the map sent for a vehicle too far away (code 110), or null. */
    private JsonObject tooFarReport() {
        for (JsonObject report : server.oldMap().errors()) {
            if (report.get("errorCode").getAsInt() == 110) return report;
        }
        return null;
    }

    /** The location the app uploaded for this user (as the username it logged in with), or null. */
    private JsonObject upload() {
        for (JsonObject upload : server.oldMap().locations()) {
            if (upload.get("username").getAsString().equals(user.phone)) return upload;
        }
        return null;
    }

    /** The harmless mistake: refreshing the position of a vehicle without a terminal is refused and sends nothing. */
    @Test
    public void refreshOfAVehicleWithoutTerminalIsRefused() throws Exception {
        MapFragment map = openMap(loginWithVehicle(false));
        screens.click(map.getView().findViewById(R.id.view_refresh));
        assertEquals("当前车辆无法使用此功能", ShadowToast.getTextOfLatestToast());
        assertFalse(server.oldMap().wakeUps().contains(vehicle));
    }
}
