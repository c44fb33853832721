package older;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.brasaza.app.R;
import com.brasaza.app.main.MainActivity;
import com.brasaza.app.security.SecurityLevelActivity;

import org.junit.Test;

import start.StartCase;
import stubserver.Accounts;

/** The old safe-driving level (security/), started by an Intent as the vehicle report did: the level of the month. */
public class OldSecurityLevelTest extends StartCase {

    @Test
    public void showsTheLevelOfTheMonth() throws Exception {
        Accounts.User user = server.accounts().add("sl13686000001", "13686000001", "secret00");
        server.vehicles().addVip(user, json("plate_number", "\"京B10001\""));
        MainActivity main = oldLogIn("13686000001", "secret00");
        SecurityLevelActivity.launch(main, SecurityLevelActivity.SECURITY_LEVEL_2);
        SecurityLevelActivity level = screens.await(SecurityLevelActivity.class);
        assertEquals("安全驾驶等级三级", ((TextView) level.findViewById(R.id.info)).getText().toString());
    }

    /** Without a current vehicle there is no level to show: the screen stays empty. */
    @Test
    public void noVehicleNoLevel() throws Exception {
        server.accounts().add("sl13686000002", "13686000002", "secret00");
        MainActivity main = oldLogIn("13686000002", "secret00");
        SecurityLevelActivity.launch(main, SecurityLevelActivity.SECURITY_LEVEL_2);
        SecurityLevelActivity level = screens.await(SecurityLevelActivity.class);
        assertEquals("", ((TextView) level.findViewById(R.id.info)).getText().toString());
    }
}
