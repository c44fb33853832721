/*
 * Tests for the old violation query, from the list of vehicles to the screen for one vehicle. Each
 * test adds a VIP vehicle, a query rule for the 京 prefix and violations keyed by plate, then logs
 * in and launches the vehicles list. The list sums each vehicle's violations into a count, a fine
 * and a deduction, and the detail screen shows the same sums without units. The second test checks
 * that reopening the list shows the sums from the first query even after a new violation is added.
 */
package older;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.brasaza.app.R;
import com.brasaza.app.ui.maink7.MainK7Activity;
import com.brasaza.app.violation.PeccancyVehicleActivity;
import com.brasaza.app.violation.PeccancyVehiclesActivity;

import org.junit.Test;

import java.util.Arrays;

import start.Screens;
import stubserver.Accounts;
import vehicle.AreaCase;

/** The old violation query, started as the old home toolbar starts it: each vehicle's totals, then one vehicle's. */
public class OldViolationQueryTest extends AreaCase {

    @Test
    public void vehiclesTotalsThenOneVehicle() throws Exception {
        Accounts.User user = server.accounts().add("vq13686000001", "13686000001", "secret00");
        server.vehicles().addVip(user, json("plate_number", "\"京N60001\"", "vin", "\"LSVAB1234\"", "engine_number", "\"E7788\"",
                "brand", json("name", "\"奥迪\""), "series", json("name", "\"A4L\""), "type", json("name", "\"40 TFSI\"")));
        // The query rule is registered before login, alongside the violations for the plate
        // "京N60001".
        server.violations().addQueryRule("京", 4, 4);
        server.mainScreen().addViolation("京N60001", json("Time", "\"2024-03-05 08:30:00\"", "Location", "\"长安街\"", "Reason", "\"闯红灯\"",
                "Count", "\"200\"", "Degree", "\"6\""));
        server.mainScreen().addViolation("京N60001", json("Time", "\"2023-11-20 17:05:00\"", "Location", "\"三环路\"", "Reason", "\"违章停车\"",
                "Count", "\"50\"", "Degree", "\"0\""));

        MainK7Activity main = loginByPhoneAndPassword("13686000001", "secret00");
        PeccancyVehiclesActivity.launch(main);
        PeccancyVehiclesActivity vehicles = screens.await(PeccancyVehiclesActivity.class);
        // The totals arrive after the query finishes. 200 + 50 gives "250元", two records give
        // "2次", and degrees 6 + 0 give "6分".
        screens.waitFor(() -> Screens.texts(vehicles).contains("250元"), 8000);
        assertTrue(Screens.texts(vehicles).containsAll(Arrays.asList("京N60001", "2次", "250元", "6分")));

        tapText(vehicles, "京N60001");
        PeccancyVehicleActivity vehicle = screens.await(PeccancyVehicleActivity.class);
        // The detail screen loads its own totals, so the test waits until the fine reads "250"
        // before checking the count of 2 and the deduction of 6.
        screens.waitFor(() -> "250".equals(((TextView) vehicle.findViewById(R.id.fine)).getText().toString()), 8000);
        assertEquals("2", ((TextView) vehicle.findViewById(R.id.violation)).getText().toString());
        assertEquals("6", ((TextView) vehicle.findViewById(R.id.deduction)).getText().toString());
    }

    /** The list opened again shows the totals it kept from the first query and does not ask again. */
    @Test
    public void vehiclesTotalsAreKeptForTheNextVisit() throws Exception {
        Accounts.User user = server.accounts().add("vq13686000002", "13686000002", "secret00");
        server.vehicles().addVip(user, json("plate_number", "\"京N60002\"", "vin", "\"LSVAB5678\"", "engine_number", "\"E8899\"",
                "brand", json("name", "\"奥迪\""), "series", json("name", "\"A6L\""), "type", json("name", "\"45 TFSI\"")));
        server.violations().addQueryRule("京", 4, 4);
        server.mainScreen().addViolation("京N60002", json("Time", "\"2024-04-01 09:00:00\"", "Location", "\"西单\"", "Reason", "\"闯红灯\"",
                "Count", "\"200\"", "Degree", "\"6\""));

        MainK7Activity main = loginByPhoneAndPassword("13686000002", "secret00");
        PeccancyVehiclesActivity.launch(main);
        PeccancyVehiclesActivity vehicles = screens.await(PeccancyVehiclesActivity.class);
        screens.waitFor(() -> Screens.texts(vehicles).contains("200元"), 8000);
        // Finishing and settling closes the first list completely, so the second launch opens a
        // new screen.
        vehicles.finish();
        screens.settle();

        // Added after the first query. If the list queried again, it would show "250元" and "2次"
        // instead of the kept "200元" and "1次".
        server.mainScreen().addViolation("京N60002", json("Time", "\"2024-05-01 09:00:00\"", "Location", "\"东单\"", "Reason", "\"违章停车\"",
                "Count", "\"50\"", "Degree", "\"0\""));
        PeccancyVehiclesActivity.launch(main);
        PeccancyVehiclesActivity again = screens.await(PeccancyVehiclesActivity.class);
        // Accepts either total so the wait does not time out when a new query is made. The
        // assertion below then tells the two cases apart.
        screens.waitFor(() -> Screens.texts(again).contains("200元") || Screens.texts(again).contains("250元"), 8000);
        screens.settle();
        // The first argument prints every text on the screen when the check fails.
        assertTrue(Screens.texts(again).toString(), Screens.texts(again).containsAll(Arrays.asList("京N60002", "1次", "200元", "6分")));
    }
}
