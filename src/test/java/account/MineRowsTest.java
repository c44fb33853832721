/*
 * Drives the logged-in Mine tab end to end against the stub server from StartCase. Each test first
 * seeds server state: levels and experience rules, medals and awards, a VIP vehicle's contract
 * pages, or a WeChat follow. It then creates the account with user, logs in and opens the tab with
 * mine, and taps into one screen. Checks wait with screens.waitFor for asynchronous answers before
 * reading views, dialogs, toasts or server records. The main field is set by mine and read
 * afterwards, so mine must run before any lookup in main.
 */
package account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brasaza.app.R;
import com.brasaza.app.ui.account.GrowthActivity;
import com.brasaza.app.ui.account.MedalActivity;
import com.brasaza.app.ui.account.TelmenexServiceActivity;
import com.brasaza.app.ui.account.WxServiceActivity;
import com.brasaza.app.ui.account.fragment.MedalFragment;
import com.brasaza.app.ui.maink7.MainK7Activity;
import com.dravonex.growthbar.GrowthBar;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

import start.Screens;
import start.StartCase;
import stubserver.Accounts;

/** The Mine tab's growth, medal, service-contract and WeChat-service areas. */
public class MineRowsTest extends StartCase {

    /**
     * Null until mine runs; every test reads it only after that call.
     */
    private MainK7Activity main;

    /** Logs the user in and opens the Mine tab. */
    private void mine(String phone) throws Exception {
        // The password must match the one user registers, so user has to be called with the same
        // phone first or the log-in fails.
        main = loginByPhoneAndPassword(phone, "secret00");
        screens.click(main.findViewById(R.id.ll_mine));
    }

    private Accounts.User user(String phone) {
        // The username is "mine" plus the phone, e.g. "mine13900000531", so each test's distinct
        // phone also keeps usernames distinct on the shared server.
        return server.accounts().add("mine" + phone, phone, "secret00");
    }

    @Test
    public void experienceFromLoggingInRaisesTheGrowthLevel() throws Exception {
        // The levels start at 0, 20 and 100 experience, and an online rule grants 30. A fresh
        // log-in earning 30 lies between 20 and 100, so the bar should read Lv2 heading to Lv3
        // with progress 30.
        server.mine().level(1, 0);
        server.mine().level(2, 20);
        server.mine().level(3, 100);
        server.mine().expRule("online", 30);
        user("13900000531");
        mine("13900000531");
        screens.click(main.findViewById(R.id.ll_experience_value));
        GrowthActivity growth = screens.await(GrowthActivity.class);
        GrowthBar bar = growth.findViewById(R.id.growthBar);
        // The growth screen loads its levels asynchronously, so this waits for the label before
        // the assertions read the settled bar.
        screens.waitFor(() -> "Lv2".equals(bar.getLevelTextCurrent()), 5000);
        assertEquals("Lv2", bar.getLevelTextCurrent());
        assertEquals("Lv3", bar.getLevelTextNext());
        assertEquals(30, bar.getProgressCurrent());
    }

    @Test
    public void aFailedLevelAnswerIsToastedWithoutAnError() throws Exception {
        // The server answers this user's level request with a failure carrying the message, which
        // the screen is expected to toast.
        server.mine().levelFails(user("13900000535"), "成长值服务维护中");
        mine("13900000535");
        screens.click(main.findViewById(R.id.ll_experience_value));
        screens.await(GrowthActivity.class);
        screens.waitFor(() -> ShadowToast.showedToast("成长值服务维护中"), 5000);
        assertTrue(ShadowToast.showedToast("成长值服务维护中"));
        // ShadowLog keeps the app's log entries; a throwable on any GrowthActivity entry would
        // mean the failure went down an error path.
        assertTrue(ShadowLog.getLogsForTag("GrowthActivity").stream().noneMatch(l -> l.throwable != null));
    }

