/*
 * Logs a fresh account into the main screen, switches to the Service or Mine tab, taps its entries
 * and records the simple class name of each screen that comes up, then compares that list with the
 * expected order. Server setup such as icons, vehicles, medals and level is done before login or
 * right after it. logIn must run first, because applet and the tab clicks read the main activity
 * it stores. opens finishes each new screen, so the next tap lands on the main screen again.
 */
package maink7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasaza.app.R;
import com.brasaza.app.ui.maink7.MainK7Activity;
import com.brasaza.app.ui.maink7.fragment.MineFragment;
import com.brasaza.app.ui.maink7.fragment.ServiceFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import start.StartCase;
import stubserver.Accounts;

/** The Service tab's applets and the Mine tab's hub, each row opening its screen. */
public class ServiceMineTest extends StartCase {

    /**
     * Static, so every test in the run gets a new phone: starting at 10, the first logIn uses
     * 13500000010 and the next 13500000011. The number keeps eleven digits while the counter stays
     * below 100.
     */
    private static int nextPhone = 10;

    private Accounts.User user;
    private MainK7Activity main;

    private void logIn(boolean vip) throws Exception {
        String phone = "135000000" + (nextPhone++);
        user = server.accounts().add("svc" + phone, phone, "secret00");
        // The plate takes the phone from its seventh character, so 13500000010 gives 粤B00010 and
        // plates differ as phones do.
        if (vip) server.vehicles().addVip(user, json("plate_number", "\"粤B" + phone.substring(6) + "\"", "is_installed", true, "motor", false));
        main = loginByPhoneAndPassword(phone, "secret00");
    }

    /** Taps the view and gives the simple name of the screen that opens (and closes it). */
    private String opens(View tapped) throws Exception {
        android.app.Activity before = screens.current();
        screens.click(tapped);
        // Waits at most 3000 ms for another activity to become current.
        screens.waitFor(() -> screens.current() != before, 3000);
        android.app.Activity now = screens.current();
        // A tap that opened nothing leaves the same activity current and is reported as "(none)",
        // which is the value the VIP-only test expects.
        if (now == before) return "(none)";
        // Finishing the new screen and settling brings the main activity back, so the next tap in
        // a loop finds its views.
        now.finish();
        screens.settle();
        return now.getClass().getSimpleName();
    }

