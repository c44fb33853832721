/*
 * Walks through the Service tab's grids the way a user does. The server offers applets under app
 * ids; a new user with one installed VIP vehicle logs in and switches to the Service tab; each
 * applet is found by its label, tapped, and the screen it opens is awaited. Data a screen shows,
 * such as an alarm rule, a followed WeChat name or a day report, is put on the server before
 * log-in and then awaited on the opened screen. `close` finishes a screen and settles, so the next
 * applet is tapped on the tab.
 */
package maink7;

import static community.CommunityTest.tappable;
import static community.CommunityTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.SwitchCompat;
import android.widget.TextView;

import com.brasaza.app.R;
import com.brasaza.app.setting.AlarmSettingActivity;
import com.brasaza.app.ui.account.WxServiceActivity;
import com.brasaza.app.ui.data.DataActivity;
import com.brasaza.app.ui.help.UseHelpActivity;
import com.brasaza.app.ui.main.DataFragment;
import com.brasaza.app.ui.maink7.MainK7Activity;
import com.brasaza.app.ui.web.TBSWebViewActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;

import start.Screens;
import start.StartCase;
import stubserver.Accounts;

/** The Service tab's other applets, tapped one after another as a user does: each opens its screen with what it loads. */
public class ServiceAppletsTest extends StartCase {

    /**
     * Static, so phone numbers keep counting across the tests: 13800000010, then 13800000011, and
     * so on.
     */
    private static int nextPhone = 10;

    private String phone;
    private Accounts.User user;
    private int vehicle;
    private MainK7Activity main;

    /** The server offers the applet in the grid ("service" or "safe"). */
    private void offer(int appId, String name, String grid) {
        // The sequence number reuses the app id, so each offered applet gets its own position in
        // the grid.
        server.mainScreen().addIcon(json("app_id", appId, "name", "\"" + name + "\"", "func_type", "\"" + grid + "\"", "is_show", 1, "seq_common", appId));
    }

    private void newUser() {
        phone = "138000000" + (nextPhone++);
        // The user is kept so that the tests can put WeChat and other data on the server for it
        // before log-in.
        user = server.accounts().add("applet" + phone, phone, "secret00");
        // The vehicle id is kept because the alarm rule and the day report are put on the server
        // under it.
        vehicle = server.vehicles().addVip(user, json("plate_number", "\"苏E" + phone.substring(6) + "\"", "is_installed", true, "motor", false));
    }

    private void logInToServiceTab() throws Exception {
        // Service-tab applets are only looked for after log-in has reached Main and the tab has
        // been switched.
        main = loginByPhoneAndPassword(phone, "secret00");
        screens.click(main.findViewById(R.id.ll_service));
    }

    /** Taps the applet on the Service tab and gives the screen it opens. */
    private <T extends Activity> T open(String applet, Class<T> screen) throws Exception {
        // Waits up to 8 s for the label, because the grid fills only once the server's list has
        // come back.
        screens.waitFor(() -> withText(main.getWindow().getDecorView(), applet) != null, 8000);
        screens.click(tappable(withText(main, applet)));
        return screens.await(screen);
    }

    /** Back to the Service tab. */
    private void close(Activity screen) throws Exception {
        // Settling after `finish` puts the Service tab back in front before the next applet is
        // looked up.
        screen.finish();
        screens.settle();
    }

    @Test
    public void serviceGridAppletsOpenHelpAndTheInspectionPage() throws Exception {
        offer(7, "帮助中心", "service");
        offer(5, "车辆代审", "service");
        newUser();
        logInToServiceTab();

        // The help centre is the help area's screen (its lists are tested there).
        close(open("帮助中心", UseHelpActivity.class));

        TBSWebViewActivity page = open("车辆代审", TBSWebViewActivity.class);
        String url = page.getIntent().getStringExtra("EXTRA_URL");
        // The inspection page's URL has to carry the plate and then the phone as query parameters,
        // e.g. "&plateNumber=苏E00010&phoneNumber=13800000010&".
        assertTrue(url, url.contains("&plateNumber=苏E" + phone.substring(6) + "&phoneNumber=" + phone + "&"));
    }

    @Test
    public void anAppletOfAnUnknownAppIdLeavesTheLaterOnesListed() throws Exception {
        // App id 23 is offered first, with seq_common 1; the applet after it must still be listed,
        // so one unknown id does not stop the rest.
        server.mainScreen().addIcon(json("app_id", 23, "name", "\"新应用\"", "func_type", "\"service\"", "is_show", 1, "seq_common", 1));
        offer(8, "附近商家", "service");
        newUser();
        logInToServiceTab();
        screens.waitFor(() -> Screens.texts(main).contains("附近商家"), 8000);
        assertTrue(Screens.texts(main).contains("附近商家"));
    }

    @Test
    public void securityGridAppletsOpenRemindersWeChatAndDrivingData() throws Exception {
        offer(10, "车辆提醒", "safe");
        offer(16, "微信推送", "safe");
        offer(20, "行车数据", "safe");
        newUser();
        // Turns on the tired-driving switch in the vehicle's alarm rule, so the reminder screen
        // has to show that switch checked.
        server.settings().alarmRule(vehicle).addProperty("tired_driving_switch", true);
        server.weChat().follow(user, "微信小苏");
        Calendar first = Calendar.getInstance();
        // The day report is dated the first day of the current month.
        first.set(Calendar.DAY_OF_MONTH, 1);
        server.mainScreen().addDayReport(vehicle, json("intraday_date", "\"" + new SimpleDateFormat("yyyy-MM-dd").format(first.getTime()) + "\"",
                "intraday_mileage", 25.0, "drive_seconds", 3600, "max_speed", 70, "average_speed", 25, "rapid_acceleration", 1,
                "rapid_deceleration", 0, "rapid_turn", 0));
        logInToServiceTab();

        AlarmSettingActivity alarm = open("车辆提醒", AlarmSettingActivity.class);
        SwitchCompat tired = alarm.findViewById(R.id.alarm_setting_switch_tired_driving);
        screens.waitFor(tired::isChecked, 5000);
        assertTrue(tired.isChecked());
        close(alarm);

        WxServiceActivity wx = open("微信推送", WxServiceActivity.class);
        TextView name = wx.findViewById(R.id.tv_name);
        screens.waitFor(() -> "微信小苏".equals(name.getText().toString()), 5000);
        assertEquals("微信小苏", name.getText().toString());
        close(wx);

        DataActivity data = open("行车数据", DataActivity.class);
        TextView mileage = view(fragment(data, DataFragment.class), R.id.data_content_tv_driving_mileage);
        // The report's intraday_mileage of 25.0 is expected to show as "25", without a decimal
        // part.
        screens.waitFor(() -> "25".equals(mileage.getText().toString()), 5000);
        assertEquals("25", mileage.getText().toString());
    }
}
