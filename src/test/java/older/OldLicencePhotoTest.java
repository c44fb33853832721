/*
 * Tests the certificate screens against the stub server's certificate, vehicle and violation
 * stores. The first test uploads a licence photo from the gallery, sees it listed both on the
 * server and in the list, then deletes it with a long press. The two order tests walk from the
 * vehicle list to a vehicle, then through "一键处理" into CertificateChooseActivity. They pick cards
 * there and read the resulting order back from the server by the id that PeccancyPayActivity
 * received. The last test points the back-end URL at an unreachable port and restores it in a
 * finally block.
 */
package older;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;

import com.brasaza.app.R;
import com.brasaza.app.certificate.CertificateChooseActivity;
import com.brasaza.app.certificate.DriverLicenseActivity;
import com.brasaza.app.certificate.IdCardActivity;
import com.brasaza.app.ui.maink7.MainK7Activity;
import com.brasaza.app.violation.PeccancyPayActivity;
import com.brasaza.app.violation.PeccancyVehicleActivity;
import com.brasaza.app.violation.PeccancyVehiclesActivity;
import com.google.gson.JsonObject;
import com.telmenex.base.http.BackendUrl;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import start.Screens;
import stubserver.Accounts;
import vehicle.AreaCase;

/** The old licence-photo screens, on the certificate cards: a driver's licence photo, and ordering a fine with the chosen ID and licence. */
public class OldLicencePhotoTest extends AreaCase {

