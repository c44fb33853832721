/*
 * Logs in, taps the Home map with a DOWN/UP pair to open the live map, opens search from the
 * title's right action, types a query and taps the named result, then reads the live map's markers
 * as "lat,lng" strings. It then reopens search from the live map's search field and empties the
 * text to check that the pick is listed in the history.
 */
package map;

import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.Marker;
import com.brasaza.app.R;
import com.brasaza.app.ui.maink7.MainK7Activity;
import com.brasaza.app.ui.map.SearchActivity;
import com.brasaza.app.ui.map.TravelTraceActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** J2: the live map's place search finds places of the phone's city and shows the picked one on the map. */
public class SearchTest extends MapCase {

    @Test
    public void searchAndPick() throws Exception {
        MainK7Activity main = login(seedUser());
        View map = main.findViewById(R.id.map_view);
        map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // The UP is stamped 50 ms after the DOWN at the same point (1,1), which makes a short tap
        // rather than a drag.
        map.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 1, 1, 0));
        TravelTraceActivity trace = screens.await(TravelTraceActivity.class);
        screens.click(trace.findViewById(R.id.title_action_right));
        SearchActivity search = screens.await(SearchActivity.class);
        screens.type((EditText) search.findViewById(R.id.search_edit_key), "加油站");
        screens.waitFor(() -> find(search.getWindow().getDecorView(), "中石化加油站") != null, 5000);
        tap(search, "中石化加油站");
        // Markers are read right after settle without a waitFor, so the picked place's marker has
        // to be on the map by then.
        screens.settle();
        List<String> positions = new ArrayList<>();
        for (Marker m : ((TextureMapView) trace.findViewById(R.id.trace_map_view)).getMap().getMapScreenMarkers()) {
            positions.add(m.getPosition().latitude + "," + m.getPosition().longitude);
        }
        // The expected position is 0.095° north of the car, built with the same double
        // concatenation as the collected strings.
        assertTrue(positions.toString(), positions.contains((CAR_LAT + 0.095) + "," + CAR_LNG));

        // the picked place is in the search history, shown while the search text is empty
        screens.click(trace.findViewById(R.id.search_text_key));
        SearchActivity again = screens.await(SearchActivity.class);
        // Typing an empty string puts the field in its empty state, where the history is listed.
        screens.type((EditText) again.findViewById(R.id.search_edit_key), "");
        screens.waitFor(() -> find(again.getWindow().getDecorView(), "中石化加油站") != null, 3000);
        assertTrue(start.Screens.texts(again).toString(), find(again.getWindow().getDecorView(), "中石化加油站") != null);
    }
}
