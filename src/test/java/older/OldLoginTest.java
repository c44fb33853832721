/*
 * Starts the old LoginMainActivity with a "flag" extra that chooses either its register or its
 * log-in fragment. Fields are filled and buttons clicked through `screens`. Results are checked
 * against the stub server's accounts and against the static login state and user held on
 * TheApplication. Registration ends back on the hub's log-in fragment, and logging in from there
 * must land on MainK7Activity without any other log-in screen opening.
 */
package older;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.brasaza.app.R;
import com.brasaza.app.TheApplication;
import com.brasaza.app.login.LoginFragment;
import com.brasaza.app.login.LoginMainActivity;
import com.brasaza.app.login.RegisterFragment;
import com.brasaza.app.login.models.LoginState;
import com.brasaza.app.ui.account.LoginActivity;
import com.brasaza.app.ui.maink7.MainK7Activity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import start.Screens;

/** The old log-in hub (login.LoginMainActivity), started by an Intent: register by SMS code, then log in and stay on the main screen. */
public class OldLoginTest extends OldCase {

    @Test
    public void registerThenLogInWithTheNewAccount() throws Exception {
        String phone = "13900001211";
        // START_FLAG_TO_REGISTER makes the hub show RegisterFragment, which `fragment` then
        // fetches.
        RegisterFragment register = fragment(start(LoginMainActivity.class, "flag", LoginMainActivity.START_FLAG_TO_REGISTER), RegisterFragment.class);
        screens.type(view(register, R.id.editText_register_phoneNum), phone);
        screens.click(view(register, R.id.button_register_send_checkCode));
        // The server records an SMS code only after the send request arrives, so the code is read
        // only once it exists.
        screens.waitFor(() -> server.accounts().smsCode(phone) != null, 5000);
        screens.type(view(register, R.id.editText_register_checkCode), String.valueOf(server.accounts().smsCode(phone)));
        screens.type(view(register, R.id.editText_register_passWord), "secret11");
        screens.click(view(register, R.id.checkbox_register_agree));
        screens.click(view(register, R.id.button_register_confirm));
        // The account appears on the server only after confirm, and it keeps the password exactly
        // as typed.
        screens.waitFor(() -> server.accounts().byPhone(phone) != null, 5000);
        assertEquals("secret11", server.accounts().byPhone(phone).password);

        LoginMainActivity hub = screens.await(LoginMainActivity.class);
        // After registering, the hub swaps in the log-in fragment; waiting for its tag avoids
        // fetching it before the transaction runs.
        screens.waitFor(() -> hub.getSupportFragmentManager().findFragmentByTag(LoginFragment.TAG) != null, 5000);
        LoginFragment login = fragment(hub, LoginFragment.class);
        screens.type(view(login, R.id.fragment_login_et_username), phone);
        screens.type(view(login, R.id.fragment_login_et_password), "secret11");
        List<Class<?>> opened = new ArrayList<>();
        // From this point every screen that opens is recorded, so the later check can show that
        // LoginActivity never appeared.
        screens.onOpen = screen -> opened.add(screen.getClass());
        screens.click(view(login, R.id.fragment_login_btn_login));
        MainK7Activity main = screens.await(MainK7Activity.class);
        assertEquals(LoginState.Logged, TheApplication.loginState);
        // The main screen keeps the user: its Mine tab shows the account's phone, and no log-in screen opens.
        screens.click(main.findViewById(R.id.ll_mine));
        screens.waitFor(() -> Screens.texts(main).contains(phone), 8000);
        assertTrue(Screens.texts(main).toString(), Screens.texts(main).contains(phone));
        assertFalse(opened.toString(), opened.contains(LoginActivity.class));
        assertFalse(main.isFinishing());
        // The application's user carries the same id that the server gave the new account.
        assertEquals(server.accounts().byPhone(phone).id, TheApplication.user.getId());
        assertEquals(phone, TheApplication.user.getPhone());
    }

    @Test
    public void aRememberedAccountOpensWithRememberMeChecked() throws Exception {
        server.accounts().add("oldlogin13", "13900001213", "secret13");
        LoginFragment login = fragment(start(LoginMainActivity.class, "flag", LoginMainActivity.START_FLAG_TO_LOGIN_MAIN), LoginFragment.class);
        screens.type(view(login, R.id.fragment_login_et_username), "oldlogin13");
        screens.type(view(login, R.id.fragment_login_et_password), "secret13");
        // Ticking remember-me is what makes the hub refill the form on its next start.
        screens.click(view(login, R.id.fragment_login_cb_remenberme));
        screens.click(view(login, R.id.fragment_login_btn_login));
        screens.await(MainK7Activity.class);
        // A fresh hub with the same flag is started after the log-in to read back the saved form.
        LoginFragment again = fragment(start(LoginMainActivity.class, "flag", LoginMainActivity.START_FLAG_TO_LOGIN_MAIN), LoginFragment.class);
        assertEquals("secret13", ((EditText) view(again, R.id.fragment_login_et_password)).getText().toString());
        assertTrue(((CheckBox) view(again, R.id.fragment_login_cb_remenberme)).isChecked());
    }

    @Test
    public void registerKeepsAFiveCharacterPasswordFromTheServer() throws Exception {
        String phone = "13900001212";
        RegisterFragment register = fragment(start(LoginMainActivity.class, "flag", LoginMainActivity.START_FLAG_TO_REGISTER), RegisterFragment.class);
        screens.type(view(register, R.id.editText_register_phoneNum), phone);
        // A code is typed without one ever being requested.
        screens.type(view(register, R.id.editText_register_checkCode), "123456");
        screens.type(view(register, R.id.editText_register_passWord), "abc12");
        screens.click(view(register, R.id.checkbox_register_agree));
        Button confirm = view(register, R.id.button_register_confirm);
        // With the five-character password "abc12", the confirm button stays disabled and no
        // account is created for the phone.
        assertFalse(confirm.isEnabled());
        assertNull(server.accounts().byPhone(phone));
    }
}
