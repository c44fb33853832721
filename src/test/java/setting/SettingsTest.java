/*
 * Drives the settings screen reached from the Mine tab through Robolectric, and checks each action
 * both on screen and in the stub server's records. The settings helper creates an account with a
 * known password, logs in by phone, and taps the Mine tab and then the settings entry. It keeps
 * the created account in the user field, so a test can read the password or phone the app sent
 * once a flow ends. Each test uses its own phone number, so its account is kept apart from the
 * other tests' accounts on the shared server. Dialogs and toasts are read through Robolectric's
 * shadows, which give the latest one shown.
 */
package setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.widget.ListView;
import android.widget.TextView;

import com.brasaza.app.R;
import com.brasaza.app.mine.LimitNotifyFragment;
import com.brasaza.app.setting.MessageNoticeActivity;
import com.brasaza.app.setting.SettingActivity;
import com.brasaza.app.setting.SettingBindActivity;
import com.brasaza.app.setting.util.ActivityStack;
import com.brasaza.app.ui.account.LoginActivity;
import com.brasaza.app.ui.account.fragment.AboutUsFragment;
import com.brasaza.app.ui.maink7.MainK7Activity;
import com.telmenex.base.Preferences;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import start.Screens;
import start.StartCase;
import stubserver.Accounts;

/** The Mine tab's 设置 screen: password, phone, message notices, about us, cache, log-out. */
public class SettingsTest extends StartCase {

    /**
     * The stub server's account record, set by settings. Tests read it after a flow to see what
     * the app changed. Tests that skip settings leave it unset and look the account up by phone
     * instead.
     */
    private Accounts.User user;

    /**
     * The account name is "set" plus the phone, e.g. "set13900000551", with password "secret00".
     * The method returns the settings activity only once it is the one shown.
     */
    private SettingActivity settings(String phone) throws Exception {
        user = server.accounts().add("set" + phone, phone, "secret00");
        MainK7Activity main = loginByPhoneAndPassword(phone, "secret00");
        screens.click(main.findViewById(R.id.ll_mine));
        screens.click(main.findViewById(R.id.include_setting));
        return screens.await(SettingActivity.class);
    }

    @Test
    public void aChangedPasswordSignsOutToTheLogInScreen() throws Exception {
        SettingActivity settings = settings("13900000551");
        TextView password = settings.findViewById(R.id.setting_tv_password);
        // An account that has a password sees the label for changing it. The SMS-only account in
        // the next test sees the label for setting one instead.
        assertEquals("修改密码", password.getText().toString());
        screens.click(password);
        SettingBindActivity change = screens.await(SettingBindActivity.class);
        screens.type(change.findViewById(R.id.setting_change_edit_old_password), "secret00");
        screens.type(change.findViewById(R.id.setting_change_edit_new_password), "newsecret551");
        screens.click(change.findViewById(R.id.setting_change_btn_confirm));
        // A successful change ends the session, so the test waits for the log-in screen rather
        // than a return to settings. Only then does it check the record.
        screens.await(LoginActivity.class);
        assertEquals("newsecret551", user.password);
    }

    @Test
    public void aFirstPasswordIsSetForAnSmsLogInThatSkippedIt() throws Exception {
        // The user logs in by SMS code and skips the set-password step. The account therefore has
        // no password, and the settings row offers a first password instead of a change.
        screens.click(loginBySmsCode("13900000556").findViewById(R.id.set_pwd_skip));
        MainK7Activity main = screens.await(MainK7Activity.class);
        screens.click(main.findViewById(R.id.ll_mine));
        screens.click(main.findViewById(R.id.include_setting));
        TextView password = screens.await(SettingActivity.class).findViewById(R.id.setting_tv_password);
        assertEquals("设置密码", password.getText().toString());
        screens.click(password);
        SettingBindActivity first = screens.await(SettingBindActivity.class);
        // This page has only a new-password field, because there is no old password to confirm.
        screens.type(first.findViewById(R.id.setting_edit_new_password), "first556");
        screens.click(first.findViewById(R.id.setting_btn_confirm));
        screens.await(LoginActivity.class);
        // settings was not used here, so the user field is unset and the record is looked up by
        // phone.
        assertEquals("first556", server.accounts().byPhone("13900000556").password);
    }

