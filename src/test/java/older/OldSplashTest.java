package older;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.brasaza.app.App;
import com.brasaza.app.R;
import com.brasaza.app.TheApplication;
import com.brasaza.app.login.LoginActivity;
import com.brasaza.app.login.models.LoginState;
import com.brasaza.app.main.MainActivity;
import com.brasaza.app.welcome.StartActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import stubserver.Accounts;

/** The old splash chains, started as the host starts them: the launcher intent on the old welcome screens. */
public class OldSplashTest extends OldCase {

    private static void launch(Class<? extends Activity> welcome) {
        Application app = RuntimeEnvironment.getApplication();
        app.startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, welcome)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Test
    public void splashSavesTheLauncherPictureAndLogInOpensTheOldMainScreen() throws Exception {
        Accounts.User user = server.accounts().add("oldsplash1", "13689000001", "secret00");
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", jpeg);
        server.oldPush().setLauncherPicture(jpeg.toByteArray());

        typeOldLogIn("oldsplash1", "secret00");
        screens.await(MainActivity.class);
        // the push server got the ticket the log-in issued for this account
        List<String> tickets = server.push().tickets;
        assertSame(user, server.accounts().byTicket(tickets.get(tickets.size() - 1)));
        // the main screen logs the account in again: the app keeps a ticket issued to this user
        screens.waitFor(() -> TheApplication.loginState == LoginState.Logged, 5000);
        assertSame(user, server.accounts().byTicket(((App) RuntimeEnvironment.getApplication()).getTicket()));
        assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "launcher.jpg").exists());
    }

    /** A wrong password: the server's answer shows and the log-in screen stays. */
    @Test
    public void wrongPasswordStaysOnLogIn() throws Exception {
        server.accounts().add("oldsplash2", "13689000002", "secret00");
        LoginActivity login = typeOldLogIn("oldsplash2", "secret99");
        screens.waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(screens.current() == login && !login.isFinishing());
    }

    /** The other old welcome screen on the first run: the guide pages, whose last one opens the old main screen. */
    @Test
    public void firstRunGuideOpensTheOldMainScreen() throws Exception {
        launch(com.brasaza.app.welcome.WelcomeActivity.class);
        StartActivity guide = screens.await(StartActivity.class);
        ViewPager pages = guide.findViewById(R.id.activity_start_vp);
        assertEquals(4, pages.getAdapter().getCount());
        pages.setCurrentItem(3, false);
        screens.settle();
        StartActivity.PageFragment last = null;
        for (android.support.v4.app.Fragment f : guide.getSupportFragmentManager().getFragments()) {
            if (f.getUserVisibleHint()) last = (StartActivity.PageFragment) f;
        }
        screens.click(last.getView());
        screens.await(MainActivity.class);
    }
}
