package older;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.brasaza.app.R;
import com.brasaza.app.TheApplication;
import com.brasaza.app.edaijia.EdaijiaActivity;
import com.brasaza.app.home.AdsShowerActivity;
import com.brasaza.app.home.BannerFragment;
import com.brasaza.app.home.FunctionToolbarFragment;
import com.brasaza.app.home.HomeFragment;
import com.brasaza.app.login.LoginFragment;
import com.brasaza.app.login.LoginMainActivity;
import com.brasaza.app.login.models.LoginState;
import com.brasaza.app.main.MainActivity;
import com.brasaza.app.mine.MineFragment;
import com.brasaza.app.social.DiscoveryFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import start.Screens;

/** The pre-K6 main screen (main.MainActivity), started by an Intent as the old log-in and splash start it. */
public class OldMainTest extends OldCase {

    @Test
    public void tabsSwitchBetweenHomeDiscoveryAndMine() throws Exception {
        server.accounts().add("oldmain", "13900001241", "secret41").nickname = "早期车主";
        logIn("oldmain", "secret41");
        MainActivity main = startMain();
        HomeFragment home = fragment(main, HomeFragment.class);
        assertTrue(home.isVisible());

        screens.click(main.findViewById(R.id.radioButton_travel));
        DiscoveryFragment discovery = fragment(main, DiscoveryFragment.class);
        assertTrue(discovery.isVisible());
        assertTrue(home.isHidden());

        screens.click(main.findViewById(R.id.radioButton_mine));
        MineFragment mine = fragment(main, MineFragment.class);
        assertTrue(mine.isVisible());
        assertTrue(discovery.isHidden());
        screens.waitFor(() -> Screens.texts(mine.getView()).contains("早期车主"), 5000);
        assertTrue(Screens.texts(mine.getView()).toString(), Screens.texts(mine.getView()).contains("早期车主"));

        screens.click(main.findViewById(R.id.radioButton_home));
        assertTrue(home.isVisible());
        assertTrue(mine.isHidden());
    }

    @Test
    public void bannerAndToolbarOpenTheirScreens() throws Exception {
        server.oldHome().addBanner(json("url", "\"" + server.url() + "/activity/1.html\"", "pic_url_2", "\"" + server.url() + "/pic/1.png\""));
        server.accounts().add("oldbanner", "13900001242", "secret42");
        logIn("oldbanner", "secret42");
        MainActivity main = startMain();
        HomeFragment home = fragment(main, HomeFragment.class);
        BannerFragment banner = (BannerFragment) home.getChildFragmentManager().findFragmentByTag(BannerFragment.TAG);
        ViewPager pager = view(banner, R.id.autoScrollViewPager_banner);
        screens.waitFor(() -> pager.getAdapter().getCount() == 1 && pager.getChildCount() == 1, 8000);
        assertTrue(banner.isVisible());

        screens.click(pager.getChildAt(0));
        AdsShowerActivity ad = screens.await(AdsShowerActivity.class);
        assertEquals(server.url() + "/activity/1.html", ad.getIntent().getStringExtra("url"));
        ad.finish();

        FunctionToolbarFragment toolbar = (FunctionToolbarFragment) home.getChildFragmentManager().findFragmentByTag(FunctionToolbarFragment.TAG);
        screens.click(view(toolbar, R.id.view_drive));
        screens.await(EdaijiaActivity.class);
    }

    @Test
    public void mineTabWithoutLogInOpensTheLogIn() throws Exception {
        TheApplication.loginState = null; // a new process: nobody has logged in (the statics outlive a test)
        TheApplication.user = null;
        MainActivity main = startMain();
        screens.waitFor(() -> TheApplication.loginState == LoginState.NotLogin, 5000);
        screens.click(main.findViewById(R.id.radioButton_mine));
        LoginMainActivity login = screens.await(LoginMainActivity.class);
        fragment(login, LoginFragment.class);
        assertTrue(main.isFinishing());
        assertFalse(main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof MineFragment));
    }

    private MainActivity startMain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.startActivity(new Intent(app, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return screens.await(MainActivity.class);
    }

    /** Logs in on the old log-in hub (remembering the account), as the old splash leads to it. */
    private void logIn(String username, String password) throws Exception {
        LoginFragment login = fragment(start(LoginMainActivity.class, "flag", LoginMainActivity.START_FLAG_TO_LOGIN_MAIN), LoginFragment.class);
        screens.type(view(login, R.id.fragment_login_et_username), username);
        screens.type(view(login, R.id.fragment_login_et_password), password);
        screens.click(view(login, R.id.fragment_login_cb_remenberme));
        screens.click(view(login, R.id.fragment_login_btn_login));
        screens.waitFor(() -> TheApplication.loginState == LoginState.Logged, 5000);
    }
}