    @Test
    public void aDriversLicencePhotoIsUploadedListedAndDeleted() throws Exception {
        Accounts.User user = server.accounts().add("lp13687000001", "13687000001", "secret00");
        MainK7Activity main = loginByPhoneAndPassword("13687000001", "secret00");
        DriverLicenseActivity.launch(main, 1);
        DriverLicenseActivity licences = screens.await(DriverLicenseActivity.class);
        RecyclerView list = licences.findViewById(R.id.recycler_view);
        // With no cards stored, the list holds a single row; that row is child 0, which takes the
        // gallery photo below.
        screens.waitFor(() -> list.getChildCount() == 1, 5000);

        // The blue image is chosen from the gallery through row 0, which starts the upload.
        photoFromGallery(licences, list.getChildAt(0), Color.BLUE);
        // Both conditions are needed: the server must hold the card and the list must have redrawn
        // with it, giving two rows.
        screens.waitFor(() -> server.certificates().cards(user, "driving_licence").size() == 1 && list.getChildCount() == 2, 8000);
        JsonObject card = server.certificates().cards(user, "driving_licence").get(0).getAsJsonObject();
        // The stored front page points under "/media/certificate/", so the upload went through the
        // server's media path and not a local file.
        assertTrue(card.toString(), card.get("page_A").getAsString().contains("/media/certificate/"));

        // a long press on the photo offers to delete it
        list.getChildAt(0).performLongClick();
        screens.click(ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button));
        // After the delete, both the server and the list are back to their state before the
        // upload: no cards and one row.
        screens.waitFor(() -> server.certificates().cards(user, "driving_licence").size() == 0 && list.getChildCount() == 1, 8000);
    }

    @Test
    public void aFineIsOrderedWithTheChosenIdCardAndDriversLicence() throws Exception {
        Accounts.User user = server.accounts().add("lp13687000002", "13687000002", "secret00");
        // The VIN "LSVAB5678" and engine number "E9900" are the values the order rule's field
        // lengths apply to.
        server.vehicles().addVip(user, json("plate_number", "\"京N70002\"", "vin", "\"LSVAB5678\"", "engine_number", "\"E9900\"",
                "brand", json("name", "\"奥迪\""), "series", json("name", "\"A4L\""), "type", json("name", "\"40 TFSI\"")));
        server.violations().addQueryRule("京", 4, 4);
        // Unlike the next test's rule, this one carries "driver_url", and the screen then demands
        // a driver's licence as well as an ID card before it will order.
        server.violations().addOrderRule("北京", json("carnumber", 99, "carcode", 99, "carengine", 4, "carowner_id", 18, "driver_url", 1));
        // Status "0" with CanProcess "1" makes the violation processable, which shows the "一键处理"
        // button; "S7001" is the code the order later carries as `peccancy_item_number`.
        server.mainScreen().addViolation("京N70002", json("Time", "\"2024-03-05 08:30:00\"", "Location", "\"长安街\"", "Reason", "\"闯红灯\"",
                "Count", "\"200\"", "Degree", "\"6\"", "Status", "\"0\"", "CanProcess", "\"1\"", "UniqueCode", "\"U7001\"", "SecondaryUniqueCode", "\"S7001\""));
        server.certificates().add(user, "userinfo", json("identity_card_id", "\"110101199001151234\""));
        // The id the server gives the licence card is kept so it can be compared with the order's
        // `driver_license_pic`.
        int licence = server.certificates().add(user, "driving_licence", json("licence_id", "\"110101199001151234\""));

        MainK7Activity main = loginByPhoneAndPassword("13687000002", "secret00");
        PeccancyVehiclesActivity.launch(main);
        PeccancyVehiclesActivity vehicles = screens.await(PeccancyVehiclesActivity.class);
        screens.waitFor(() -> Screens.texts(vehicles).contains("京N70002"), 8000);
        tapText(vehicles, "京N70002");
        PeccancyVehicleActivity vehicle = screens.await(PeccancyVehicleActivity.class);
        screens.waitFor(() -> Screens.texts(vehicle).contains("一键处理"), 8000);
        tapText(vehicle, "一键处理");
        CertificateChooseActivity choose = screens.await(CertificateChooseActivity.class);

        // the rule asks for an ID card and a driver's licence: none chosen yet, no order
        tapText(choose, "完成");
        // Tapping "完成" with nothing chosen raises only this toast and opens no pay screen.
        assertEquals("请完善证件信息", ShadowToast.getTextOfLatestToast());

        screens.click(choose.findViewById(R.id.id_card_container));
        IdCardActivity idCards = screens.await(IdCardActivity.class);
        // The 18-digit ID number is shown masked: its first 3 and last 4 digits stay, and the 11
        // digits between become asterisks.
        screens.waitFor(() -> Screens.texts(idCards).contains("110***********1234"), 8000);
        tapText(idCards, "110***********1234");
        // `returnResult` carries the picker's result back to the choose screen, which is how the
        // chosen card reaches it.
        returnResult(choose, idCards);

        screens.click(choose.findViewById(R.id.driving_license_container));
        DriverLicenseActivity licences = screens.await(DriverLicenseActivity.class);
        RecyclerView list = licences.findViewById(R.id.recycler_view);
        // Two rows appear: the stored licence card and the row for adding a new photo. As in the
        // first test, child 0 is the card.
        screens.waitFor(() -> list.getChildCount() == 2, 8000);
        screens.click(list.getChildAt(0));
        returnResult(choose, licences);

        tapText(choose, "完成");
        PeccancyPayActivity pay = screens.await(PeccancyPayActivity.class);
        // The pay screen receives the order id as an Intent extra; 0 is returned only if the extra
        // is absent.
        JsonObject order = server.violations().order(pay.getIntent().getIntExtra(PeccancyPayActivity.EXTRA_ORDER_ID, 0));
        assertEquals("110101199001151234", order.get("id_number").getAsString());
        // The order refers to the licence by its card id, as a string.
        assertEquals(String.valueOf(licence), order.get("driver_license_pic").getAsString());
        assertEquals("S7001", order.get("peccancy_item_number").getAsString());
    }

    /** The owner's ID number is cut to the rule's ID-number length, not to the VIN's. */
    @Test
    public void anOrderKeepsTheIdNumberToItsOwnLength() throws Exception {
        Accounts.User user = server.accounts().add("lp13687000003", "13687000003", "secret00");
        server.vehicles().addVip(user, json("plate_number", "\"京N70003\"", "vin", "\"LSVAB5678\"", "engine_number", "\"E9900\"",
                "brand", json("name", "\"奥迪\""), "series", json("name", "\"A4L\""), "type", json("name", "\"40 TFSI\"")));
        server.violations().addQueryRule("京", 4, 4);
        // Here "carcode" is 6 and the rule has no "driver_url", so only the ID card is asked for.
        server.violations().addOrderRule("北京", json("carnumber", 99, "carcode", 6, "carengine", 4, "carowner_id", 18));
        server.mainScreen().addViolation("京N70003", json("Time", "\"2024-03-05 08:30:00\"", "Location", "\"长安街\"", "Reason", "\"闯红灯\"",
                "Count", "\"200\"", "Degree", "\"6\"", "Status", "\"0\"", "CanProcess", "\"1\"", "UniqueCode", "\"U7003\"", "SecondaryUniqueCode", "\"S7003\""));
        server.certificates().add(user, "userinfo", json("identity_card_id", "\"110101199001151234\""));

        MainK7Activity main = loginByPhoneAndPassword("13687000003", "secret00");
        PeccancyVehiclesActivity.launch(main);
        PeccancyVehiclesActivity vehicles = screens.await(PeccancyVehiclesActivity.class);
        screens.waitFor(() -> Screens.texts(vehicles).contains("京N70003"), 8000);
        tapText(vehicles, "京N70003");
        PeccancyVehicleActivity vehicle = screens.await(PeccancyVehicleActivity.class);
        screens.waitFor(() -> Screens.texts(vehicle).contains("一键处理"), 8000);
        tapText(vehicle, "一键处理");
        CertificateChooseActivity choose = screens.await(CertificateChooseActivity.class);
        screens.click(choose.findViewById(R.id.id_card_container));
        IdCardActivity idCards = screens.await(IdCardActivity.class);
        screens.waitFor(() -> Screens.texts(idCards).contains("110***********1234"), 8000);
        tapText(idCards, "110***********1234");
        returnResult(choose, idCards);

        tapText(choose, "完成");
        PeccancyPayActivity pay = screens.await(PeccancyPayActivity.class);
        JsonObject order = server.violations().order(pay.getIntent().getIntExtra(PeccancyPayActivity.EXTRA_ORDER_ID, 0));
        assertEquals("110101199001151234", order.get("id_number").getAsString());
        // The nine-character VIN "LSVAB5678" is cut to its last 6 characters, "AB5678". The ID
        // number keeps all 18 digits, since "carowner_id" is 18.
        assertEquals("AB5678", order.get("carcode").getAsString());
    }

    /** The back end can't be reached: the ID card and licence lists close their progress dialogs and say so. */
    @Test
    public void aListThatFailsToLoadClosesItsProgressDialog() throws Exception {
        server.accounts().add("lp13687000004", "13687000004", "secret00");
        MainK7Activity main = loginByPhoneAndPassword("13687000004", "secret00");
        // Nothing listens on port 1 of the loopback address, so every request from the two lists
        // fails.
        System.setProperty(BackendUrl.PROPERTY, "http://127.0.0.1:1");
        try {
            IdCardActivity.launch(main, 1);
            IdCardActivity idCards = screens.await(IdCardActivity.class);
            // The latest dialog right after the screen opens is its progress dialog; it is
            // captured before the failure can dismiss it.
            Dialog cardsProgress = ShadowDialog.getLatestDialog();
            screens.waitFor(() -> !cardsProgress.isShowing(), 5000);
            assertFalse(cardsProgress.isShowing());
            assertEquals("取得证件照失败。", ShadowToast.getTextOfLatestToast());

            // Clearing the toast means the next assertion cannot pass on the ID-card screen's
            // toast.
            ShadowToast.reset();
            DriverLicenseActivity.launch(idCards, 1);
            screens.await(DriverLicenseActivity.class);
            Dialog licencesProgress = ShadowDialog.getLatestDialog();
            screens.waitFor(() -> !licencesProgress.isShowing(), 5000);
            assertFalse(licencesProgress.isShowing());
            assertEquals("取得证件照失败。", ShadowToast.getTextOfLatestToast());
        } finally {
            // Restoring the URL in finally keeps later tests in the same process pointed at the
            // stub server, even when an assertion fails.
            System.setProperty(BackendUrl.PROPERTY, server.url());
        }
    }
}
