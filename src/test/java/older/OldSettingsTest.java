/*
 * Checks two flows of the old settings screen, each after logging in through the old login form.
 * The first changes the password, which the stub server records. The second picks night-alarm
 * hours on two number wheels; the hours are sent when the screen is left and shown again when it
 * reopens. Both tests start MineMainActivity with the settings flag. Tapping a row opens another
 * MineMainActivity that hosts the chosen fragment.
 */
package older;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.brasaza.app.R;
import com.brasaza.app.TheApplication;
import com.brasaza.app.login.LoginFragment;
import com.brasaza.app.login.LoginMainActivity;
import com.brasaza.app.login.models.LoginState;
import com.brasaza.app.mine.ChangePasswordFragment;
import com.brasaza.app.mine.MineMainActivity;
import com.brasaza.app.mine.NightAlarmFragment;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;


/** The old settings (mine.MineMainActivity), started by an Intent after the old log-in: change the password,
 * the night-alarm hours. */
public class OldSettingsTest extends OldCase {

    @Test
    public void changePasswordFromTheSettings() throws Exception {
        // Each test uses its own username and phone so that server lookups find the right account.
        logIn("oldsettings", "13900001231", "secret31");

        MineMainActivity settings = start(MineMainActivity.class, "START_FLAG", MineMainActivity.START_FLAG_SETTING);
        screens.click(settings.findViewById(R.id.textView_changed_psd));
        // The next screen is the same activity class, so the test waits for the current activity
        // to change before awaiting it; otherwise await could return the settings screen.
        screens.waitFor(() -> screens.current() != settings, 5000);
        MineMainActivity change = screens.await(MineMainActivity.class);
        ChangePasswordFragment f = fragment(change, ChangePasswordFragment.class);
        screens.type(view(f, R.id.fragment_main_changepassword_et_oldpassword), "secret31");
        screens.type(view(f, R.id.fragment_main_changepassword_et_newpassword), "newpass31");
        screens.type(view(f, R.id.fragment_main_changepassword_et_confirmpassword), "newpass31");
        // The change is submitted from the screen's menu rather than a button.
        tapMenu(change);
        // Polls the stub server until it holds the new password.
        screens.waitFor(() -> "newpass31".equals(server.accounts().find("oldsettings").password), 5000);
        assertEquals("newpass31", server.accounts().find("oldsettings").password);
    }

    @Test
    public void nightAlarmHoursFromTheWheels() throws Exception {
        logIn("oldnight", "13900001232", "secret32");
        MineMainActivity settings = start(MineMainActivity.class, "START_FLAG", MineMainActivity.START_FLAG_SETTING);
        screens.click(settings.findViewById(R.id.textView_night_alarm));
        screens.waitFor(() -> screens.current() != settings, 5000);
        MineMainActivity alarm = screens.await(MineMainActivity.class);
        NightAlarmFragment f = fragment(alarm, NightAlarmFragment.class);
        screens.click(view(f, R.id.frameLayout_choose_hour_bucket));
        // The latest dialog is the one the hour row just opened.
        Dialog wheels = ShadowDialog.getLatestDialog();
        ((NumberPicker) wheels.findViewById(R.id.numberPicker_start)).setValue(22);
        ((NumberPicker) wheels.findViewById(R.id.numberPicker_end)).setValue(6);
        screens.click(wheels.findViewById(R.id.frameLayout_confirm));
        // The hours show zero-padded: 22 and 6 become "22:00-06:00".
        assertEquals("22:00-06:00", ((TextView) view(f, R.id.textView_hour_bucket)).getText().toString());

        alarm.onBackPressed(); // leaving the screen saves and sends the hours
        // The wait below polls this same object until the end hour is present.
        JsonObject sent = server.oldApi().appSetting(server.accounts().find("oldnight"));
        screens.waitFor(() -> sent.has("AlarmTimeBucketEnd"), 5000);
        assertEquals("22", sent.get("AlarmTimeBucketStart").getAsString());
        // The server receives the hours as plain numbers in strings, with no padding.
        assertEquals("6", sent.get("AlarmTimeBucketEnd").getAsString());
        assertEquals("false", sent.get("FireAlarm").getAsString());
        // The settings screen is still underneath after going back, so its row can open the alarm
        // screen again.
        screens.click(settings.findViewById(R.id.textView_night_alarm));
        screens.waitFor(() -> screens.current() != settings, 5000);
        NightAlarmFragment again = fragment(screens.await(MineMainActivity.class), NightAlarmFragment.class);
        // The reopened screen shows the saved hours.
        assertEquals("22:00-06:00", ((TextView) view(again, R.id.textView_hour_bucket)).getText().toString());
    }

    /**
     * Adds the account, fills the old login form and waits up to 5000 ms for the app-wide state to
     * become Logged.
     */
    private void logIn(String username, String phone, String password) throws Exception {
        server.accounts().add(username, phone, password);
        LoginFragment login = fragment(start(LoginMainActivity.class, "flag", LoginMainActivity.START_FLAG_TO_LOGIN_MAIN), LoginFragment.class);
        screens.type(view(login, R.id.fragment_login_et_username), username);
        screens.type(view(login, R.id.fragment_login_et_password), password);
        // A click toggles the remember-me box; the test relies on its starting state.
        screens.click(view(login, R.id.fragment_login_cb_remenberme));
        screens.click(view(login, R.id.fragment_login_btn_login));
        screens.waitFor(() -> TheApplication.loginState == LoginState.Logged, 5000);
    }
}