    @Test
    public void aBoundPhoneIsChangedAfterBothSmsCodes() throws Exception {
        SettingActivity settings = settings("13900000552");
        screens.click(settings.findViewById(R.id.setting_tv_phone));
        SettingBindActivity original = screens.await(SettingBindActivity.class);
        // Tapping get-code opens a dialog that asks for the code type. pickSms chooses the SMS
        // entry, after which the server holds a code for the old phone.
        screens.click(original.findViewById(R.id.verificationCodeTxt));
        pickSms();
        // The code is read back from the stub server, standing where the user would read the SMS.
        screens.type(original.findViewById(R.id.bind_change_edit_code), String.valueOf(server.accounts().smsCode("13900000552")));
        screens.click(original.findViewById(R.id.bind_change_btn_next));

        // Both steps run in SettingBindActivity, so await alone could return the old page. Waiting
        // until the shown activity is no longer original makes sure the new-phone page is the one
        // used.
        screens.waitFor(() -> screens.current() != original, 5000);
        SettingBindActivity fresh = screens.await(SettingBindActivity.class);
        screens.type(fresh.findViewById(R.id.bind_new_edit_phone), "13900000652");
        screens.click(fresh.findViewById(R.id.verificationCodeTxt));
        pickSms();
        screens.type(fresh.findViewById(R.id.bind_new_edit_check_code), String.valueOf(server.accounts().smsCode("13900000652")));
        screens.click(fresh.findViewById(R.id.bind_new_btn_confirm));
        // The change is complete once the page finishes. From then on the user record holds the
        // new number.
        screens.waitFor(fresh::isFinishing, 5000);
        assertEquals("13900000652", user.phone);
    }

    /** Picks 短信验证码 in the code-type dialog. */
    private void pickSms() throws Exception {
        // Relies on the latest dialog being an AlertDialog with a list whose row 0 is the SMS
        // choice. settle lets the request that the choice starts finish before the caller reads
        // the code.
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
        screens.settle();
    }

    @Test
    public void aWrongSmsCodeForANewPasswordClosesTheWaitDialog() throws Exception {
        SettingActivity settings = settings("13900000557");
        screens.click(settings.findViewById(R.id.setting_tv_password));
        SettingBindActivity change = screens.await(SettingBindActivity.class);
        // The by-phone link opens a second instance of the same activity class, hence the wait for
        // the shown screen to change.
        screens.click(change.findViewById(R.id.setting_change_linear_by_phone));
        screens.waitFor(() -> screens.current() != change, 5000);
        SettingBindActivity byPhone = screens.await(SettingBindActivity.class);
        // No SMS code was requested for this phone in this test, so "123456" does not match a sent
        // code.
        screens.type(byPhone.findViewById(R.id.setting_change_edit_code), "123456");
        screens.type(byPhone.findViewById(R.id.setting_change_edit_new_password), "newsecret557");
        screens.click(byPhone.findViewById(R.id.setting_change_btn_confirm));
        // Waits for the wrong-code toast. By then the waiting dialog must be closed and the stored
        // password still "secret00".
        screens.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("secret00", user.password);
    }

    @Test
    public void theVehicleNoticeSwitchIsSaved() throws Exception {
        SettingActivity settings = settings("13900000553");
        screens.click(settings.findViewById(R.id.setting_tv_message_notice));
        MessageNoticeActivity notice = screens.await(MessageNoticeActivity.class);
        // One tap turns vehicle_alarm_message off on the server. The check that
        // comment_reply_message is still true shows the save touched only the tapped key.
        screens.click(notice.findViewById(R.id.switch_vehicle_notice));
        screens.waitFor(() -> !server.settings().messageSetting(user).get("vehicle_alarm_message").getAsBoolean(), 5000);
        assertFalse(server.settings().messageSetting(user).get("vehicle_alarm_message").getAsBoolean());
        assertTrue(server.settings().messageSetting(user).get("comment_reply_message").getAsBoolean());
    }

