/*
 * Tests log-in through LoginActivity's own fragments against the stub server. toLogin reaches the
 * log-in screen; the phone and account forms are PhoneLoginFragment and AccountLoginFragment, and
 * their fields are found through each fragment. The SMS path runs through MsgCodeActivity and then
 * SetPasswordActivity for a new user. Success shows as MainK7Activity plus a non-empty saved
 * ticket, and failure as a toast.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.brasaza.app.R;
import com.brasaza.app.ui.account.LoginActivity;
import com.brasaza.app.ui.account.MsgCodeActivity;
import com.brasaza.app.ui.account.SetPasswordActivity;
import com.brasaza.app.ui.account.fragment.AccountLoginFragment;
import com.brasaza.app.ui.account.fragment.PhoneLoginFragment;
import com.brasaza.app.ui.maink7.MainK7Activity;
import com.telmenex.base.Preferences;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Log-in through LoginActivity's own views: SMS code (a new user, who then sets a password or skips it), phone or account + password. */
public class LoginTest extends StartCase {

    @Test
    public void smsCodeLogsInANewUserWhoThenSetsAPassword() throws Exception {
        String phone = "13900000021";
        // The phone form is the one shown first. Its login button, given only a phone, sends an
        // SMS code and opens the code page.
        PhoneLoginFragment f = fragment(toLogin(), PhoneLoginFragment.class);
        screens.type(view(f, R.id.fragment_login_et_phone), phone);
        TextView send = view(f, R.id.fragment_login_tv_login);
        screens.click(send);

        MsgCodeActivity code = screens.await(MsgCodeActivity.class);
        assertTrue(Screens.texts(code).contains("验证码已发送至" + phone));
        // The code is read back from the server, and a non-null value proves one was issued for
        // this phone.
        Integer sms = server.accounts().smsCode(phone);
        assertNotNull(sms);
        // Typing the code alone moves on, with no confirm button. The account is new, so the
        // set-password page opens next.
        screens.type(code.findViewById(R.id.get_code_et), String.valueOf(sms));

        SetPasswordActivity setPassword = screens.await(SetPasswordActivity.class);
        assertTrue(server.accounts().byPhone(phone).newUser);
        screens.type(setPassword.findViewById(R.id.set_pwd_et_pwd), "secret21");
        screens.click(setPassword.findViewById(R.id.set_pwd_tv_next));
        screens.await(MainK7Activity.class);
        assertEquals("secret21", server.accounts().byPhone(phone).password);
    }

    @Test
    public void aNewUserWhoSkipsThePasswordLandsOnTheMainScreen() throws Exception {
        screens.click(loginBySmsCode("13900000026").findViewById(R.id.set_pwd_skip));
        screens.await(MainK7Activity.class);
        // Skipping leaves the server record with a null password. SettingsTest uses such an
        // account for its first-password case.
        assertNull(server.accounts().byPhone("13900000026").password);
    }

    @Test
    public void phoneAndPasswordLandOnTheMainScreen() throws Exception {
        server.accounts().add("phoneuser", "13900000022", "secret22");
        loginByPhoneAndPassword("13900000022", "secret22");
        // A non-empty ticket in Preferences shows the session was stored.
        assertFalse(Preferences.INSTANCE.getTicket().get().isEmpty());
    }

    @Test
    public void accountAndPasswordLandOnTheMainScreen() throws Exception {
        server.accounts().add("owner23", "13900000023", "secret23");
        LoginActivity login = toLogin();
        // This row switches to the account form. Both forms use the ids fragment_login_et_phone
        // and fragment_login_tv_login, so each lookup goes through its own fragment.
        screens.click(login.findViewById(R.id.liner_login_telmenex));
        AccountLoginFragment f = fragment(login, AccountLoginFragment.class);
        screens.type(view(f, R.id.fragment_login_et_phone), "owner23");
        screens.type(view(f, R.id.fragment_login_et_pwd), "secret23");
        screens.click(view(f, R.id.fragment_login_tv_login));
        screens.await(MainK7Activity.class);
        assertFalse(Preferences.INSTANCE.getTicket().get().isEmpty());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() throws Exception {
        server.accounts().add("wronguser", "13900000024", "secret24");
        passwordOnPhoneTab(toLogin(), "13900000024", "notmine24");
        // The test waits for any toast, then checks its text is the server's message. The log-in
        // screen must still be the one shown.
        screens.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 5000);
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        screens.await(LoginActivity.class);
    }

    @Test
    public void anEmptyFieldLeavesLogInOff() throws Exception {
        // The code has no message for an empty field: it keeps the log-in button disabled.
        LoginActivity login = toLogin();
        PhoneLoginFragment phone = fragment(login, PhoneLoginFragment.class);
        screens.type(view(phone, R.id.fragment_login_et_phone), "");
        assertFalse(view(phone, R.id.fragment_login_tv_login).isEnabled());

        screens.click(login.findViewById(R.id.liner_login_telmenex));
        AccountLoginFragment account = fragment(login, AccountLoginFragment.class);
        // The account name is filled, so the disabled button comes from the empty password alone.
        screens.type(view(account, R.id.fragment_login_et_phone), "owner25");
        screens.type(view(account, R.id.fragment_login_et_pwd), "");
        assertFalse(view(account, R.id.fragment_login_tv_login).isEnabled());
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
