/*
 * Sets a nickname on the server account, logs in, starts the K6 MainActivity from the application
 * context with FLAG_ACTIVITY_NEW_TASK, taps the mine tab, and waits up to 5 seconds for the
 * nickname to appear among the screen's texts.
 */
package older;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.brasaza.app.R;
import com.brasaza.app.ui.main.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import start.Screens;
import start.StartCase;
import stubserver.Accounts;

/** The K6 main screen (ui.main.MainActivity), started by an Intent after log-in: its tabs switch pages. */
public class K6MainTest extends StartCase {

    @Test
    public void mineTabShowsTheUser() throws Exception {
        Accounts.User user = server.accounts().add("k6main", "13900001201", "secret00");
        user.nickname = "老版本车主";
        loginByPhoneAndPassword("13900001201", "secret00");

        Application app = RuntimeEnvironment.getApplication();
        app.startActivity(new Intent(app, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        MainActivity main = screens.await(MainActivity.class);
        screens.click(main.findViewById(R.id.linear_mine));
        screens.waitFor(() -> Screens.texts(main).contains("老版本车主"), 5000);
        // After the wait, the assertion carries all the screen's texts as its message, so a
        // failure shows what was displayed.
        assertTrue(Screens.texts(main).toString(), Screens.texts(main).contains("老版本车主"));
    }
}
