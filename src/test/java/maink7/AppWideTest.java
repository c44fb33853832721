/*
 * Tests app-wide behaviour against the stub server: red dots that the server sets and that opening
 * a page clears there, the push registration id uploaded for the logged-in user, a new
 * registration made while the log-in has ended, and the return to the log-in screen once the
 * server ends the session. A static counter gives each test its own phone number. `logIn` adds the
 * account and one installed VIP vehicle, then logs in by phone and password. Checks on server
 * state poll with `waitFor` first, because that state changes after the UI step that causes it
 * returns.
 */
package maink7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.brasaza.app.R;
import com.brasaza.app.ui.account.LoginActivity;
import com.brasaza.app.ui.maink7.MainK7Activity;
import com.brasaza.app.ui.maink7.fragment.MineFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import start.StartCase;
import stubserver.Accounts;

/** What runs across the app: red dots, the push registration, a log-in the server no longer accepts. */
public class AppWideTest extends StartCase {

    /**
     * Static, so it keeps counting across the tests of the class: 10 gives the phone 13400000010,
     * the next test gets 13400000011, and so on.
     */
    private static int nextPhone = 10;

    private Accounts.User user;

    private MainK7Activity logIn() throws Exception {
        String phone = "134000000" + (nextPhone++);
        // The user is kept in the field so that each test can later query the server about that
        // user.
        user = server.accounts().add("app" + phone, phone, "secret00");
        // The plate uses the phone from index 6 on, so 13400000010 gives 苏E00010, and every user
        // gets a different plate.
        server.vehicles().addVip(user, json("plate_number", "\"苏E" + phone.substring(6) + "\"", "is_installed", true));
        return loginByPhoneAndPassword(phone, "secret00");
    }

    @Test
    public void redDotsComeFromTheServerAndAreClearedThere() throws Exception {
        // Builds the user by hand instead of calling `logIn`, because the red dots have to be on
        // the server before the log-in loads them; no vehicle is added.
        String phone = "134000000" + (nextPhone++);
        user = server.accounts().add("app" + phone, phone, "secret00");
        server.messages().redDot(user, null, "PAGE_SYSTEM_NOTICE_MESSAGE", true);
        server.messages().redDot(user, null, "PAGE_FAQ", true);
        MainK7Activity main = loginByPhoneAndPassword(phone, "secret00");
        View dot = main.findViewById(R.id.view_message_red_point);
        // Both pages are marked as shown for this user, so the message area's dot has to become
        // visible once Main has loaded them.
        screens.waitFor(() -> dot.getVisibility() == View.VISIBLE, 5000);
        assertEquals(View.VISIBLE, dot.getVisibility());

        screens.click(main.findViewById(R.id.ll_mine));
        screens.click(ServiceMineTest.row(fragment(main, MineFragment.class), "帮助中心"));
        // Opening the help centre from the Mine tab has to make the app clear the FAQ dot on the
        // server; the check reads the server, not the screen.
        screens.waitFor(() -> Boolean.FALSE.equals(server.messages().redDotShown(user, null, "PAGE_FAQ")), 5000);
        assertEquals(Boolean.FALSE, server.messages().redDotShown(user, null, "PAGE_FAQ"));
    }

    @Test
    public void pushRegistrationIdReachesTheServerForTheUser() throws Exception {
        logIn();
        screens.waitFor(() -> server.messages().pushChannel(user) != null, 5000);
        // The server must hold exactly this registration id for the user after log-in.
        assertEquals("0123456789abcdef", server.messages().pushChannel(user));
    }

    @Test
    public void aRefusedPushUploadLeavesLaterOnesGoing() throws Exception {
        logIn();
        screens.waitFor(() -> server.messages().pushChannel(user) != null, 5000);
        // Ending the user's sessions makes the server refuse the app's next upload.
        server.accounts().endSessions(user);
        // the push SDK registers again with a new id; its upload is refused, as the log-in has ended
        Application app = RuntimeEnvironment.getApplication();
        // Sending the push SDK's registration broadcast to the app's own package stands for the
        // SDK handing out a new id.
        app.sendBroadcast(new Intent("cn.jpush.android.intent.REGISTRATION").setPackage(app.getPackageName())
                .putExtra("cn.jpush.android.REGISTRATION_ID", "fedcba9876543210"));
        // The refused upload leads to the log-in screen. Logging in again must still get the new
        // id uploaded, which shows that one refusal does not stop later uploads.
        passwordOnPhoneTab(screens.await(LoginActivity.class), user.phone, "secret00");
        screens.await(MainK7Activity.class);
        screens.waitFor(() -> "fedcba9876543210".equals(server.messages().pushChannel(user)), 5000);
        assertEquals("fedcba9876543210", server.messages().pushChannel(user));
    }

    @Test
    public void aLogInTheServerEndedLeadsBackToTheLogInScreen() throws Exception {
        MainK7Activity main = logIn();
        server.accounts().endSessions(user);
        // After the session has ended, a tap on the Mine tab must bring back the log-in screen and
        // leave the app logged out.
        screens.click(main.findViewById(R.id.ll_mine));
        screens.await(LoginActivity.class);
        assertFalse(com.brasaza.app.util.AccountUtil.INSTANCE.logged(main));
    }
}
