/*
 * Tests vehicle sharing opened from the Service tab, on a tall screen set by the h2400dp
 * qualifier. openSharing puts a sharing icon on the stub server, logs in, opens the Service tab,
 * waits for the icon's text and taps it. One test has the owner share a VIP vehicle with a phone;
 * the other opens the page as the user who was given a share. Views are found by their text
 * through CommunityTest's withText and tappable helpers.
 */
package share;

import static community.CommunityTest.tappable;
import static community.CommunityTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.TextView;

import com.brasaza.app.R;
import com.brasaza.app.ui.maink7.MainK7Activity;
import com.brasaza.app.ui.vehicleShare.VehicleShareActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import start.StartCase;
import stubserver.Accounts;

/** Service tab, "车辆共享": the owner shares a VIP vehicle with a phone; that phone's user receives it (a tall screen shows the whole form). */
@Config(qualifiers = "h2400dp")
public class VehicleShareTest extends StartCase {

    private VehicleShareActivity openSharing(String phone) throws Exception {
        // The icon is added before log-in so it is on the server when the Service tab asks for its
        // icons. func_type "service" places it on that tab and is_show 1 shows it.
        server.mainScreen().addIcon(json("app_id", 11, "name", "\"车辆共享\"", "func_type", "\"service\"", "is_show", 1, "seq_common", 1));
        MainK7Activity main = loginByPhoneAndPassword(phone, "secret00");
        screens.click(main.findViewById(R.id.ll_service));
        // The icon text appears only after the tab's data arrives, so the test polls the decor
        // view before tapping.
        screens.waitFor(() -> withText(main.getWindow().getDecorView(), "车辆共享") != null, 8000);
        screens.click(tappable(withText(main, "车辆共享")));
        return screens.await(VehicleShareActivity.class);
    }

    @Test
    public void shareWithAPhone() throws Exception {
        Accounts.User owner = server.accounts().add("s13686000001", "13686000001", "secret00");
        int vehicle = server.vehicles().addVip(owner, json("plate_number", "\"京B66666\""));
        VehicleShareActivity share = openSharing("13686000001");
        // nothing received: "my share" opens, with the VIP vehicle
        screens.waitFor(() -> withText(share.getWindow().getDecorView(), "京B66666") != null, 8000);
        withText(share, "京B66666");

        // share the position; the owner's own phone is refused
        screens.click(share.findViewById(R.id.switch_location));
        // The owner's own number is entered first, so the share button must refuse it with a toast
        // and leave the vehicle's share list empty.
        screens.type(share.findViewById(R.id.et_phone), "13686000001");
        screens.click(share.findViewById(R.id.btn_share));
        assertEquals("不可添加自己的账号", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.sharing().phones(vehicle).size());
        Thread.sleep(1000); // the button takes one tap a second

        screens.type(share.findViewById(R.id.et_phone), "13686000002");
        screens.click(share.findViewById(R.id.btn_share));
        // The share counts as made once the server lists exactly one phone. positionShared being
        // true shows the location switch tapped earlier was sent with it.
        screens.waitFor(() -> server.sharing().phones(vehicle).size() == 1, 8000);
        assertEquals("13686000002", server.sharing().phones(vehicle).get(0));
        assertEquals(true, server.sharing().positionShared(vehicle));
        withText(share, "13686000002");
    }

    @Test
    public void receivedShare() throws Exception {
        Accounts.User owner = server.accounts().add("s13686000003", "13686000003", "secret00");
        server.accounts().add("s13686000004", "13686000004", "secret00");
        int vehicle = server.vehicles().addVip(owner, json("plate_number", "\"京C12345\""));
        // The share is stored on the server before the receiving user logs in. The page then opens
        // on the received share, headed with the owner's phone.
        server.sharing().share(owner, vehicle, false, "13686000004");
        VehicleShareActivity share = openSharing("13686000004");
        screens.waitFor(() -> withText(share.getWindow().getDecorView(), "京C12345") != null, 8000);
        assertNotNull(withText(share, "车主13686000003的共享信息"));
    }
}
