package map;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.brasaza.app.R;
import com.brasaza.app.ui.maink7.MainK7Activity;
import com.brasaza.app.ui.map.TravelTraceActivity;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The network-change receiver: the live map polls the car only while it is in front; when the network comes back
 * while it is paused, it locates the car at once.
 */
public class ConnectivityTest extends MapCase {

    @Test
    public void networkBackRelocatesCar() throws Exception {
        MainK7Activity main = login(seedUser());
        View map = main.findViewById(R.id.map_view);
        long t = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        TravelTraceActivity trace = screens.await(TravelTraceActivity.class);
        screens.waitFor(() -> "北京市东城区东长安街".equals(text(trace, R.id.tv_location_address)), 5000);
        // the system pauses the screen (the user left it), which stops polling the car
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(trace);
        server.vehicles().position(vehicle, CAR_LAT + 0.046, CAR_LNG + 0.003);
        // the system's broadcast when the network comes back
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        screens.waitFor(() -> "北京市朝阳区北土城东路".equals(text(trace, R.id.tv_location_address)), 5000);
        assertEquals("北京市朝阳区北土城东路", text(trace, R.id.tv_location_address));
    }
}
