package older;

import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.brasaza.app.R;
import com.brasaza.app.map.ErrorInfoFragment;
import com.brasaza.app.map.MapActivity;
import com.brasaza.app.map.MapFragment;
import com.brasaza.app.main.MainActivity;

import org.junit.After;
import org.junit.Before;

import stubserver.Accounts;

/**
 * The old Baidu map (map.MapActivity) as the old home map opens it: a user whose vehicle's terminal reports it in
 * Beijing (the app shifts the report to the map's coordinates, by some 600 m), the phone located 0.14° north of it.
 */
public abstract class OldHomeMapCase extends OldCase {
    static final double CAR_LAT = 39.9087;
    static final double CAR_LNG = 116.3975;
    static final double PHONE_LAT = CAR_LAT + 0.14;
    private static int nextPhone = 10;

    protected int vehicle;
    protected Accounts.User user;

    @Before
    public void places() {
        System.setProperty("amap.location", PHONE_LAT + "," + CAR_LNG);
        System.setProperty("amap.places", PHONE_LAT + "|" + CAR_LNG + "|奥林匹克公园|北京市朝阳区北辰东路|北京市|北京市|朝阳区|北辰东路|15");
    }

    @After
    public void noPlaces() {
        System.clearProperty("amap.location");
        System.clearProperty("amap.places");
    }

    /** Puts the user with one vehicle (VIP: with a terminal that reports it) on the server and logs in on the old chain. */
    protected MainActivity loginWithVehicle(boolean vip) throws Exception {
        String phone = "1370002" + (1000 + nextPhone++);
        user = server.accounts().add("om" + phone, phone, "secret00");
        if (vip) {
            vehicle = server.vehicles().addVip(user, json("plate_number", "\"京B54321\"", "mileage", 12345000, "terminals", "[7]"));
            server.vehicles().position(vehicle, CAR_LAT, CAR_LNG);
        } else {
            vehicle = server.vehicles().addNormal(user, json("plate_number", "\"京B54321\"", "mileage", 12345000));
        }
        return oldLogIn(phone, "secret00");
    }

    /** Opens the map as the home map's tap on it does. */
    protected MapFragment openMap(MainActivity main) throws Exception {
        MapActivity.start(main);
        MapActivity map = screens.await(MapActivity.class);
        return (MapFragment) map.getSupportFragmentManager().findFragmentByTag(MapFragment.TAG);
    }

    /** Whether the map has a marker within tolerance (degrees) of the point. */
    protected static boolean markerAt(MapFragment map, double lat, double lng, double tolerance) {
        for (Overlay overlay : map.getBaiduMap().getOverlays()) {
            if (overlay instanceof Marker && Math.abs(((Marker) overlay).getPosition().latitude - lat) < tolerance
                    && Math.abs(((Marker) overlay).getPosition().longitude - lng) < tolerance) return true;
        }
        return false;
    }

    /** The map's error banner text, or null while the banner is hidden. */
    protected static String banner(MapFragment map) {
        Fragment info = map.getChildFragmentManager().findFragmentByTag(ErrorInfoFragment.TAG);
        if (!info.getView().findViewById(R.id.view_error_container).isShown()) return null;
        return ((TextView) info.getView().findViewById(R.id.textView_error)).getText().toString();
    }
}