    @Test
    public void aSwitchTappedLoggedOutIsPutBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Opens the notice screen directly with nobody logged in. NEW_TASK is needed because the
        // start comes from the application context, not an activity.
        app.startActivity(new Intent(app, MessageNoticeActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        MessageNoticeActivity notice = screens.await(MessageNoticeActivity.class);
        SwitchCompat reply = notice.findViewById(R.id.switch_comment_reply);
        boolean before = reply.isChecked();
        screens.click(reply);
        // The switch must end where it began: the tap is refused with the not-logged-in toast and
        // the switch is set back.
        assertEquals(before, reply.isChecked());
        assertEquals("未登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theLimitNoticeOpensItsPage() throws Exception {
        SettingActivity settings = settings("13900000558");
        // The static starter opens the page directly, not through a row on settings. The page
        // hosts LimitNotifyFragment under the limit-reminder title.
        SettingBindActivity.startToLimitNotify(settings);
        SettingBindActivity limit = screens.await(SettingBindActivity.class);
        fragment(limit, LimitNotifyFragment.class);
        assertEquals("限号提醒", ((TextView) limit.findViewById(R.id.titlebar_one_text_title)).getText().toString());
        // left by back, the page is no longer kept for a later sign-out to close
        limit.onBackPressed();
        // The list check waits for destruction, not just for onBackPressed to return.
        screens.waitFor(limit::isDestroyed, 5000);
        assertFalse(ActivityStack.settingActivityList.contains(limit));
    }

    @Test
    public void aboutUsShowsTheVersionAndTheCacheIsCleared() throws Exception {
        SettingActivity settings = settings("13900000554");
        File junk = new File(settings.getCacheDir(), "junk.bin");
        // Writes 2 × 1024 × 1024 = 2,097,152 zero bytes so the clear has something to report. That
        // is 2.00 MB at 1024² bytes per MB or 2.10 at 10⁶, so the toast check fixes only the
        // leading "2.".
        Files.write(junk.toPath(), new byte[2 * 1024 * 1024]);
        // No wait follows the click, so the file is expected gone and the label reset by the time
        // the click returns.
        screens.click(settings.findViewById(R.id.setting_ll_clear_cache));
        assertFalse(junk.exists());
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("共清理缓存 2."));
        assertEquals("0.00 MB", ((TextView) settings.findViewById(R.id.setting_tv_cache_size)).getText().toString());

        screens.click(settings.findViewById(R.id.setting_tv_about));
        SettingBindActivity about = screens.await(SettingBindActivity.class);
        // The expected version comes from the package info at run time, so the check holds
        // whatever versionName is built.
        String version = about.getPackageManager().getPackageInfo(about.getPackageName(), 0).versionName;
        // The about page's version view must show the app name, then "V", then that version.
        assertTrue(Screens.texts(view(fragment(about, AboutUsFragment.class), R.id.fragment_main_aboutus_tv_versionname))
                .contains("示例应用 V" + version));
    }

    @Test
    public void loggingOutReturnsToTheLogInScreen() throws Exception {
        SettingActivity settings = settings("13900000555");
        // Logging out asks for confirmation first, and the latest dialog's positive button
        // confirms it.
        screens.click(settings.findViewById(R.id.setting_tv_logout));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        screens.await(LoginActivity.class);
        // Both null and empty are accepted as "no saved ticket", so the session is gone either
        // way.
        String ticket = Preferences.INSTANCE.getTicket().get();
        assertTrue(ticket == null || ticket.isEmpty());
    }
}
