/*
 * Logs a new account into the main screen and checks what happens without user action. The startup
 * sync reports the machine code and a location, and service contract notices and a home ad pop up.
 * The newbie guide steps through, a demo-vehicle notice appears for users without a VIP vehicle,
 * and a group link that launched the app leads to the group after login. Server state is set
 * before logging in, since these jobs run as the main screen starts. dialogTexts and shown read
 * Robolectric's record of shown dialogs to see which are open.
 */
package maink7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasaza.app.R;
import com.brasaza.app.ui.account.LoginActivity;
import com.brasaza.app.ui.group.GroupServiceDetailActivity;
import com.brasaza.app.ui.guide.WelcomeActivity;
import com.brasaza.app.ui.main.widget.HomeAdDialog;
import com.brasaza.app.ui.maink7.MainK7Activity;
import com.brasaza.app.ui.maink7.helper.ElectricServiceDialog;
import com.brasaza.app.ui.web.TBSWebViewActivity;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import start.Screens;
import start.StartCase;
import stubserver.Accounts;

/** What the main screen does on its own when a user logs in: sync, popups, guides, notices. */
public class StartUpJobsTest extends StartCase {

    /**
     * Static counter for unique phones, giving 13700000010, then 13700000011 and so on; the
     * contract notice test draws its number from it too.
     */
    private static int nextPhone = 10;

    private Accounts.User user;

    private MainK7Activity logIn(boolean vip) throws Exception {
        String phone = "137000000" + (nextPhone++);
        user = server.accounts().add("start" + phone, phone, "secret00");
        // Starting from 13700000010 the plate is 京B00010, the phone from its seventh character on.
        if (vip) server.vehicles().addVip(user, json("plate_number", "\"京B" + phone.substring(6) + "\"", "mileage", 1200));
        return loginByPhoneAndPassword(phone, "secret00");
    }

