package map;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brasaza.app.R;
import com.brasaza.app.ui.applet.model.Applet;
import com.brasaza.app.ui.applet.util.AppletNaviUtils;
import com.brasaza.app.ui.maink7.MainK7Activity;

import org.junit.After;
import org.junit.Before;

import start.StartCase;
import stubserver.Accounts;

/**
 * A user with a VIP vehicle whose terminal reports it in Beijing, the phone located 0.09° (10 km) north of it, and
 * the places the map stand-ins answer from.
 */
public abstract class MapCase extends StartCase {
    static final double CAR_LAT = 39.9087;
    static final double CAR_LNG = 116.3975;
    private static int nextPhone = 10;

    protected Accounts.User user;
    protected int vehicle;

    @Before
    public void places() {
        System.setProperty("amap.location", (CAR_LAT + 0.09) + "," + CAR_LNG);
        System.setProperty("amap.places", CAR_LAT + "|" + CAR_LNG + "|天安门广场|北京市东城区东长安街|北京市|北京市|东城区|东长安街|1;"
                + (CAR_LAT + 0.09) + "|" + CAR_LNG + "|奥林匹克公园|北京市朝阳区北辰东路|北京市|北京市|朝阳区|北辰东路|15;"
                + (CAR_LAT + 0.095) + "|" + CAR_LNG + "|中石化加油站|北京市朝阳区北辰西路|北京市|北京市|朝阳区|北辰西路|8;"
                + (CAR_LAT + 0.046) + "|" + (CAR_LNG + 0.003) + "|北土城公园|北京市朝阳区北土城东路|北京市|北京市|朝阳区|北土城东路|2");
    }

    @After
    public void noPlaces() {
        System.clearProperty("amap.location");
        System.clearProperty("amap.places");
    }

    /** Puts the user and the vehicle on the server (before logging in). */
    protected String seedUser() {
        String phone = "1370001" + (1000 + nextPhone++);
        user = server.accounts().add("map" + phone, phone, "secret00");
        vehicle = server.vehicles().addVip(user, json("plate_number", "\"京B54321\"", "mileage", 12000,
                "vehicle_type", "{\"brand\":\"大众\",\"brand_imagepath\":\"\"}", "serial_name", "\"帕萨特\"", "motor", false, "is_installed", true));
        server.vehicles().position(vehicle, CAR_LAT, CAR_LNG);
        return phone;
    }

    protected MainK7Activity login(String phone) throws Exception {
        return loginByPhoneAndPassword(phone, "secret00");
    }

    /** Logs in and taps the applet on the Service tab (the default grid: the server offers no other). */
    protected MainK7Activity openApplet(String phone, String name) throws Exception {
        MainK7Activity main = login(phone);
        openAppletOn(main, name);
        return main;
    }

    protected void openAppletOn(MainK7Activity main, String name) throws Exception {
        screens.click(main.findViewById(R.id.ll_service));
        screens.waitFor(() -> find(main.getWindow().getDecorView(), name) != null, 8000);
        tap(main, name);
    }

    /**
     * Logs in and opens an applet the Service grid does not list (no catalogue entry maps to it): through the
     * applet navigation the grid's taps go to.
     */
    protected MainK7Activity openApplet(String phone, int appletId) throws Exception {
        MainK7Activity main = login(phone);
        Applet applet = new Applet();
        applet.setId(appletId);
        AppletNaviUtils.navi(main, applet);
        screens.settle();
        return main;
    }

    /** Taps the shown text as a finger would: the nearest view around it that listens to clicks. */
    protected void tap(Activity activity, String text) throws Exception {
        View v = find(activity.getWindow().getDecorView(), text);
        if (v == null) throw new AssertionError("no \"" + text + "\" on " + activity.getClass().getSimpleName());
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        screens.click(v);
    }

    static View find(View view, String text) {
        if (!view.isShown()) return null;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
