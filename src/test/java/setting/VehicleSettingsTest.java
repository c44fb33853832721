/*
 * Tests the vehicle reminder and privacy settings reached from the Mine tab, for a user with a VIP
 * vehicle on the stub server. mine creates the account and the vehicle, keeps the vehicle id in
 * the vehicle field, logs in and opens the Mine tab. Each test then changes a switch or a picker
 * and reads the saved rule back from the server by that id. Some reminders need the user to follow
 * the WeChat service account on the server first; without that, turning one on brings up a dialog
 * instead of saving. Screen turns go through screens.turn, which returns the recreated activity.
 */
package setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.widget.TextView;

import com.brasaza.app.R;
import com.brasaza.app.setting.AlarmSettingActivity;
import com.brasaza.app.setting.ConcealSettingActivity;
import com.brasaza.app.setting.setting_detail.AlarmSettingNoLimitActivity;
import com.brasaza.app.setting.setting_detail.AlarmSettingTiredDrivingActivity;
import com.brasaza.app.setting.setting_detail.AlarmTimeDialogFragment;
import com.brasaza.app.setting.setting_detail.AlarmTiredDialogFragment;
import com.brasaza.app.setting.widget.ConcealPasswordDialog;
import com.brasaza.app.ui.maink7.MainK7Activity;
import com.google.gson.JsonObject;
import com.telmenex.customwidget.SampleWheelView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import start.StartCase;
import stubserver.Accounts;

/** The Mine tab's 车辆提醒 (reminder rules of the VIP vehicle) and 隐私设置 (trip display, privacy PIN). */
public class VehicleSettingsTest extends StartCase {

    /**
     * Id the stub server gave the VIP vehicle made by mine; alarmRule and privacy look saved
     * settings up by it. Every test calls mine first, so the field holds the current test's
     * vehicle.
     */
    private int vehicle;

    /** A user with a VIP vehicle, logged in, on the Mine tab. */
    private MainK7Activity mine(String phone) throws Exception {
        Accounts.User u = server.accounts().add("vip" + phone, phone, "secret00");
        // The plate is "京B" plus the phone from index 6 on, e.g. "13900000541" gives "京B00541".
        // The escaped quotes make the value a JSON string.
        vehicle = server.vehicles().addVip(u, json("plate_number", "\"京B" + phone.substring(6) + "\""));
        MainK7Activity main = loginByPhoneAndPassword(phone, "secret00");
        screens.click(main.findViewById(R.id.ll_mine));
        return main;
    }

