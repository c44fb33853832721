package map;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;

import com.brasaza.app.R;
import com.brasaza.app.ui.applet.util.AppletConfig;
import com.brasaza.app.ui.maink7.MainK7Activity;
import com.brasaza.app.ui.map.RouteAMapActivity;
import com.brasaza.app.ui.map.RouteActivity;
import com.brasaza.app.ui.map.SearchMainActivity;

import org.junit.Test;

/**
 * J12: route navigation (opened by its applet id): the start is my location, walking is picked, the end picked on
 * the place picker (the car's location) comes back to the route screen, which then plans the walk on the route map
 * and shows its distance and time.
 */
public class RouteTest extends MapCase {

    @Test
    public void routeToTheCar() throws Exception {
        RouteActivity route = openRoute();
        assertEquals("我的位置", text(route, R.id.route_text_start_location));
        screens.click(route.findViewById(R.id.route_radio_walk));
        screens.click(route.findViewById(R.id.route_linear_end_location));
        SearchMainActivity picker = screens.await(SearchMainActivity.class);
        screens.click(picker.findViewById(R.id.search_main_ll_car_location));
        RouteAMapActivity map = screens.await(RouteAMapActivity.class);
        assertEquals("靓车位置", text(route, R.id.route_text_end_location));
        // walking, 5 km/h: the car, its GPS fix put on the AMap grid (39.9101, 116.4037), is 9.87 km from me
        screens.waitFor(() -> map.findViewById(R.id.biking_info_distance) != null, 5000);
        assertEquals("9.86公里", text(map, R.id.biking_info_distance));
        assertEquals("1小时59分钟", text(map, R.id.biking_info_time));
    }

    /** A planned route is kept in the route screen's history, whose last row clears it. */
    @Test
    public void routeHistoryIsClearedFromItsLastRow() throws Exception {
        RouteActivity route = openRoute();
        screens.click(route.findViewById(R.id.route_linear_end_location));
        screens.click(screens.await(SearchMainActivity.class).findViewById(R.id.search_main_ll_car_location));
        screens.await(RouteAMapActivity.class).finish();
        assertEquals(route, screens.await(RouteActivity.class));
        RecyclerView history = (RecyclerView) route.findViewById(R.id.route_recycler_history);
        screens.waitFor(() -> history.getAdapter().getItemCount() == 2, 5000);
        tap(route, "清除历史记录");
        screens.waitFor(() -> history.getAdapter().getItemCount() == 1, 5000);
        assertEquals(1, history.getAdapter().getItemCount());
    }

    /** Logs in, waits for the Home map to locate the phone and the car, and opens route navigation by its applet id. */
    private RouteActivity openRoute() throws Exception {
        MainK7Activity main = login(seedUser());
        screens.waitFor(() -> ((android.widget.TextView) main.findViewById(R.id.tv_location)).getText().toString().contains("东长安街"), 5000);
        com.brasaza.app.ui.applet.model.Applet applet = new com.brasaza.app.ui.applet.model.Applet();
        applet.setId(AppletConfig.APPLET_ID_LINE_NAVIGATION);
        com.brasaza.app.ui.applet.util.AppletNaviUtils.navi(main, applet);
        return screens.await(RouteActivity.class);
    }
}
