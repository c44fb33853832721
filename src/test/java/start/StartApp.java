package start;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.brasaza.app.R;
import com.brasaza.app.ui.account.LoginActivity;
import com.brasaza.app.ui.guide.StartActivity;
import com.brasaza.app.ui.maink7.MainK7Activity;

import org.junit.Test;

import stubserver.Accounts;

/**
 * The start: the back-end stand-in, then the app from its manifest (App, the launcher, the screens it opens),
 * printing each screen's class and shown texts. Given -Dphone=... -Dpassword=..., that account is put on the server
 * (with something for each tab to show) and the run logs in on LoginActivity and opens the five tabs.
 * Run: mvn -q test -Dtest=StartApp [-Dphone=13900000000 -Dpassword=secret]
 */
public class StartApp extends StartCase {

    private int step;

    private void show(String what, Activity screen) {
        System.out.println("[" + (++step) + "] " + what + ": " + screen.getClass().getName());
        System.out.println("    " + Screens.texts(screen));
    }

    @Test
    public void start() throws Exception {
        String phone = System.getProperty("phone");
        String password = System.getProperty("password");
        System.out.println("back end: " + server.url());
        if (phone != null && password != null) {
            Accounts.User user = server.accounts().add(phone, phone, password);
            MainTabsTest.seed(server, user);
        }

        screens.onOpen = screen -> show("opened", screen);
        screens.launch();
        screens.waitFor(() -> screens.current() instanceof LoginActivity || screens.current() instanceof StartActivity, 10000);
        if (screens.current() instanceof StartActivity) {
            ViewPager pages = screens.current().findViewById(R.id.activity_start_vp);
            pages.setCurrentItem(pages.getAdapter().getCount() - 1);
            screens.settle();
            show("last guide page", screens.current());
            screens.click(screens.current().findViewById(R.id.startTv));
        }
        LoginActivity login = screens.await(LoginActivity.class);
        show("shown", login);
        if (phone == null || password == null) return;

        passwordOnPhoneTab(login, phone, password);
        MainK7Activity main = screens.await(MainK7Activity.class);
        show("logged in", main);
        int[] tabs = {R.id.ll_home, R.id.ll_service, R.id.ll_community, R.id.ll_message, R.id.ll_mine};
        String[] names = {"Home", "Service", "Community", "Message", "Mine"};
        for (int i = 0; i < tabs.length; i++) {
            screens.click(main.findViewById(tabs[i]));
            screens.waitFor(() -> false, 2500);
            show("tab " + names[i], main);
        }
    }
}
