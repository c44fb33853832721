/*
 * Launches the walk-route screen from the login screen and records every activity opened
 * afterwards. Two valid places open the route screen, which stays in front and unfinished. A null
 * destination shows a toast and opens nothing.
 */
package olderroutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.telmenex.amapservice.WalkRouteCalculateActivity;
import com.telmenex.mapservice.Place;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import start.StartCase;

/** The AMap route-calculation screens: a walk is planned between two places. */
public class RouteCalculateTest extends StartCase {

    @Test
    public void walkRouteIsPlanned() throws Exception {
        List<Activity> opened = new ArrayList<>();
        Activity host = toLogin();
        // Set after `toLogin`, so only screens opened by the route launch are recorded.
        screens.onOpen = opened::add;
        WalkRouteCalculateActivity.launch(host, new Place(39.90, 116.40), new Place(39.91, 116.41));
        screens.settle();
        assertTrue(opened.get(0) instanceof WalkRouteCalculateActivity);
        // The screen is still open after settling, so it did not reject the two places and finish.
        assertFalse(opened.get(0).isFinishing());
        assertEquals(opened.get(0), screens.current());
    }

    @Test
    public void noDestinationOpensNothing() throws Exception {
        List<Activity> opened = new ArrayList<>();
        Activity host = toLogin();
        screens.onOpen = opened::add;
        // A missing destination must be caught before any screen starts.
        WalkRouteCalculateActivity.launch(host, new Place(39.90, 116.40), null);
        screens.settle();
        assertEquals("无法导航，请重新选择目的地", ShadowToast.getTextOfLatestToast());
        assertTrue(opened.isEmpty());
    }
}
