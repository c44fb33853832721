/*
 * Logs in, taps the Home map to open the live map, and checks the vehicle panel's address, plate,
 * distance and speed texts once the address has arrived.
 */
package map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.brasaza.app.R;
import com.brasaza.app.ui.maink7.MainK7Activity;
import com.brasaza.app.ui.map.TravelTraceActivity;

import org.junit.Test;

/** J1: the Home map opens the live map; its panel shows the car's address, distance and speed. */
public class TravelTraceTest extends MapCase {

    @Test
    public void homeMapShowsVehiclePanel() throws Exception {
        MainK7Activity main = login(seedUser());
        View map = main.findViewById(R.id.map_view);
        // The real uptime clock is used for the event times, so the DOWN and the UP are 50 ms
        // apart at the current time.
        long t = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        TravelTraceActivity trace = screens.await(TravelTraceActivity.class);
        screens.waitFor(() -> "北京市东城区东长安街".equals(text(trace, R.id.tv_location_address)), 5000);
        assertEquals("北京市东城区东长安街", text(trace, R.id.tv_location_address));
        assertEquals("京B54321", text(trace, R.id.tv_vehicle_plate));
        // Distance is matched loosely: 9.0 to 9.9 km with one decimal, or 10 km with an optional
        // decimal, so "距离：9.9km", "距离：10km" and "距离：10.3km" all pass.
        assertTrue(text(trace, R.id.tv_distance), text(trace, R.id.tv_distance).matches("距离：(9\\.\\d|10(\\.\\d)?)km"));
        assertEquals("速度：0km/h", text(trace, R.id.tv_speed));
    }
}
