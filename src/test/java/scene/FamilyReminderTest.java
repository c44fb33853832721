/*
 * Drives the 家人提醒 service from the service tab through a first-use intro, a place picker and
 * saving a reminder. Before login it sets two `amap` system properties and seeds the server with
 * an account, a VIP vehicle and the service icon. The saved scene is read back from the server by
 * vehicle id. A reminder sent by the server is then expected to appear in the history, and a
 * second open goes straight to the saved reminder. The properties are cleared after each test.
 */
package scene;

import static community.CommunityTest.row;
import static community.CommunityTest.tappable;
import static community.CommunityTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.brasaza.app.R;
import com.brasaza.app.ui.maink7.MainK7Activity;
import com.brasaza.app.ui.scene.NoticeHistoryActivity;
import com.brasaza.app.ui.scene.SceneNoticeActivity;
import com.brasaza.app.ui.scene.SceneNoticeFirstLoadActivity;
import com.brasaza.app.ui.scene.SceneNoticeScopeActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import start.StartCase;
import stubserver.Accounts;

/** Service tab, "家人提醒": a reminder when the car leaves a place, and the reminders sent. */
public class FamilyReminderTest extends StartCase {

    /**
     * Runs after every test, whether it passed or failed, so the properties do not carry into
     * other tests in the same JVM.
     */
    @After
    public void nowhere() {
        System.clearProperty("amap.location");
        System.clearProperty("amap.places");
    }

    /**
     * The icon comes from the server after switching tabs, so the test waits up to 8000 ms for its
     * label. The tap goes to the label's tappable ancestor rather than to the text view.
     */
    private void openReminders(MainK7Activity main) throws Exception {
        screens.click(main.findViewById(R.id.ll_service));
        screens.waitFor(() -> withText(main.getWindow().getDecorView(), "家人提醒") != null, 8000);
        screens.click(tappable(withText(main, "家人提醒")));
    }

    @Test
    public void remindWhenLeaving() throws Exception {
        System.setProperty("amap.location", "39.9087,116.3975");
        // The first two fields repeat the location above, and the street "东长安街" is what the chosen
        // place must contain later.
        System.setProperty("amap.places", "39.9087|116.3975|天安门|东长安街|北京市|北京市");
        Accounts.User me = server.accounts().add("f13687000001", "13687000001", "secret00");
        int vehicle = server.vehicles().addVip(me, json("plate_number", "\"京D54321\""));
        // Seeds the icon so the service tab lists 家人提醒 for the logged-in user.
        server.mainScreen().addIcon(json("app_id", 13, "name", "\"家人提醒\"", "func_type", "\"service\"", "is_show", 1, "seq_common", 1));
        MainK7Activity main = loginByPhoneAndPassword("13687000001", "secret00");

        openReminders(main);
        // No reminder exists yet, so the intro screen opens first and its add button leads to the
        // editor.
        SceneNoticeFirstLoadActivity intro = screens.await(SceneNoticeFirstLoadActivity.class);
        screens.click(intro.findViewById(R.id.tv_scene_notice_add));
        SceneNoticeActivity notice = screens.await(SceneNoticeActivity.class);

        screens.click(notice.findViewById(R.id.ll_scene_notice_place));
        SceneNoticeScopeActivity scope = screens.await(SceneNoticeScopeActivity.class);
        // where the phone is now (the first entry, marked as such)
        screens.waitFor(() -> withText(scope.getWindow().getDecorView(), "[当前位置]") != null, 5000);
        // Picks the current-location row and the left option, then completes through the menu. The
        // editor then shows the place and the "离开时提醒" type.
        screens.click(row(withText(scope, "[当前位置]")));
        screens.click(scope.findViewById(R.id.tv_scene_notice_scope_left));
        shadowOf(scope).clickMenuItem(R.id.action_complete);
        screens.settle();
        String place = ((TextView) notice.findViewById(R.id.tv_scene_notice_place)).getText().toString();
        // The shown place keeps the street but drops the "[当前位置]" marker. This exact text must
        // later match the saved address.
        assertTrue(place, place.contains("东长安街") && !place.contains("[当前位置]"));
        assertEquals("离开时提醒", ((TextView) notice.findViewById(R.id.tv_scene_notice_type)).getText().toString());

        screens.type(notice.findViewById(R.id.et_scene_notice_phone), "13900001111");
        screens.click(notice.findViewById(R.id.tv_scene_notice_save));
        // Saving is asynchronous, so the test waits until exactly one scene is stored for the
        // vehicle.
        screens.waitFor(() -> server.scenes().of(vehicle).size() == 1, 5000);
        JsonObject scene = server.scenes().of(vehicle).get(0);
        assertEquals(place, scene.get("address").getAsString());
        assertEquals("离开时提醒", scene.get("remind_type").getAsString());
        assertEquals("13900001111", scene.get("phone").getAsString());
        // The saved latitude matches `amap.location` to within 1e-6.
        assertEquals(39.9087, scene.get("latitude").getAsDouble(), 1e-6);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());

        // Once set up, the applet opens the reminder itself, with what was saved; its history lists what was sent.
        notice.finish();
        // The server records a sent reminder for the saved scene's id, with a message built from
        // the place.
        server.scenes().remind(scene.get("id").getAsInt(), "您的车辆已离开" + place);
        openReminders(main);
        // With a reminder already saved, the applet skips the intro and opens the editor, which
        // fills the saved place after loading.
        SceneNoticeActivity again = screens.await(SceneNoticeActivity.class);
        screens.waitFor(() -> place.equals(((TextView) again.findViewById(R.id.tv_scene_notice_place)).getText().toString()), 5000);
        assertEquals(place, ((TextView) again.findViewById(R.id.tv_scene_notice_place)).getText().toString());
        screens.click(again.findViewById(R.id.tv_scene_notice_history));
        NoticeHistoryActivity history = screens.await(NoticeHistoryActivity.class);
        screens.waitFor(() -> withText(history.getWindow().getDecorView(), "您的车辆已离开" + place) != null, 5000);
        withText(history, "您的车辆已离开" + place);
    }
}
