/*
 * Runs the old home map's toolbar in one test: after a log-in with a vehicle it waits for both
 * markers, taps the locate menu and checks the map centre, ticks the map-type and traffic boxes,
 * then taps the track icon and checks that the track screen receives that vehicle.
 */
package older;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.brasaza.app.R;
import com.brasaza.app.map.MapFragment;
import com.brasaza.app.map.TrackActivity;
import com.telmenex.klicenservice.model.Vehicle;

import org.junit.Test;

/**
 * The old Baidu map's tools: the locate menu centres the map on the vehicle, the status bar switches to the
 * satellite map with traffic, and the track tool opens the vehicle's track.
 */
public class OldMapToolbarTest extends OldHomeMapCase {

    @Test
    public void toolsLocateSwitchAndOpenTheTrack() throws Exception {
        MapFragment map = openMap(loginWithVehicle(true));
        // Both markers must be present before any tool is used: the car marker within 0.01 degrees
        // of its position and the phone marker within 1e-6, polled for up to 8 seconds.
        screens.waitFor(() -> markerAt(map, CAR_LAT, CAR_LNG, 0.01) && markerAt(map, PHONE_LAT, CAR_LNG, 1e-6), 8000);
        BaiduMap baiduMap = map.getBaiduMap();

        ViewGroup menu = (ViewGroup) map.getView().findViewById(R.id.menu);
        screens.click(menu.getChildAt(0));
        // The first tap is on the menu's first child; the locate item is the second child of the
        // menu's second child.
        screens.click(((ViewGroup) menu.getChildAt(1)).getChildAt(1));
        screens.waitFor(() -> Math.abs(baiduMap.getMapStatus().target.latitude - CAR_LAT) < 0.01, 5000);
        MapStatus status = baiduMap.getMapStatus();
        assertEquals(CAR_LAT, status.target.latitude, 0.01);
        assertEquals(CAR_LNG, status.target.longitude, 0.01);

        screens.click(map.getView().findViewById(R.id.checkbox_map_type));
        screens.click(map.getView().findViewById(R.id.checkbox_map_traffic));
        assertEquals(BaiduMap.MAP_TYPE_SATELLITE, baiduMap.getMapType());
        assertTrue(baiduMap.isTrafficEnabled());

        screens.click(map.getView().findViewById(R.id.imageView_track));
        TrackActivity track = screens.await(TrackActivity.class);
        assertEquals(vehicle, ((Vehicle) track.getIntent().getParcelableExtra("vehicle")).getId());
    }
}
