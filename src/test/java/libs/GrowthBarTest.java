/*
 * Defines levels at 0, 100 and 300 exp and an online rule worth 150 exp, logs a new user in, and
 * opens the experience screen from the Mine tab. It waits until the growth bar shows 150 as its
 * current progress, then checks that the bar spans level 2 at 100 to level 3 at 300.
 */
package libs;

import static org.junit.Assert.assertEquals;

import com.brasaza.app.R;
import com.brasaza.app.ui.account.GrowthActivity;
import com.brasaza.app.ui.maink7.MainK7Activity;
import com.dravonex.growthbar.GrowthBar;

import org.junit.Test;

import start.StartCase;

/** The growth bar of the experience screen: the user's exp placed between the levels it lies in. */
public class GrowthBarTest extends StartCase {

    @Test
    public void expIsPlacedBetweenItsLevels() throws Exception {
        server.mine().level(1, 0);
        server.mine().level(2, 100);
        server.mine().level(3, 300);
        // After one login the user holds 150 exp; since 100 <= 150 < 300, the bar should run from
        // Lv2 to Lv3.
        server.mine().expRule("online", 150); // earned by logging in
        server.accounts().add("growth13900000206", "13900000206", "secret00");
        MainK7Activity main = loginByPhoneAndPassword("13900000206", "secret00");
        screens.click(main.findViewById(R.id.ll_mine));
        screens.click(main.findViewById(R.id.ll_experience_value));

        GrowthActivity growth = screens.await(GrowthActivity.class);
        GrowthBar bar = growth.findViewById(R.id.growthBar);
        // The exp value may arrive after the screen opens, so the test waits up to 5 s for it
        // before checking.
        screens.waitFor(() -> bar.getProgressCurrent() == 150, 5000);
        assertEquals("Lv2", bar.getLevelTextCurrent());
        assertEquals("Lv3", bar.getLevelTextNext());
        assertEquals(100, bar.getProgressMin());
        assertEquals(300, bar.getProgressMax());
        assertEquals(150, bar.getProgressCurrent());
    }
}
