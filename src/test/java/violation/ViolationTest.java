/*
 * Before each test, adds a new account on the stub server with one VIP vehicle and two violation
 * records, then drives the app from login through the Service tab into the query screen. Each test
 * starts at openQuery and polls the screen or the server before it asserts, because the screens
 * fill in asynchronously.
 */
package violation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.brasaza.app.R;
import com.brasaza.app.ui.maink7.MainK7Activity;
import com.brasaza.app.ui.violation.ViolationHistoryActivity;
import com.brasaza.app.ui.violation.ViolationLocationActivity;
import com.brasaza.app.ui.violation.ViolationQueryActivity;
import com.brasaza.app.ui.violation.fragment.ViolationVehicleFragment;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import start.Screens;
import stubserver.Accounts;
import vehicle.AreaCase;

/** The violation query of a VIP vehicle (Service tab applet "违章查询"): counts, once a day, history, a violation on the map. */
public class ViolationTest extends AreaCase {

    /**
     * Moves on at every setup while the class stays loaded, so tests that follow one another
     * register different phones and plates, e.g. 10 gives 13720000010.
     */
    private static int nextPhone = 10;
    private String phone;

    @Before
    public void vipVehicleWithViolations() {
        phone = "137200000" + (nextPhone++);
        Accounts.User user = server.accounts().add("violation" + phone, phone, "secret00");
        // The plate reuses the phone's digits from index 6 on: 13720000010 gives 京N00010, which
        // the card test later looks for.
        String plate = "京N" + phone.substring(6);
        server.vehicles().addVip(user, json("plate_number", "\"" + plate + "\"", "vin", "\"LSVAB1234\"", "engine_number", "\"E7788\""));
        // Only this record carries coordinates, and these are the ones the map test expects to see
        // shifted.
        server.mainScreen().addViolation(plate, json("Time", "\"2024-03-05 08:30:00\"", "Location", "\"长安街\"", "Reason", "\"闯红灯\"",
                "Count", "\"200\"", "Degree", "\"6\"", "latitude", 39.9087, "longitude", 116.3975));
        // Together with the record above, this gives 2 violations, a fine of 200 + 50 = 250 and
        // points of 6 + 0 = 6, as the first test asserts.
        server.mainScreen().addViolation(plate, json("Time", "\"2023-11-20 17:05:00\"", "Location", "\"三环路\"", "Reason", "\"违章停车\"",
                "Count", "\"50\"", "Degree", "\"0\""));
    }

    /**
     * Waits up to 5 s for the applet's label to appear, because the Service tab fills in after the
     * click.
     */
    private ViolationQueryActivity openQuery() throws Exception {
        MainK7Activity main = loginByPhoneAndPassword(phone, "secret00");
        screens.click(main.findViewById(R.id.ll_service));
        screens.waitFor(() -> Screens.texts(main).contains("违章查询"), 5000);
        tapText(main, "违章查询");
        return screens.await(ViolationQueryActivity.class);
    }

    /**
     * An id that names a view other than a TextView fails here with a ClassCastException.
     */
    private static String text(ViolationVehicleFragment card, int id) {
        return ((TextView) view(card, id)).getText().toString();
    }

    @Test
    public void queryShowsCountsFineAndPointsAndUsesTodaysQuery() throws Exception {
        ViolationQueryActivity query = openQuery();
        screens.click(query.findViewById(R.id.tv_query));
        ViolationVehicleFragment card = fragment(query, ViolationVehicleFragment.class);
        // The card's count arrives only after the query returns, so the test polls for it before
        // asserting.
        screens.waitFor(() -> "2".equals(text(card, R.id.tv_violation)), 5000);

        assertEquals("2", text(card, R.id.tv_violation));
        assertEquals("250", text(card, R.id.tv_fine));
        assertEquals("6", text(card, R.id.tv_deduction));
        assertTrue(Screens.texts(query).contains("闯红灯"));
        TextView button = query.findViewById(R.id.tv_query);
        // One query spends the day's allowance: the button's label changes to this and the button
        // is disabled.
        assertEquals("今日查询次数\n已用完", button.getText().toString());
        assertFalse(button.isEnabled());
    }

    @Test
    public void historyListsTheViolationsByYear() throws Exception {
        ViolationQueryActivity query = openQuery();
        screens.click(view(fragment(query, ViolationVehicleFragment.class), R.id.tv_subscribe));
        ViolationHistoryActivity history = screens.await(ViolationHistoryActivity.class);
        screens.waitFor(() -> Screens.texts(history).contains("违章停车"), 5000);

        List<String> texts = Screens.texts(history);
        // Each year's header comes above its own records, with the newest year first; the whole
        // list of texts is the failure message.
        assertTrue(texts.toString(), texts.indexOf("2024") < texts.indexOf("闯红灯"));
        assertTrue(texts.toString(), texts.indexOf("闯红灯") < texts.indexOf("2023"));
        assertTrue(texts.toString(), texts.indexOf("2023") < texts.indexOf("违章停车"));
    }

    @Test
    public void aRecordShowsWhereTheViolationHappened() throws Exception {
        ViolationQueryActivity query = openQuery();
        screens.click(query.findViewById(R.id.tv_query));
        screens.waitFor(() -> Screens.texts(query).contains("闯红灯"), 5000);
        tapText(query, "闯红灯");
        ViolationLocationActivity location = screens.await(ViolationLocationActivity.class);
        // Markers appear only after the screen opens, so the test polls the map until one shows.
        screens.waitFor(() -> !((MapView) location.findViewById(R.id.map_view)).getMap().getMapScreenMarkers().isEmpty(), 5000);

        // The marker is where the record's GPS position lies on the map's (GCJ-02) grid: some hundred metres off.
        List<Marker> markers = ((MapView) location.findViewById(R.id.map_view)).getMap().getMapScreenMarkers();
        assertEquals(2, markers.size());
        LatLng at = markers.get(0).getPosition();
        // A tolerance of 0.0005 degrees is small next to the shift of about 0.0014 and 0.0063 from
        // the record's 39.9087, 116.3975.
        assertEquals(39.9101, at.latitude, 0.0005);
        assertEquals(116.4038, at.longitude, 0.0005);
    }

    @Test
    public void turningTheScreenKeepsTheVehicleCard() throws Exception {
        ViolationQueryActivity query = openQuery();
        screens.waitFor(() -> Screens.texts(query).contains("京N" + phone.substring(6)), 5000);

        // the screen turns: the system builds the query screen again from its saved state
        Bundle state = new Bundle();
        // performSaveInstanceState is not public, so it is called by reflection to fill the bundle
        // as the system would.
        ReflectionHelpers.callInstanceMethod(Activity.class, query, "performSaveInstanceState",
                ReflectionHelpers.ClassParameter.from(Bundle.class, state));
        // A second instance is created with the same intent from the saved bundle, and the check
        // below reads the fragment of this new activity.
        ViolationQueryActivity turned = Robolectric.buildActivity(ViolationQueryActivity.class, query.getIntent()).setup(state).get();
        screens.settle();

        assertEquals("京N" + phone.substring(6), text(fragment(turned, ViolationVehicleFragment.class), R.id.tv_plat_num));
    }
}
