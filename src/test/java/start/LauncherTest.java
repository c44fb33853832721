package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;

import com.brasaza.app.App;
import com.brasaza.app.R;
import com.brasaza.app.ui.account.LoginActivity;
import com.brasaza.app.ui.guide.StartActivity;
import com.brasaza.app.ui.maink7.MainK7Activity;
import com.telmenex.base.Preferences;
import com.telmenex.klicenservice.model.LoginState;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Where the launcher goes: the guide pages on the first run, log-in when logged out, the main screen with a saved ticket. */
public class LauncherTest extends StartCase {

    @Test
    public void firstRunShowsTheGuidePagesThenLogIn() throws Exception {
        screens.launch();
        StartActivity guide = screens.await(StartActivity.class);
        ViewPager pages = guide.findViewById(R.id.activity_start_vp);
        assertEquals(5, pages.getAdapter().getCount());
        assertTrue(Screens.texts(guide).contains("跳过"));

        pages.setCurrentItem(4);
        screens.settle();
        screens.click(guide.findViewById(R.id.startTv));
        screens.await(LoginActivity.class);
    }

    @Test
    public void loggedOutGoesToLogIn() throws Exception {
        LoginActivity login = toLogin();
        assertTrue(Screens.texts(login).toString(), Screens.texts(login).contains("手机号登录"));
    }

    @Test
    public void nextStartLogsInWithTheSavedTicket() throws Exception {
        server.accounts().add("autouser", "13900000011", "secret11");
        loginByPhoneAndPassword("13900000011", "secret11");
        String ticket = Preferences.INSTANCE.getTicket().get();

        // The process ends; a new one starts with what App.onCreate sets and the saved preferences.
        screens.close();
        ((App) RuntimeEnvironment.getApplication()).setLoginState(LoginState.NotLogin);
        screens.launch();
        screens.await(MainK7Activity.class);
        assertEquals(ticket, Preferences.INSTANCE.getTicket().get());
    }
}
