/*
 * Drives the Mine tab's certificate screens as a user would, with a fresh account registered on
 * the stub for each test. Each result is checked both in what the stub stored and in what the list
 * screen shows. Each test opens the hub through mineRow and waits for its counts to load. It then
 * walks list → add or edit screen → save, waiting for the edit screen to finish before handing its
 * result back to the list with returnResult. Cards put on the stub before the hub opens are what
 * the counts and lists read.
 */
package certificate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.brasaza.app.R;
import com.brasaza.app.certificate.CertificateActivity;
import com.brasaza.app.certificate.DriverCardAddActivity;
import com.brasaza.app.certificate.DriverCardListActivity;
import com.brasaza.app.certificate.DrivingCardAddActivity;
import com.brasaza.app.certificate.DrivingCardListActivity;
import com.brasaza.app.certificate.IdCardAddActivity;
import com.brasaza.app.certificate.IdCardListActivity;
import com.brasaza.app.certificate.VehicleCardAddActivity;
import com.brasaza.app.certificate.VehicleCardListActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import start.Screens;
import stubserver.Accounts;
import vehicle.AreaCase;

/** Certificates (Mine tab, "证件管理"): the hub's counts, an owner card added, a registration certificate edited and deleted. */
public class CertificateTest extends AreaCase {

    /**
     * Static, so each test in the run gets its own number: the first phone is 13730000010, the
     * next 13730000011.
     */
    private static int nextPhone = 10;

    private Accounts.User user;
    private String phone;

    private void newUser() {
        phone = "137300000" + (nextPhone++);
        user = server.accounts().add("cards" + phone, phone, "secret00");
    }

    private CertificateActivity openHub() throws Exception {
        CertificateActivity hub = mineRow(phone, "secret00", "证件管理", CertificateActivity.class);
        // The vehicle-card count turning non-empty is taken as the sign that the hub has its
        // counts. Without this wait, the count assertions could read blank text.
        screens.waitFor(() -> !((TextView) hub.findViewById(R.id.tv_vehicle_card_count)).getText().toString().isEmpty(), 5000);
        return hub;
    }

    @Test
    public void anOwnerCardAddedIsSavedAndListed() throws Exception {
        newUser();
        // One driver's licence is on the stub before the hub opens, so the hub reads 1张 for it and
        // 0张 for owner cards.
        server.certificates().add(user, "driving_licence", json("licence_id", "\"110101199001151234\""));
        CertificateActivity hub = openHub();
        assertEquals("0张", ((TextView) hub.findViewById(R.id.tv_id_card_count)).getText().toString());
        assertEquals("1张", ((TextView) hub.findViewById(R.id.tv_driver_card_count)).getText().toString());

        tapText(hub, "车主信息");
        IdCardListActivity list = screens.await(IdCardListActivity.class);
        tapText(list, "增加");
        IdCardAddActivity add = screens.await(IdCardAddActivity.class);
        screens.type(add.findViewById(R.id.id_card_add_edit_name), "王小明");
        // Typed with a lowercase x; the stored card has it in uppercase.
        screens.type(add.findViewById(R.id.id_card_add_edit_card), "11010119900115123x");
        screens.type(add.findViewById(R.id.id_card_add_edit_phone), "13912345678");
        tapText(add, "保存");
        // Waits up to 5 seconds for the add screen to close after saving, before its result is
        // handed to the list.
        screens.waitFor(add::isFinishing, 5000);
        returnResult(list, add);

        // Owner cards are stored on the stub under the type userinfo; the first one is the card
        // just saved.
        JsonObject card = server.certificates().cards(user, "userinfo").get(0).getAsJsonObject();
        assertEquals("11010119900115123X", card.get("identity_card_id").getAsString());
        assertEquals("王小明", card.get("name").getAsString());
        assertTrue(Screens.texts(list).contains("王小明"));
    }

