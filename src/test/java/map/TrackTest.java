package map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.brasaza.app.R;
import com.brasaza.app.ui.maink7.MainK7Activity;
import com.brasaza.app.ui.track.TrackActivity;
import com.telmenex.datetimepicker.DateTimePickerDialog2;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** J5: the track query of the Service tab picks a time range and plays back what the terminal reported. */
public class TrackTest extends MapCase {

    /** A trip of three reports at 40km/h in the last hours, opened from the picker; the share's permissions granted. */
    private TrackActivity trackToShare() throws Exception {
        String phone = seedUser();
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        for (int i = 0; i < 3; i++) {
            server.tracks().addReport(vehicle, json("latitude", CAR_LAT + 0.01 * i, "longitude", CAR_LNG, "speed", 40,
                    "direction", 0, "report_time", "\"" + f.format(new Date(System.currentTimeMillis() - (4 - i) * 3600_000L)) + "\""));
        }
        DateTimePickerDialog2 picker = picker(phone);
        screens.click(picker.getView().findViewById(R.id.picker_btn_done));
        TrackActivity track = screens.await(TrackActivity.class);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return track;
    }

    private DateTimePickerDialog2 picker(String phone) throws Exception {
        MainK7Activity main = openApplet(phone, "轨迹查询");
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof DateTimePickerDialog2) return (DateTimePickerDialog2) f;
        }
        throw new AssertionError("no time picker");
    }

    @Test
    public void lastDayTrack() throws Exception {
        String phone = seedUser();
        // three reports in the last day (the picker's first range), 0.01° of latitude (1.11 km) and 1 h apart
        int[] speeds = {30, 62, 45};
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        for (int i = 0; i < speeds.length; i++) {
            server.tracks().addReport(vehicle, json("latitude", CAR_LAT + 0.01 * i, "longitude", CAR_LNG, "speed", speeds[i],
                    "direction", 0, "report_time", "\"" + f.format(new Date(System.currentTimeMillis() - (4 - i) * 3600_000L)) + "\""));
        }
        DateTimePickerDialog2 picker = picker(phone);
        screens.click(picker.getView().findViewById(R.id.picker_btn_done));
        TrackActivity track = screens.await(TrackActivity.class);
        assertEquals("2.2", text(track, R.id.mileageTv));
        assertEquals("2", text(track, R.id.timeTv));
        assertEquals("62km/h", text(track, R.id.maxTv));
    }

    /** Turning the phone makes the track screen again: the new one shows the same trip. */
    @Test
    public void turnedTrackKeepsTrip() throws Exception {
        String phone = seedUser();
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        int[] speeds = {30, 62, 45};
        for (int i = 0; i < speeds.length; i++) {
            server.tracks().addReport(vehicle, json("latitude", CAR_LAT + 0.01 * i, "longitude", CAR_LNG, "speed", speeds[i],
                    "direction", 0, "report_time", "\"" + f.format(new Date(System.currentTimeMillis() - (4 - i) * 3600_000L)) + "\""));
        }
        DateTimePickerDialog2 picker = picker(phone);
        screens.click(picker.getView().findViewById(R.id.picker_btn_done));
        TrackActivity turned = screens.turn(screens.await(TrackActivity.class));
        assertEquals("62km/h", text(turned, R.id.maxTv));
    }

    /** Share (the track screen's button): the map's picture goes to the system's share chooser. */
    @Test
    public void shareTrack() throws Exception {
        TrackActivity track = trackToShare();
        screens.click(track.findViewById(R.id.shareFab));
        screens.waitFor(() -> !screens.leftTo.isEmpty(), 5000);
        Intent chooser = screens.leftTo.get(screens.leftTo.size() - 1);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("分享", String.valueOf(chooser.getCharSequenceExtra(Intent.EXTRA_TITLE)));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM) != null);
    }

    /** Share tapped while the map is still loading: the screen's picture still goes to the share chooser. */
    @Test
    public void shareBeforeMapLoaded() throws Exception {
        TrackActivity shown = trackToShare();
        // the same screen made afresh and resumed, the main looper not yet run: its map's loaded call has not come
        ActivityController<TrackActivity> track = Robolectric.buildActivity(TrackActivity.class, shown.getIntent())
                .create().start().postCreate(null).resume();
        int left = screens.leftTo.size();
        track.get().findViewById(R.id.shareFab).performClick();
        track.visible();
        screens.waitFor(() -> screens.leftTo.size() > left, 5000);
        assertEquals(Intent.ACTION_CHOOSER, screens.leftTo.get(screens.leftTo.size() - 1).getAction());
    }

    @Test
    public void endBeforeStartIsRefused() throws Exception {
        DateTimePickerDialog2 picker = picker(seedUser());
        Calendar end = (Calendar) picker.getmCalendarStart().clone();
        end.add(Calendar.HOUR_OF_DAY, -2);
        picker.setmCalendarEnd(end);
        screens.click(picker.getView().findViewById(R.id.picker_btn_done));
        assertEquals("结束时间不能小于或等于开始时间", ShadowToast.getTextOfLatestToast());
        assertTrue(picker.isAdded());
    }
}