    /** The texts of the dialogs shown, the latest last. */
    static List<String> dialogTexts() {
        List<String> texts = new ArrayList<>();
        // Walks every dialog shown so far, in showing order, and keeps texts only of those still
        // open, so dismissed dialogs drop out.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) texts.addAll(Screens.texts(d.getWindow().getDecorView()));
        }
        return texts;
    }

    /** The dialog of the class that is showing, or null. */
    static <D extends Dialog> D shown(Class<D> type) {
        D found = null;
        // The loop does not stop at the first match: the last shown instance that is still open
        // wins, and null is given when none is open.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(d) && d.isShowing()) found = type.cast(d);
        }
        return found;
    }

    @Test
    public void startUpSyncSendsMachineCodeAndLocation() throws Exception {
        // Set before login so the location sent with the startup sync is built from them; they are
        // cleared in finally so later tests do not inherit this position.
        System.setProperty("amap.location", "31.2304,121.4737");
        System.setProperty("amap.places", "31.2304|121.4737|人民广场|上海市黄浦区人民大道|上海市|上海市|黄浦区|人民大道");
        try {
            logIn(true);
            // The location reaches the server some time after login, so the test waits for it.
            screens.waitFor(() -> server.mainScreen().lastLocation(user) != null, 5000);
        } finally {
            System.clearProperty("amap.location");
            System.clearProperty("amap.places");
        }
        // The machine code sent during startup is kept on the account.
        assertEquals("0123456789abcdef", user.machineCode);
        JsonObject location = server.mainScreen().lastLocation(user).getAsJsonObject();
        // The city comes from the place entry set above.
        assertEquals("上海市", location.get("city").getAsString());
        assertEquals(user.username, location.get("username").getAsString());
    }

    @Test
    public void serviceContractNoticesPopUpOneAfterAnother() throws Exception {
        String phone = "137000000" + (nextPhone++);
        user = server.accounts().add("start" + phone, phone, "secret00");
        int vehicle = server.vehicles().addVip(user, json("plate_number", "\"京C00001\""));
        // Two contract notices for the same VIP vehicle, set before login so the startup fetch
        // finds both.
        int first = server.mine().contract(user, vehicle, "服务合同已生效", "您的车联网服务已开通");
        int second = server.mine().contract(user, vehicle, "服务即将到期", "请及时续费");
        loginByPhoneAndPassword(phone, "secret00");
        screens.waitFor(() -> dialogTexts().contains("服务合同已生效"), 5000);
        assertTrue(dialogTexts().toString(), dialogTexts().contains("您的车联网服务已开通"));
        // Both notices are marked read on the server while only the first is on screen.
        assertTrue(server.mine().popupRead(first) && server.mine().popupRead(second));

        // Cancelling the first contract dialog brings up the second.
        screens.click(shown(ElectricServiceDialog.class).findViewById(R.id.tv_cancel_view));
        assertTrue(dialogTexts().toString(), dialogTexts().contains("服务即将到期"));
    }

    @Test
    public void homePopupAdOpensItsPage() throws Exception {
        // Both the cover photo and the target page are paths on the test server.
        server.ads().popupAd(json("title", "\"春季保养季\"", "cover_photo", "\"" + server.url() + "/none.jpg\"",
                "url", "\"" + server.url() + "/spring\"", "type", 1));
        logIn(true);
        screens.waitFor(() -> shown(HomeAdDialog.class) != null, 5000);
        // Tapping the ad image opens the web screen, whose URL extra must be the ad's url.
        screens.click(shown(HomeAdDialog.class).findViewById(R.id.home_ad));
        TBSWebViewActivity web = screens.await(TBSWebViewActivity.class);
        assertEquals(server.url() + "/spring", web.getIntent().getStringExtra(com.brasaza.app.ui.common.BaseWebActivity.EXTRA_URL));
    }

    @Test
    public void newbieGuideShowsThreeStepsOnce() throws Exception {
        MainK7Activity main = logIn(true);
        ViewGroup content = main.findViewById(android.R.id.content);
        List<Integer> steps = new ArrayList<>();
        // Up to four rounds: three guide steps are expected, and a fourth round lets an extra step
        // show up in the list and fail the comparison.
        for (int i = 0; i < 4; i++) {
            screens.settle();
            // The guide is added as the last child of the content view; once it is gone, the last
            // child is something else and the loop stops.
            View guide = content.getChildAt(content.getChildCount() - 1);
            if (!guide.getClass().getName().contains("NewbieGuide")) break;
            // The step is identified by its arrow image, the guide's first child.
            ImageView arrow = (ImageView) ((ViewGroup) guide).getChildAt(0);
            steps.add(shadowOf(arrow.getDrawable()).getCreatedFromResId());
            long t = SystemClock.uptimeMillis();
            // A down and up touch at (10, 10) advances the guide to its next step.
            guide.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
            guide.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
        }
        assertEquals(java.util.Arrays.asList(R.drawable.ic_guide_k7_home3, R.drawable.ic_guide_k7_home1, R.drawable.ic_guide_k7_home2), steps);
    }

    @Test
    public void demoVehicleNoticeForAUserWithoutVipVehicle() throws Exception {
        logIn(false);
        // Without a VIP vehicle a demo-vehicle dialog appears on its own after login.
        screens.waitFor(() -> dialogTexts().toString().contains("演示车"), 5000);
        assertTrue(dialogTexts().toString(), dialogTexts().toString().contains("当前车辆为演示车"));
        // button1 is the positive button of a platform alert dialog; pressing it must close the
        // dialog.
        screens.click(ShadowDialog.getLatestDialog().findViewById(android.R.id.button1));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aGroupLinkThatStartsTheAppJoinsTheGroupOnceLoggedIn() throws Exception {
        // The group leader has an account of its own, and create gives the group's code, which the
        // link carries as service_code.
        String code = server.groups().create(server.accounts().add("lead13700000099", "13700000099", "secret00"), true);
        String phone = "137000000" + (nextPhone++);
        server.accounts().add("start" + phone, phone, "secret00");
        notFirstRun();
        Application app = RuntimeEnvironment.getApplication();
        // Opens the welcome screen with a view intent, as the link would; FLAG_ACTIVITY_NEW_TASK
        // is needed because the application context is not an activity.
        app.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://link.example/Telmenex/im?service_code=" + code))
                .setClass(app, WelcomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        // The link leads to login first; after the password login the group opens without more
        // taps.
        passwordOnPhoneTab(screens.await(LoginActivity.class), phone, "secret00");
        GroupServiceDetailActivity detail = screens.await(GroupServiceDetailActivity.class);
        assertEquals("密码：" + code, ((TextView) detail.findViewById(R.id.tv_group_service_detail_password)).getText().toString());
        // Two members: the leader and the user who followed the link.
        assertEquals(2, server.groups().members(code));
    }
}
