/*
 * Starts the older navigation screen directly with an Intent whose destination extra is a Place,
 * then reads and taps the navigation bar's menu through reflection, since its label and hit
 * rectangle are private fields. The first test needs the map service to have a location before the
 * menu shows the start label. The second checks that the recreated activity keeps the destination
 * title and the menu label.
 */
package map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.widget.TextView;

import com.brasaza.app.R;

import com.telmenex.mapservice.MapService;
import com.telmenex.mapservice.Place;
import com.telmenex.mapservice.search.NaviActivity;
import com.telmenex.navigationbar.base.NavigationBar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The old Baidu navigation (mapservice.search.NaviActivity), started by an Intent with the car's place as the
 * destination: once the map service has located the phone, "开始导航" opens the navigator, whose route plan fails
 * here (the navigation stand-in has no route server), which it says and closes.
 */
public class OldNaviTest extends MapCase {

    @Test
    public void startingNavigationPlansTheRoute() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Place car = new Place();
        car.setTitle("车辆位置");
        car.setLatitude(CAR_LAT);
        car.setLongitude(CAR_LNG);
        app.startActivity(new Intent(app, NaviActivity.class).putExtra("destination", car)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        NaviActivity navi = screens.await(NaviActivity.class);
        MapService.requestMyLocation(navi);
        // MapService.myLocation is static state, so the wait polls that field rather than anything
        // on the activity.
        screens.waitFor(() -> MapService.myLocation != null, 5000);
        assertNotNull("not located", MapService.myLocation);
        NavigationBar bar = navi.getNavigationBar();
        screens.waitFor(() -> "开始导航".equals(ReflectionHelpers.getField(bar, "mMenuText")), 5000);
        assertEquals("开始导航", ReflectionHelpers.getField(bar, "mMenuText"));
        Rect menu = ReflectionHelpers.getField(bar, "mMenuRect");
        // A single ACTION_UP is dispatched at the centre of the private menu rectangle, with no
        // ACTION_DOWN before it; the test relies on the bar treating that as a tap on its menu.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, menu.centerX(), menu.centerY(), 0));

        screens.waitFor(() -> "路线规划失败".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals("路线规划失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTurnedScreenKeepsTheDestination() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The place carries only a title and no coordinates, because after the turn only the shown
        // title and the menu label are checked.
        Place car = new Place();
        car.setTitle("车辆位置");
        app.startActivity(new Intent(app, NaviActivity.class).putExtra("destination", car)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        NaviActivity navi = screens.turn(screens.await(NaviActivity.class));
        assertEquals("车辆位置", ((TextView) navi.findViewById(R.id.fragment_map_navi_tv_input_destination)).getText().toString());
        assertEquals("开始导航", ReflectionHelpers.getField(navi.getNavigationBar(), "mMenuText"));
    }
}
