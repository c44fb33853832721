/*
 * Seeds a Wi-Fi terminal for the vehicle, opens the Wi-Fi applet by its id, and walks through the
 * traffic screen, the settings screen and the rename screen. After each change it checks the
 * server's record of the terminal.
 */
package map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.brasaza.app.R;
import com.brasaza.app.ui.applet.util.AppletConfig;
import com.brasaza.app.ui.wifi.WifiActivity;
import com.brasaza.app.ui.wifi.WifiNameActivity;
import com.brasaza.app.ui.wifi.WifiSettingActivity;

import org.junit.Test;

/** J8: the Wi-Fi applet shows the terminal's traffic; its settings switch the hotspot on and rename it. */
public class WifiTest extends MapCase {

    @Test
    public void trafficSwitchAndName() throws Exception {
        String phone = seedUser();
        // The seeded figures give 1024 − 300.5 = 723.5 remaining, shown as "723.50", and 300.5
        // used, shown as "300.50MB". The hotspot starts off.
        server.wifiTerminals().add(vehicle, "CAR", "CARhome", false, 1024, 300.5);
        openApplet(phone, AppletConfig.APPLET_ID_WIFI);
        WifiActivity wifi = screens.await(WifiActivity.class);
        screens.waitFor(() -> text(wifi, R.id.lastTv).equals("723.50"), 5000);
        assertEquals("723.50", text(wifi, R.id.lastTv));
        assertEquals("本月已用 300.50MB", text(wifi, R.id.usedTv));

        screens.click(wifi.findViewById(R.id.wifiSettingContainer));
        WifiSettingActivity setting = screens.await(WifiSettingActivity.class);
        screens.waitFor(() -> text(setting, R.id.wifiNameTv).equals("CARhome"), 5000);
        assertEquals("CARhome", text(setting, R.id.wifiNameTv));
        // Because the hotspot was seeded off, a single click must turn is_wifi_open on.
        screens.click(setting.findViewById(R.id.wifiContainer));
        screens.waitFor(() -> server.wifiTerminals().of(vehicle).get("is_wifi_open").getAsBoolean(), 5000);
        assertTrue(server.wifiTerminals().of(vehicle).get("is_wifi_open").getAsBoolean());

        screens.click(setting.findViewById(R.id.wifiNameContainer));
        WifiNameActivity name = screens.await(WifiNameActivity.class);
        // The name field shows the name without the seeded "CAR" prefix: "CARhome" is edited as
        // "home", and saving "road" stores and returns "CARroad".
        assertEquals("home", ((EditText) name.findViewById(R.id.wifiNameEt)).getText().toString());
        screens.type(name.findViewById(R.id.wifiNameEt), "road");
        tap(name, "保存");
        // The result intent is read only after the rename screen is finishing, which is when its
        // save has gone through.
        screens.waitFor(name::isFinishing, 5000);
        assertEquals("CARroad", server.wifiTerminals().of(vehicle).get("wifi_name").getAsString());
        assertEquals("CARroad", shadowOf(name).getResultIntent().getStringExtra(WifiNameActivity.EXTRA_CHANGED_WIFI_NAME));
    }
}