    @Test
    public void anAwardedMedalIsCountedListedAndDetailed() throws Exception {
        Accounts.User u = user("13900000532");
        // Two medals of different types are added, but only the DAILY one is awarded. Mine should
        // therefore count 1, and the MONTH medal must stay off the daily page.
        int medal = server.mine().addMedal(json("title", "\"连续签到7天\"", "icon", "\"\"", "type", "\"DAILY\"", "obtain_rate", 0.3));
        server.mine().addMedal(json("title", "\"月行千里\"", "icon", "\"\"", "type", "\"MONTH\"", "obtain_rate", 0.1));
        server.mine().award(u, medal);
        mine("13900000532");
        // The medal count is filled in after Mine's data arrives, so the test waits before reading
        // it.
        screens.waitFor(() -> "1".equals(((TextView) main.findViewById(R.id.tv_medal_num)).getText().toString()), 5000);
        assertEquals("1", ((TextView) main.findViewById(R.id.tv_medal_num)).getText().toString());
        screens.click(main.findViewById(R.id.ll_medal));
        MedalActivity medals = screens.await(MedalActivity.class);
        screens.waitFor(() -> Screens.texts(medals).contains("连续签到7天"), 5000);
        // The first page (日常挑战) lists the daily medals only.
        List<String> daily = Screens.texts(fragment(medals, MedalFragment.class).getView());
        assertTrue(daily.contains("连续签到7天"));
        assertFalse(daily.contains("月行千里"));
        // Taps the medal's cell in the list of the 日常挑战 tab.
        screens.click(cell(medals, "连续签到7天"));
        // The detail opens as the latest dialog. It should contain 已获得 because this user holds the
        // medal. The collected texts are the assertion message, so a failure shows what the dialog
        // did contain.
        List<String> texts = Screens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("已获得"));
    }

    @Test
    public void aMedalDetailAnsweredAfterItsDialogClosedLeavesTheDialogAlone() throws Exception {
        Accounts.User u = user("13900000536");
        server.mine().award(u, server.mine().addMedal(json("title", "\"连续签到7天\"", "icon", "\"\"", "type", "\"DAILY\"", "obtain_rate", 0.3)));
        mine("13900000536");
        screens.click(main.findViewById(R.id.ll_medal));
        MedalActivity medals = screens.await(MedalActivity.class);
        screens.waitFor(() -> Screens.texts(medals).contains("连续签到7天"), 5000);
        // The detail request waits on a held scheduler until the user has closed the dialog.
        TestScheduler io = new TestScheduler();
        // Routes the IO scheduler to the TestScheduler, so the detail request stays queued until
        // triggerActions.
        RxJavaHooks.setOnIOScheduler(s -> io);
        try {
            screens.click(cell(medals, "连续签到7天"));
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The status view is captured before the dialog closes so that it can still be
            // inspected afterwards.
            TextView status = dialog.findViewById(R.id.item_medal_first_tv_status);
            dialog.cancel();
            screens.settle();
            // The held request is released only after the cancel has settled, so its answer
            // reaches a closed dialog. The status text staying empty shows it was not written.
            io.triggerActions();
            screens.settle();
            assertEquals("", status.getText().toString());
        } finally {
            // Restored in finally so that a failed assertion does not leave later tests on the
            // held scheduler.
            RxJavaHooks.setOnIOScheduler(null);
        }
    }

    @Test
    public void theServiceContractShowsItsPages() throws Exception {
        Accounts.User u = user("13900000533");
        // A VIP vehicle gets a contract and two page images served from the stub server's own
        // address. The service screen's pager should therefore end up with 2 pages.
        int vehicle = server.vehicles().addVip(u, json("plate_number", "\"京A53300\""));
        server.mine().contract(u, vehicle, "云途服务协议", "您的服务协议已生效");
        server.mine().contractPage(vehicle, server.url() + "/media/contract/533-1.jpg", false);
        server.mine().contractPage(vehicle, server.url() + "/media/contract/533-2.jpg", false);
        mine("13900000533");
        View deal = main.findViewById(R.id.include_deal);
        // The contract row is shown only once Mine's data has loaded, so the click waits for it.
        screens.waitFor(deal::isShown, 5000);
        screens.click(deal);
        TelmenexServiceActivity service = screens.await(TelmenexServiceActivity.class);
        ViewPager pages = service.findViewById(R.id.vp_service);
        screens.waitFor(() -> pages.getAdapter().getCount() == 2, 5000);
        assertEquals(2, pages.getAdapter().getCount());
        assertTrue(service.findViewById(R.id.btn_view).isEnabled());
    }

    @Test
    public void theFollowedWeChatServiceAccountIsShownAndUnbound() throws Exception {
        Accounts.User u = user("13900000534");
        // Seeds a follow with the displayed name. Unbinding should remove it on the server and
        // switch the screen from bind_frame to step_frame.
        server.weChat().follow(u, "微信小王");
        mine("13900000534");
        screens.click(main.findViewById(R.id.include_attention_wx));
        WxServiceActivity wx = screens.await(WxServiceActivity.class);
        screens.waitFor(() -> wx.findViewById(R.id.bind_frame).isShown(), 5000);
        assertEquals("微信小王", ((TextView) wx.findViewById(R.id.tv_name)).getText().toString());
        screens.click(wx.findViewById(R.id.tv_unbind));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        screens.waitFor(() -> wx.findViewById(R.id.step_frame).isShown(), 5000);
        assertFalse(server.weChat().follows(u));
        assertTrue(wx.findViewById(R.id.go_wx).isEnabled());
    }

    /** The cell of the screen's list that shows the text. */
    private static View cell(MedalActivity medals, String text) {
        // Walks up from the matching TextView through its parents, returning the first view whose
        // parent is a RecyclerView, i.e. the list row itself. It returns null when no view shows
        // the text.
        for (View v = find(medals.getWindow().getDecorView(), text); v != null; v = (View) v.getParent()) {
            if (v.getParent() instanceof RecyclerView) return v;
        }
        return null;
    }

    /**
     * Depth-first search in child order for the first TextView whose text equals the given text
     * exactly. It returns null when no view matches.
     */
    private static View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View v = find(g.getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }
}
