/*
 * Drives the mine tab of the old main screen after a log-in on the old log-in hub. One test
 * credits 88.5 to a new account and checks that the balance row shows it. It then opens the
 * balance screen with that value, and after it the settings screen with its setting flag. The
 * other test opens the questions page and calls the share method of its JavaScript bridge, first
 * while the page is on a foreign site and then on the app's own site. It counts the intents that
 * leave the app to tell whether share acted. Both tests log in through the private logIn helper,
 * which ticks remember-me before submitting.
 */
package older;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.brasaza.app.R;
import com.brasaza.app.TheApplication;
import com.brasaza.app.home.TBSWebViewActivity;
import com.brasaza.app.home.managers.WebInterface;
import com.brasaza.app.login.LoginFragment;
import com.brasaza.app.login.LoginMainActivity;
import com.brasaza.app.login.models.LoginState;
import com.brasaza.app.main.MainActivity;
import com.brasaza.app.mine.BalanceActivity;
import com.brasaza.app.mine.MineFragment;
import com.brasaza.app.mine.MineMainActivity;
import com.brasaza.app.mine.model.Balance;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubserver.Accounts;

/** The old "mine" tab (mine.MineFragment) of the pre-K6 main screen: its rows open their screens. */
public class OldMineTest extends OldCase {

    @Test
    public void balanceAndSettingRowsOpenTheirScreens() throws Exception {
        Accounts.User user = server.accounts().add("oldmine", "13900001251", "secret51");
        server.oldApi().credit(user, 88.5);
        logIn("oldmine", "secret51");
        Application app = RuntimeEnvironment.getApplication();
        app.startActivity(new Intent(app, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        MainActivity main = screens.await(MainActivity.class);
        screens.click(main.findViewById(R.id.radioButton_mine));
        MineFragment mine = fragment(main, MineFragment.class);
        TextView balanceRow = view(mine, R.id.mine_fragment_home_item_tv_balance);
        // Polls for up to 5 seconds until the credited 88.5 is shown as ￥88.5.
        screens.waitFor(() -> "￥88.5".contentEquals(balanceRow.getText()), 5000);
        assertEquals("￥88.5", balanceRow.getText().toString());

        screens.click(balanceRow);
        BalanceActivity balance = screens.await(BalanceActivity.class);
        assertEquals(88.5, ((Balance) balance.getIntent().getParcelableExtra("balance")).getBalance(), 0.001);
        balance.finish();

        screens.click(view(mine, R.id.mine_fragment_home_item_tv_setting));
        MineMainActivity settings = screens.await(MineMainActivity.class);
        // The default of -1 makes a missing START_FLAG extra fail the check rather than match.
        assertEquals(MineMainActivity.START_FLAG_SETTING, settings.getIntent().getIntExtra("START_FLAG", -1));
        assertTrue(settings.findViewById(R.id.textView_night_alarm) != null);
    }

    @Test
    public void theQuestionsPageGivesItsBridgeOnlyToTheAppsOwnSite() throws Exception {
        server.accounts().add("oldfaq", "13900001252", "secret52");
        logIn("oldfaq", "secret52");
        Application app = RuntimeEnvironment.getApplication();
        app.startActivity(new Intent(app, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        MainActivity main = screens.await(MainActivity.class);
        screens.click(main.findViewById(R.id.radioButton_mine));
        screens.click(view(fragment(main, MineFragment.class), R.id.mine_fragment_home_item_tv_faq));
        WebView web = screens.await(TBSWebViewActivity.class).findViewById(R.id.webView_ads_main);
        // The bridge is read, under the name WebInterface, from the Robolectric shadow of the
        // platform WebView behind the SDK view.
        WebInterface bridge = (WebInterface) shadowOf((android.webkit.WebView) web.getView()).getJavascriptInterface("WebInterface");
        // Marks how many intents have left so far, so the checks below look only at what the share
        // calls add.
        int left = screens.leftTo.size();

        // A link took the view to another site: that page's call to share does nothing.
        web.getWebViewClient().onPageStarted(web, "http://news.example/article.html", null);
        bridge.share("别的网站");
        screens.settle();
        // An unchanged count means the foreign page's share started nothing.
        assertEquals(left, screens.leftTo.size());
        // Back on the app's own question pages, share opens the chooser.
        web.getWebViewClient().onPageStarted(web, "http://www.vendor.example/question/question_1.html", null);
        bridge.share("常见问题");
        screens.settle();
        // The first intent after the mark is the share chooser.
        assertEquals(Intent.ACTION_CHOOSER, screens.leftTo.get(left).getAction());
    }

    private void logIn(String username, String password) throws Exception {
        LoginFragment login = fragment(start(LoginMainActivity.class, "flag", LoginMainActivity.START_FLAG_TO_LOGIN_MAIN), LoginFragment.class);
        screens.type(view(login, R.id.fragment_login_et_username), username);
        screens.type(view(login, R.id.fragment_login_et_password), password);
        // Ticks the remember-me box before the log-in is submitted.
        screens.click(view(login, R.id.fragment_login_cb_remenberme));
        screens.click(view(login, R.id.fragment_login_btn_login));
        screens.waitFor(() -> TheApplication.loginState == LoginState.Logged, 5000);
    }
}
