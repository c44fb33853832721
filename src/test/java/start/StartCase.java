package start;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.brasaza.app.R;
import com.brasaza.app.TheApplication;
import com.brasaza.app.base.DataManager;
import com.brasaza.app.login.fragment.LoginFragment;
import com.brasaza.app.login.models.LoginState;
import com.brasaza.app.main.MainActivity;
import com.bumptech.glide.request.target.ViewTarget;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.brasaza.app.ui.account.LoginActivity;
import com.brasaza.app.ui.account.MsgCodeActivity;
import com.brasaza.app.ui.account.SetPasswordActivity;
import com.brasaza.app.ui.account.fragment.PhoneLoginFragment;
import com.brasaza.app.ui.maink7.MainK7Activity;
import com.f2prateek.rx.preferences.Preference;
import com.telmenex.base.Preferences;
import com.telmenex.base.http.BackendUrl;
import com.telmenex.constant.SharePreferenceUtil;

import java.io.IOException;
import java.util.Arrays;
import java.lang.reflect.Field;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * The app (the manifest's App) against the back-end stand-in: the server runs for the class, and backend.url is
 * set before Robolectric creates the App of each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StartCase {

    protected static StubServer server;
    protected final Screens screens = new Screens();

    @BeforeClass
    public static void startServer() throws IOException {
        server = StubServer.start(0);
        System.setProperty(BackendUrl.PROPERTY, server.url());
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty(BackendUrl.PROPERTY);
        server.stop();
    }

    @Before
    public void freshInstall() {
        // A device has an ANDROID_ID, which the app sends with each request (Robolectric sets none; the app reads
        // it through Settings.System, which a device forwards to Settings.Secure).
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        // Robolectric keeps the app's static state between tests of a run; Preferences holds on to the preferences
        // of the first test, so a new install starts from empty ones here (no ticket, help pages never seen).
        Preferences p = Preferences.INSTANCE;
        for (Preference<?> each : Arrays.asList(p.getTicket(), p.getHasSharedLocation(), p.getUsrHelpTipsTime(),
                p.getUsrHelpOrdinaryTime(), p.getLookUseHelp())) {
            each.delete();
        }
    }

    @After
    public void endProcess() throws Exception {
        screens.close();
        // App.onCreate sets Glide's view tag id, which a process may do once; the next test's App does it again.
        for (String name : new String[]{"tagId", "isTagUsedAtLeastOnce"}) {
            Field f = ViewTarget.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, name.equals("tagId") ? null : Boolean.FALSE);
        }
    }

    /** The guide of this version was seen (the launcher compares versionCode with "old_version"). */
    protected static void notFirstRun() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        int versionCode = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
        SharePreferenceUtil.put(app, "old_version", versionCode);
    }

    /** Starts the app logged out (not on its first run) and gives the log-in screen it goes to. */
    protected LoginActivity toLogin() throws Exception {
        notFirstRun();
        screens.launch();
        return screens.await(LoginActivity.class);
    }

    /** A JSON object from name, value pairs; a value is JSON text (strings quoted). */
    protected static JsonObject json(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            o.add((String) pairs[i], new JsonParser().parse(String.valueOf(pairs[i + 1])));
        }
        return o;
    }

    protected static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError(activity.getClass().getSimpleName() + " shows no " + type.getSimpleName());
    }

    @SuppressWarnings("unchecked")
    protected static <V extends View> V view(Fragment fragment, int id) {
        V v = (V) fragment.getView().findViewById(id);
        if (v == null) throw new AssertionError(fragment.getClass().getSimpleName() + " has no view " + id);
        return v;
    }

    /** On the old splash chain (login.WelcomeActivity, then login.LoginActivity): types the account and taps log-in. */
    protected com.brasaza.app.login.LoginActivity typeOldLogIn(String username, String password) throws Exception {
        // a new process (the statics outlive a test): nobody has logged in, and no booking has asked for the Mine tab
        TheApplication.loginState = null;
        DataManager.planToChangeToMineView = false;
        Application app = RuntimeEnvironment.getApplication();
        app.startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, com.brasaza.app.login.WelcomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        com.brasaza.app.login.LoginActivity login = screens.await(com.brasaza.app.login.LoginActivity.class);
        LoginFragment form = fragment(login, LoginFragment.class);
        screens.type(view(form, R.id.fragment_login_login_et_username), username);
        screens.type(view(form, R.id.fragment_login_login_et_password), password);
        screens.click(view(form, R.id.fragment_login_login_btn_login));
        return login;
    }

    /** Logs in on the old chain, as a user of the old screens does; gives the old main screen once its own log-in is done. */
    protected MainActivity oldLogIn(String username, String password) throws Exception {
        typeOldLogIn(username, password);
        MainActivity main = screens.await(MainActivity.class);
        screens.waitFor(() -> TheApplication.loginState == LoginState.Logged, 5000);
        return main;
    }

    /** Starts the app logged out and logs in on the phone tab with a password; gives the main screen. */
    protected MainK7Activity loginByPhoneAndPassword(String phone, String password) throws Exception {
        passwordOnPhoneTab(toLogin(), phone, password);
        return screens.await(MainK7Activity.class);
    }

    /** Starts the app logged out and logs in on the phone tab by SMS code; gives the set-password screen a phone without a password gets. */
    protected SetPasswordActivity loginBySmsCode(String phone) throws Exception {
        PhoneLoginFragment f = fragment(toLogin(), PhoneLoginFragment.class);
        screens.type(view(f, R.id.fragment_login_et_phone), phone);
        screens.click(view(f, R.id.fragment_login_tv_login));
        MsgCodeActivity code = screens.await(MsgCodeActivity.class);
        screens.type(code.findViewById(R.id.get_code_et), String.valueOf(server.accounts().smsCode(phone)));
        return screens.await(SetPasswordActivity.class);
    }

    /** On the log-in screen's phone tab: switches to password mode, types phone and password, taps log-in. */
    protected void passwordOnPhoneTab(LoginActivity login, String phone, String password) throws Exception {
        PhoneLoginFragment f = fragment(login, PhoneLoginFragment.class);
        TextView mode = view(f, R.id.fragment_login_tv_type);
        if ("使用密码登录".equals(mode.getText().toString())) screens.click(mode);
        screens.type(view(f, R.id.fragment_login_et_phone), phone);
        screens.type(view(f, R.id.fragment_login_et_pwd), password);
        screens.click(view(f, R.id.fragment_login_tv_login));
    }
}