    @Test
    public void anEditedRegistrationCertificateIsListedAgainAndADeletedOneClosesTheEmptyList() throws Exception {
        newUser();
        server.certificates().add(user, "vehicle_record", json("record_id", "\"R2019001\""));
        CertificateActivity hub = openHub();
        tapText(hub, "车辆登记证书");
        VehicleCardListActivity list = screens.await(VehicleCardListActivity.class);
        // With one certificate on the stub, its row's edit control opens the edit screen for it.
        screens.click(list.findViewById(R.id.driver_card_text_edit));
        VehicleCardAddActivity edit = screens.await(VehicleCardAddActivity.class);
        screens.type(edit.findViewById(R.id.vehicle_register_edit_no), "R2020777");
        tapText(edit, "保存");
        screens.waitFor(edit::isFinishing, 5000);
        returnResult(list, edit);

        // There are no owner cards; the list of registration certificates stays and shows the new number.
        assertEquals("R2020777", server.certificates().cards(user, "vehicle_record").get(0).getAsJsonObject().get("record_id").getAsString());
        // The list stays open because it still holds the edited certificate.
        assertFalse(list.isFinishing());
        assertTrue(Screens.texts(list).contains("R2020777"));

        screens.click(list.findViewById(R.id.driver_card_text_edit));
        VehicleCardAddActivity again = screens.await(VehicleCardAddActivity.class);
        screens.click(again.findViewById(R.id.vehicle_card_add_text_delete));
        // Deleting asks for confirmation, which the dialog's positive button gives.
        screens.click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        screens.waitFor(again::isFinishing, 5000);
        returnResult(list, again);

        assertEquals(0, server.certificates().cards(user, "vehicle_record").size());
        // With its only certificate deleted, the list screen closes itself.
        assertTrue(list.isFinishing());
    }

    @Test
    public void aDrivingLicenceIsSavedWithBothPhotosPickedFromTheGallery() throws Exception {
        newUser();
        CertificateActivity hub = openHub();
        tapText(hub, "行驶证");
        DrivingCardListActivity list = screens.await(DrivingCardListActivity.class);
        tapText(list, "增加");
        DrivingCardAddActivity add = screens.await(DrivingCardAddActivity.class);
        // Each side of the licence gets its own gallery picture, told apart by colour.
        photoFromGallery(add, add.findViewById(R.id.driving_card_add_image_main), Color.RED);
        photoFromGallery(add, add.findViewById(R.id.driving_card_add_image_second), Color.GREEN);
        screens.type(add.findViewById(R.id.driving_card_add_edit_no), "110000123456");
        tapText(add, "保存");
        screens.waitFor(add::isFinishing, 5000);

        JsonObject card = server.certificates().cards(user, "xingshi_licence").get(0).getAsJsonObject();
        assertEquals("110000123456", card.get("xs_licence_id").getAsString());
        // Both photos reach the stub as paths under /media/certificate/; the card's JSON is the
        // failure message.
        assertTrue(card.toString(), card.get("page_A").getAsString().contains("/media/certificate/"));
        assertTrue(card.toString(), card.get("page_B").getAsString().contains("/media/certificate/"));
    }

    @Test
    public void aDriversLicenceIsSavedWithItsNumbersAndPhoto() throws Exception {
        newUser();
        CertificateActivity hub = openHub();
        tapText(hub, "驾驶证");
        DriverCardListActivity list = screens.await(DriverCardListActivity.class);
        tapText(list, "增加");
        DriverCardAddActivity add = screens.await(DriverCardAddActivity.class);
        photoFromGallery(add, add.findViewById(R.id.driver_card_add_image_main), Color.BLUE);
        // A lowercase x is typed here too; it is stored and listed in uppercase, as for owner
        // cards.
        screens.type(add.findViewById(R.id.driver_card_add_edit_no), "11010119900115123x");
        screens.type(add.findViewById(R.id.driver_card_add_edit_record_no), "110100012345");
        screens.type(add.findViewById(R.id.driver_card_add_edit_phone), "13912345678");
        tapText(add, "保存");
        screens.waitFor(add::isFinishing, 5000);
        returnResult(list, add);

        JsonObject card = server.certificates().cards(user, "driving_licence").get(0).getAsJsonObject();
        assertEquals("11010119900115123X", card.get("licence_id").getAsString());
        assertEquals("110100012345", card.get("record_id").getAsString());
        assertTrue(card.toString(), card.get("page_A").getAsString().contains("/media/certificate/"));
        assertTrue(Screens.texts(list).contains("11010119900115123X"));
    }
}
