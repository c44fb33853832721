/*
 * Base class for the travel-note tests. logIn() creates an account on the stub server, fills the
 * old login form and waits until the app's global login state is Logged and its user is set. It
 * returns the account so that tests can match server rows by its id.
 */
package older;

import com.brasaza.app.R;
import com.brasaza.app.TheApplication;
import com.brasaza.app.login.LoginFragment;
import com.brasaza.app.login.LoginMainActivity;
import com.brasaza.app.login.models.LoginState;

import stubserver.Accounts;

/** The travel-note screens (social/): they read the user the old log-in keeps, so the tests log in through it. */
public abstract class OldTravelCase extends OldCase {

    protected Accounts.User logIn(String username, String phone, String password) throws Exception {
        Accounts.User user = server.accounts().add(username, phone, password);
        LoginFragment login = fragment(start(LoginMainActivity.class, "flag", LoginMainActivity.START_FLAG_TO_LOGIN_MAIN), LoginFragment.class);
        screens.type(view(login, R.id.fragment_login_et_username), username);
        screens.type(view(login, R.id.fragment_login_et_password), password);
        screens.click(view(login, R.id.fragment_login_btn_login));
        // Also waits for TheApplication.user, because the travel screens read the user from there.
        screens.waitFor(() -> TheApplication.loginState == LoginState.Logged && TheApplication.user != null, 5000);
        return user;
    }
}
