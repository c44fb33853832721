/*
 * Seeds accounts, VIP vehicles and timed track reports on the server, logs in, starts the old
 * track screen with the app's current vehicle, presses query and inspects the Baidu map inside the
 * time-range fragment. queryFiveReports is shared by the drawing and playback tests. It returns
 * only after line finds a Polyline overlay, so callers can read the drawn track straight away.
 * Each test uses its own phone, name, plate and terminal number, so accounts and vehicles on the
 * server do not collide.
 */
package map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.widget.CheckedTextView;

import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.brasaza.app.App;
import com.brasaza.app.R;
import com.brasaza.app.map.TrackActivity;
import com.brasaza.app.map.TrackExTimeFragment;
import com.brasaza.app.map.TrackPlaybackActivity;
import com.brasaza.app.ui.maink7.MainK7Activity;
import com.telmenex.navigationbar.base.NavigationBar;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The old Baidu track query (map.TrackActivity), started by an Intent with the user's vehicle: its query of the last
 * 12 hours goes to the current history service and draws the track between the first and the last report.
 */
public class OldTrackTest extends MapCase {

    @Test
    public void queryDrawsTheTrack() throws Exception {
        Polyline line = line(queryFiveReports("13700019901", "oldtrack", "京B54322", 7));
        assertNotNull("no track drawn", line);
        // the first and the last report are left out of the line
        assertEquals(3, line.getPoints().size());
        // Point 0 is the second report, i = 1, at CAR_LAT + 0.01.
        assertEquals(CAR_LAT + 0.01, line.getPoints().get(0).latitude, 1e-6);
    }

    /** A period the car did not drive in: the screen says there is nothing to draw. */
    @Test
    public void emptyPeriodSaysNoData() throws Exception {
        // No reports are added for this vehicle, so a query over the last hours has nothing to
        // return.
        String phone = "13700019902";
        user = server.accounts().add("oldtrack2", phone, "secret00");
        vehicle = server.vehicles().addVip(user, json("plate_number", "\"京B54323\"", "terminals", "[8]",
                "vehicle_type", "{\"brand\":\"大众\",\"brand_imagepath\":\"\"}", "motor", false));
        MainK7Activity main = login(phone);
        // The vehicle extra comes from the App after login, not from the record seeded on the
        // server.
        main.startActivity(new Intent(main, TrackActivity.class).putExtra("vehicle", ((App) main.getApplication()).getVehicle()));
        TrackActivity track = screens.await(TrackActivity.class);
        screens.click(track.findViewById(R.id.fragment_map_track_ex_time_tv_query));
        screens.waitFor(() -> "没有数据".equals(ShadowToast.getTextOfLatestToast()), 8000);
        assertEquals("没有数据", ShadowToast.getTextOfLatestToast());
    }

    /** Playback left running when the user leaves the playback screen is shown paused on coming back. */
    @Test
    public void playbackShowsPausedAfterLeaving() throws Exception {
        // The fragment's host activity is the track screen on which the query ran.
        TrackActivity track = (TrackActivity) queryFiveReports("13700019903", "oldtrack3", "京B54324", 9).getActivity();
        NavigationBar bar = track.getNavigationBar();
        Rect menu = ReflectionHelpers.getField(bar, "mMenuRect");
        // The same untouched-down ACTION_UP at the private menu rectangle's centre used elsewhere
        // opens playback from the navigation bar's menu.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, menu.centerX(), menu.centerY(), 0));
        TrackPlaybackActivity playback = screens.await(TrackPlaybackActivity.class);
        CheckedTextView play = (CheckedTextView) playback.findViewById(R.id.checkedTextView_play);
        screens.click(play);
        assertTrue("not playing", play.isChecked());

        // Pause and resume go through the instrumentation without finishing the activity, which is
        // how leaving and coming back looks to the screen. The play toggle must come back
        // unchecked while the seek bar stays enabled.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(playback);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(playback);
        assertFalse("shown as playing", play.isChecked());
        assertTrue(playback.findViewById(R.id.seekBar_progress).isEnabled());
    }

    /** A vehicle with five reports in the last hours, 0.01° of latitude apart; its track queried until drawn. */
    private TrackExTimeFragment queryFiveReports(String phone, String name, String plate, int terminal) throws Exception {
        user = server.accounts().add(name, phone, "secret00");
        vehicle = server.vehicles().addVip(user, json("plate_number", "\"" + plate + "\"", "terminals", "[" + terminal + "]",
                "vehicle_type", "{\"brand\":\"大众\",\"brand_imagepath\":\"\"}", "motor", false));
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        for (int i = 0; i < 5; i++) {
            // Report i is (6 − i) × 10 minutes old: 60, 50, 40, 30 and 20 minutes before now,
            // oldest first, all inside the 12-hour window, and each 0.01° further north.
            server.tracks().addReport(vehicle, json("latitude", CAR_LAT + 0.01 * i, "longitude", CAR_LNG, "speed", 40,
                    "direction", 0, "report_time", "\"" + f.format(new Date(System.currentTimeMillis() - (6 - i) * 600_000L)) + "\""));
        }
        MainK7Activity main = login(phone);
        main.startActivity(new Intent(main, TrackActivity.class).putExtra("vehicle", ((App) main.getApplication()).getVehicle()));
        TrackActivity track = screens.await(TrackActivity.class);
        screens.click(track.findViewById(R.id.fragment_map_track_ex_time_tv_query));
        TrackExTimeFragment fragment = (TrackExTimeFragment) track.getSupportFragmentManager()
                .findFragmentById(R.id.frameLayout_activity_body_container);
        // Drawing happens asynchronously after the query click, so the method waits up to 8 s for
        // a Polyline overlay.
        screens.waitFor(() -> line(fragment) != null, 8000);
        return fragment;
    }

    private static Polyline line(TrackExTimeFragment fragment) {
        // mapView is a private field of the fragment and is read by reflection; the loop returns
        // the first Polyline found and null while none is drawn yet.
        com.baidu.mapapi.map.MapView map = ReflectionHelpers.getField(fragment, "mapView");
        for (Overlay o : map.getMap().getOverlays()) {
            if (o instanceof Polyline) return (Polyline) o;
        }
        return null;
    }
}
