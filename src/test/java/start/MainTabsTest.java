package start;

import static org.junit.Assert.assertTrue;

import com.brasaza.app.R;
import com.brasaza.app.ui.maink7.MainK7Activity;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import stubserver.Accounts;
import stubserver.StubServer;

/** Each of the main screen's five tabs opens and shows its first data from the back end. */
public class MainTabsTest extends StartCase {

    private static int nextPhone = 30;
    private MainK7Activity main;

    /** Something for each tab to show, put on the server for the user (the start uses it too). */
    static void seed(StubServer server, Accounts.User user) {
        int vehicle = server.vehicles().addVip(user, json("plate_number", "\"京A12345\"", "mileage", 8000));
        server.ads().addBannerAd(json("title", "\"周末自驾去海边\"", "cover_photo", "\"\"", "url", "\"\""));
        server.mainScreen().addIcon(json("app_id", 3, "name", "\"违章查询\"", "func_type", "\"home\"", "is_show", 1, "seq_my", 1, "is_my", 1));
        server.mainScreen().addIcon(json("app_id", 2, "name", "\"车辆共享\"", "func_type", "\"service\"", "is_show", 1, "seq_common", 1));
        server.community().addTopic(json("title", "\"你最喜欢的自驾路线\"", "content", "\"说说你的路线\""));
        server.messages().addVehicleNotice(user, vehicle, json("title", "\"震动报警\"", "content", "\"车辆发生震动\"", "type", 2));
        user.nickname = "老司机小王";
    }

    @Before
    public void logIn() throws Exception {
        String phone = "139000000" + (nextPhone++);
        Accounts.User user = server.accounts().add("tabs" + phone, phone, "secret00");
        seed(server, user);
        main = loginByPhoneAndPassword(phone, "secret00");
    }

    /** Taps the tab and waits for the texts to be shown. */
    private void tabShows(int tab, String... expected) throws Exception {
        screens.click(main.findViewById(tab));
        screens.waitFor(() -> Screens.texts(main).containsAll(Arrays.asList(expected)), 8000);
        List<String> texts = Screens.texts(main);
        assertTrue(Arrays.toString(expected) + " not in " + texts, texts.containsAll(Arrays.asList(expected)));
    }

    @Test
    public void home() throws Exception {
        // The hot-activity card (its ads are pictures) and the violation card come with the server's data.
        tabShows(R.id.ll_home, "热门活动", "违章查询");
    }

    @Test
    public void service() throws Exception {
        tabShows(R.id.ll_service, "车辆共享");
    }

    @Test
    public void community() throws Exception {
        tabShows(R.id.ll_community, "#你最喜欢的自驾路线#");
    }

    @Test
    public void message() throws Exception {
        tabShows(R.id.ll_message, "震动报警");
    }

    @Test
    public void mine() throws Exception {
        tabShows(R.id.ll_mine, "老司机小王");
    }
}