    /**
     * Gives the item view at the position in the Service tab's grid with the given id.
     */
    private View applet(int grid, int position) throws Exception {
        RecyclerView list = view(fragment(main, ServiceFragment.class), grid);
        // The holder exists only once the adapter has the item and the list has laid it out;
        // position 2, for example, needs at least three items.
        screens.waitFor(() -> list.getAdapter().getItemCount() > position && list.findViewHolderForAdapterPosition(position) != null, 5000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void serviceAppletsOpenTheirScreens() throws Exception {
        // The three service icons are ordered by seq_common 1 to 3, which the expected screen list
        // follows; the fourth icon, of type safe, goes to the security grid instead.
        server.mainScreen().addIcon(json("app_id", 4, "name", "\"幸运里程\"", "func_type", "\"service\"", "is_show", 1, "seq_common", 1));
        server.mainScreen().addIcon(json("app_id", 6, "name", "\"周边服务\"", "func_type", "\"service\"", "is_show", 1, "seq_common", 2));
        server.mainScreen().addIcon(json("app_id", 11, "name", "\"车辆共享\"", "func_type", "\"service\"", "is_show", 1, "seq_common", 3));
        server.mainScreen().addIcon(json("app_id", 9, "name", "\"安全锁\"", "func_type", "\"safe\"", "is_show", 1, "seq_common", 1));
        // A VIP vehicle is needed for the security applet to open its map, unlike the next test.
        logIn(true);
        screens.click(main.findViewById(R.id.ll_service));
        screens.waitFor(() -> start.Screens.texts(main).contains("周边服务"), 5000);
        List<String> opened = new ArrayList<>();
        // Positions 0 to 2 of the service grid, in seq_common order.
        for (int i = 0; i < 3; i++) opened.add(opens(applet(R.id.rv_services, i)));
        opened.add(opens(applet(R.id.rv_securities, 0)));
        assertEquals(Arrays.asList("LotteryActivity", "SurroundServiceActivity", "VehicleShareActivity", "LockMapActivity"), opened);
    }

    @Test
    public void aVipOnlyAppletWithoutVipVehicleOnlyTellsWhomToCall() throws Exception {
        server.mainScreen().addIcon(json("app_id", 9, "name", "\"安全锁\"", "func_type", "\"safe\"", "is_show", 1, "seq_common", 1));
        logIn(false);
        screens.click(main.findViewById(R.id.ll_service));
        screens.waitFor(() -> start.Screens.texts(main).contains("安全锁"), 5000);
        // Without a VIP vehicle the tap opens no screen and only shows a toast.
        assertEquals("(none)", opens(applet(R.id.rv_securities, 0)));
        // (a vehicle location answered late to an earlier test's screen may toast too)
        assertTrue(ShadowToast.showedToast("非示例用户请联系\n000000开通使用"));
    }

    /** The clickable row of the Mine hub that shows the title. */
    static View row(MineFragment mine, String title) {
        // Collects every TextView whose whole text equals the title and uses the first in
        // depth-first order, so the title must be on screen or get(0) throws.
        List<View> found = new ArrayList<>();
        find(mine.getView(), title, found);
        // Climbs from the text to the first ancestor with a click listener, which is the row a
        // finger would tap.
        View v = found.get(0);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        return v;
    }

    /**
     * Depth-first walk over the whole tree, hidden views included, adding each TextView whose text
     * matches exactly (no trimming) in tree order.
     */
    private static void find(View v, String text, List<View> found) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) found.add(v);
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) find(((android.view.ViewGroup) v).getChildAt(i), text, found);
        }
    }

    @Test
    public void mineHubShowsGrowthAndMedalsAndOpensEachRow() throws Exception {
        // Sets the level before login, so the hub shows the level 3 icon checked below.
        server.mine().level(3, 0);
        logIn(true);
        // Both medals are awarded before the Mine tab is opened, so its count should read 2.
        server.mine().award(user, server.mine().addMedal(json("title", "\"初次签到\"")));
        server.mine().award(user, server.mine().addMedal(json("title", "\"千里之行\"")));
        screens.click(main.findViewById(R.id.ll_mine));
        MineFragment mine = fragment(main, MineFragment.class);
        TextView medals = view(mine, R.id.tv_medal_num);
        // The count comes from the server after the tab switch, so the test waits for it before
        // asserting.
        screens.waitFor(() -> "2".equals(medals.getText().toString()), 5000);
        assertEquals("2", medals.getText().toString());
        ImageView level = view(mine, R.id.img_vip_level);
        // Compares the resource the level drawable was created from.
        assertEquals(R.drawable.icon_vip3, shadowOf(level.getDrawable()).getCreatedFromResId());

        List<String> opened = new ArrayList<>();
        // Three entries are reached by view id and the other eight by their shown titles through
        // row; the expected list holds the eleven screens in that same order.
        opened.add(opens(view(mine, R.id.img_head_portrait)));
        opened.add(opens(view(mine, R.id.ll_experience_value)));
        opened.add(opens(view(mine, R.id.ll_medal)));
        for (String title : new String[]{"车辆提醒", "靓车管理", "证件管理", "开通云途微信服务", "我的优惠券", "帮助中心", "设置", "我的问答"}) {
            opened.add(opens(row(mine, title)));
        }
        assertEquals(Arrays.asList("UserInfoActivity", "GrowthActivity", "MedalActivity", "AlarmSettingActivity", "MyVehicleActivity",
                "CertificateActivity", "WxServiceActivity", "CouponMineActivity", "UseHelpActivity", "SettingActivity",
                "MyQuestionAndAnswerActivity"), opened);
    }
}
