package older;

import static org.junit.Assert.assertEquals;


import com.brasaza.app.R;
import com.brasaza.app.TheApplication;
import com.brasaza.app.login.LoginFragment;
import com.brasaza.app.login.LoginMainActivity;
import com.brasaza.app.login.models.LoginState;
import com.brasaza.app.mine.ChangePasswordFragment;
import com.brasaza.app.mine.MineMainActivity;

import org.junit.Test;


/** The old settings (mine.MineMainActivity), started by an Intent after the old log-in: change the password. */
public class OldSettingsTest extends OldCase {

    @Test
    public void changePasswordFromTheSettings() throws Exception {
        server.accounts().add("oldsettings", "13900001231", "secret31");
        LoginFragment login = fragment(start(LoginMainActivity.class, "flag", LoginMainActivity.START_FLAG_TO_LOGIN_MAIN), LoginFragment.class);
        screens.type(view(login, R.id.fragment_login_et_username), "oldsettings");
        screens.type(view(login, R.id.fragment_login_et_password), "secret31");
        screens.click(view(login, R.id.fragment_login_cb_remenberme));
        screens.click(view(login, R.id.fragment_login_btn_login));
        screens.waitFor(() -> TheApplication.loginState == LoginState.Logged, 5000);

        MineMainActivity settings = start(MineMainActivity.class, "START_FLAG", MineMainActivity.START_FLAG_SETTING);
        screens.click(settings.findViewById(R.id.textView_changed_psd));
        screens.waitFor(() -> screens.current() != settings, 5000);
        MineMainActivity change = screens.await(MineMainActivity.class);
        ChangePasswordFragment f = fragment(change, ChangePasswordFragment.class);
        screens.type(view(f, R.id.fragment_main_changepassword_et_oldpassword), "secret31");
        screens.type(view(f, R.id.fragment_main_changepassword_et_newpassword), "newpass31");
        screens.type(view(f, R.id.fragment_main_changepassword_et_confirmpassword), "newpass31");
        tapMenu(change);
        screens.waitFor(() -> "newpass31".equals(server.accounts().find("oldsettings").password), 5000);
        assertEquals("newpass31", server.accounts().find("oldsettings").password);
    }
}
