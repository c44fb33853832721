/*
 * Logs in a seeded user, waits for the Home screen's location text to name the located street,
 * opens the nearby applet, picks the gas station category and then searches the live map's
 * on-screen markers for one at the expected station position. Marker positions are compared as
 * "lat,lng" strings made by positions, so the expected value must be built with the same double
 * arithmetic and concatenation.
 */
package map;

import static org.junit.Assert.assertTrue;

import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.Marker;
import com.brasaza.app.R;
import com.brasaza.app.ui.maink7.MainK7Activity;
import com.brasaza.app.ui.map.SurroundServiceActivity;
import com.brasaza.app.ui.map.TravelTraceActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** J3: a nearby-service category finds its places within 3 km of the phone and shows them on the live map. */
public class NearbyTest extends MapCase {

    @Test
    public void gasStationsNearby() throws Exception {
        MainK7Activity main = login(seedUser());
        // the Home map has located the phone by now
        screens.waitFor(() -> ((android.widget.TextView) main.findViewById(R.id.tv_location)).getText().toString().contains("东长安街"), 5000);
        openAppletOn(main, "周边");
        SurroundServiceActivity nearby = screens.await(SurroundServiceActivity.class);
        tap(nearby, "加油站");
        TravelTraceActivity trace = screens.await(TravelTraceActivity.class);
        // The station sits 0.095° of latitude north of the car; contains compares whole strings,
        // not distances, so any difference in formatting fails the check.
        String station = (CAR_LAT + 0.095) + "," + CAR_LNG;
        // Markers are added asynchronously, so the list is re-read on each poll for up to 5 s.
        screens.waitFor(() -> positions(trace).contains(station), 5000);
        assertTrue(positions(trace).toString(), positions(trace).contains(station));
    }

    private static List<String> positions(TravelTraceActivity trace) {
        List<String> positions = new ArrayList<>();
        for (Marker m : ((TextureMapView) trace.findViewById(R.id.trace_map_view)).getMap().getMapScreenMarkers()) {
            positions.add(m.getPosition().latitude + "," + m.getPosition().longitude);
        }
        return positions;
    }
}