    @Test
    public void tiredDrivingIsRemindedAfterTheHoursPicked() throws Exception {
        MainK7Activity main = mine("13900000541");
        // Reminders go out through the WeChat service account, which the user follows.
        server.weChat().follow(server.accounts().byPhone("13900000541"), "微信541");
        screens.click(main.findViewById(R.id.include_remind));
        AlarmSettingActivity alarm = screens.await(AlarmSettingActivity.class);
        SwitchCompat tired = alarm.findViewById(R.id.alarm_setting_switch_tired_driving);
        // The switch saves tired_driving_switch as soon as it is tapped. The test waits for the
        // server flag before opening the detail page.
        screens.click(tired);
        screens.waitFor(() -> server.settings().alarmRule(vehicle).get("tired_driving_switch").getAsBoolean(), 5000);
        assertTrue(server.settings().alarmRule(vehicle).get("tired_driving_switch").getAsBoolean());

        screens.click(alarm.findViewById(R.id.alarm_setting_linear_tired_driving));
        AlarmSettingTiredDrivingActivity detail = screens.await(AlarmSettingTiredDrivingActivity.class);
        screens.click(detail.findViewById(R.id.tired_driving_linear_customer));
        AlarmTiredDialogFragment picker = fragment(detail, AlarmTiredDialogFragment.class);
        ((SampleWheelView) view(picker, R.id.alarm_picker_day)).setValue(5);
        // With the wheel set to 5, confirming shows 6 hours and the rule saves 6, so the wheel
        // value sits one below the hours.
        screens.click(view(picker, R.id.btn_confirm));
        assertEquals("6小时连续行驶", ((TextView) detail.findViewById(R.id.tired_driving_text_customer_time)).getText().toString());
        // The title bar's menu saves the page, which then finishes. A custom value was picked, so
        // tired_driving_default must be false.
        screens.click(detail.findViewById(R.id.titlebar_one_linear_menu));
        screens.waitFor(detail::isFinishing, 5000);
        JsonObject rule = server.settings().alarmRule(vehicle);
        assertEquals(6, rule.get("tired_driving").getAsInt());
        assertFalse(rule.get("tired_driving_default").getAsBoolean());
        assertEquals("修改提醒设置成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void plateLimitIsRemindedOnTheDayPicked() throws Exception {
        pickTheSameDayAndSave(plateLimitDetail("13900000543"));
    }

    /** Turned before the day is picked, the page still saves it to the rule. */
    @Test
    public void aTurnedPlateLimitPageStillSaves() throws Exception {
        // screens.turn recreates the page before a day is picked. The same steps then must still
        // work on the new instance.
        pickTheSameDayAndSave(screens.turn(plateLimitDetail("13900000547")));
    }

    /** Turns the plate-limit reminder on from the Mine tab and opens its page. */
    private AlarmSettingNoLimitActivity plateLimitDetail(String phone) throws Exception {
        MainK7Activity main = mine(phone);
        // The follower name is "微信" plus the phone's last three digits, e.g. "13900000543" gives
        // "微信543".
        server.weChat().follow(server.accounts().byPhone(phone), "微信" + phone.substring(8));
        screens.click(main.findViewById(R.id.include_remind));
        AlarmSettingActivity alarm = screens.await(AlarmSettingActivity.class);
        screens.click(alarm.findViewById(R.id.alarm_setting_switch_no_limit));
        // Waiting for plate_limit_alarm_switch on the server keeps the detail page from opening
        // before the switch is saved.
        screens.waitFor(() -> server.settings().alarmRule(vehicle).get("plate_limit_alarm_switch").getAsBoolean(), 5000);
        assertTrue(server.settings().alarmRule(vehicle).get("plate_limit_alarm_switch").getAsBoolean());

        screens.click(alarm.findViewById(R.id.alarm_setting_linear_no_limit));
        return screens.await(AlarmSettingNoLimitActivity.class);
    }

    private void pickTheSameDayAndSave(AlarmSettingNoLimitActivity detail) throws Exception {
        screens.click(detail.findViewById(R.id.no_limit_linear_alarm_time));
        AlarmTimeDialogFragment picker = fragment(detail, AlarmTimeDialogFragment.class);
        ((SampleWheelView) view(picker, R.id.alarm_picker_day)).setValue(1);
        // Wheel value 1 shows as the same day at 07:00 in the label and is saved unchanged as
        // plate_limit_alarm 1.
        screens.click(view(picker, R.id.btn_confirm));
        assertEquals("当天  上午 07:00", ((TextView) detail.findViewById(R.id.no_limit_text_alarm_time)).getText().toString());
        screens.click(detail.findViewById(R.id.titlebar_one_linear_menu));
        screens.waitFor(detail::isFinishing, 5000);
        assertEquals(1, server.settings().alarmRule(vehicle).get("plate_limit_alarm").getAsInt());
        assertEquals("修改提醒设置成功", ShadowToast.getTextOfLatestToast());
    }

    /** Without the WeChat service: unusual start turned on, the user goes to bind it; the rule is not changed. */
    @Test
    public void goingToBindWeChatLeavesTheRuleAsItWas() throws Exception {
        // This user follows no service account, so turning unusual start on shows a dialog, and
        // its positive button goes to binding.
        MainK7Activity main = mine("13900000544");
        screens.click(main.findViewById(R.id.include_remind));
        AlarmSettingActivity alarm = screens.await(AlarmSettingActivity.class);
        SwitchCompat unusual = alarm.findViewById(R.id.alarm_setting_switch_drive_unusual);
        screens.click(unusual);
        screens.click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        // This wait gives any save time to reach the server. The assertion after it fails if
        // launch_alarm_end no longer reads 6.
        screens.waitFor(() -> server.settings().alarmRule(vehicle).get("launch_alarm_end").getAsInt() != 6, 2000);
        assertEquals(6, server.settings().alarmRule(vehicle).get("launch_alarm_end").getAsInt());
        assertFalse(unusual.isChecked());
    }

    /** Location protect turned on and its notice closed with back: the switch is off again. */
    @Test
    public void locationProtectIsOffWhenItsNoticeIsClosed() throws Exception {
        MainK7Activity main = mine("13900000545");
        screens.click(main.findViewById(R.id.include_remind));
        AlarmSettingActivity alarm = screens.await(AlarmSettingActivity.class);
        SwitchCompat protect = alarm.findViewById(R.id.alarm_setting_switch_location_protect);
        screens.click(protect);
        // Back closes the notice dialog without a choice. settle lets the switch be reset before
        // it is read.
        ShadowDialog.getLatestDialog().onBackPressed();
        screens.settle();
        assertFalse(protect.isChecked());
    }

    @Test
    public void tripDisplayIsTurnedOffAndAPrivacyPinIsSet() throws Exception {
        MainK7Activity main = mine("13900000542");
        screens.click(main.findViewById(R.id.include_privacy));
        ConcealSettingActivity privacy = screens.await(ConcealSettingActivity.class);
        // show_trip starts true, so one tap turns it false on the server and the app shows the
        // trip-off toast.
        screens.click(privacy.findViewById(R.id.conceal_setting_switch_ocus));
        screens.waitFor(() -> !server.settings().privacy(vehicle).get("show_trip").getAsBoolean(), 5000);
        assertFalse(server.settings().privacy(vehicle).get("show_trip").getAsBoolean());
        assertEquals("轨迹显示已关闭", ShadowToast.getTextOfLatestToast());

        TextView pinTitle = privacy.findViewById(R.id.tv_conceal_password_title);
        // With no PIN yet the row reads "设置隐私密码"; once one is saved it reads "修改隐私密码".
        assertEquals("设置隐私密码", pinTitle.getText().toString());
        screens.click(privacy.findViewById(R.id.conceal_setting_rl_password));
        ConcealPasswordDialog pin = fragment(privacy, ConcealPasswordDialog.class);
        // The PIN and its repeat go into the same et_password field. No confirm button is tapped;
        // the test waits for the row title to change.
        screens.type(view(pin, R.id.et_password), "2468");
        screens.type(view(pin, R.id.et_password), "2468");
        screens.waitFor(() -> "修改隐私密码".equals(pinTitle.getText().toString()), 5000);
        assertEquals("修改隐私密码", pinTitle.getText().toString());
        assertEquals("2468", server.mine().privacyPassword(server.accounts().byPhone("13900000542")));
    }

    @Test
    public void thePinDialogClosesWhenTheScreenTurns() throws Exception {
        MainK7Activity main = mine("13900000546");
        screens.click(main.findViewById(R.id.include_privacy));
        ConcealSettingActivity privacy = screens.await(ConcealSettingActivity.class);
        screens.click(privacy.findViewById(R.id.conceal_setting_rl_password));
        fragment(privacy, ConcealPasswordDialog.class);
        // The recreated instance's fragment manager must hold no ConcealPasswordDialog, so the
        // dialog is not brought back after the turn.
        ConcealSettingActivity turned = screens.turn(privacy);
        assertTrue(turned.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof ConcealPasswordDialog));
    }
}
