/*
 * Checks the old balance screen. Each test credits the stub old API, logs in, and loads a Balance
 * through BalanceService as the old Mine tab does. It then starts BalanceActivity with that
 * Balance as the "balance" extra. The first test makes a withdrawal, which lowers the server
 * balance, and finds it in the records reached through the navigation bar's menu. The second test
 * checks that the amount is shown again after the screen turns.
 */
package older;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.brasaza.app.R;
import com.brasaza.app.mine.BalanceActivity;
import com.brasaza.app.mine.BalanceRecordsFragment;
import com.brasaza.app.mine.WithdrawalsFragment;
import com.brasaza.app.mine.managers.BalanceService;
import com.brasaza.app.mine.model.Balance;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import start.Screens;
import stubserver.Accounts;

/** The old balance screen (mine.BalanceActivity), started by an Intent with the balance the old Mine tab loads. */
public class OldBalanceTest extends OldCase {

    @Test
    public void withdrawalLowersTheBalanceAndIsListed() throws Exception {
        Accounts.User user = server.accounts().add("oldbalance", "13900001221", "secret21");
        server.oldApi().credit(user, 150.5);
        loginByPhoneAndPassword("13900001221", "secret21");

        startWithTheLoadedBalance();
        BalanceActivity balance = screens.await(BalanceActivity.class);
        // A credit of 150.5 is displayed with two decimals, "150.50".
        assertTrue(Screens.texts(balance).toString(), Screens.texts(balance).contains("150.50"));

        screens.click(balance.findViewById(R.id.mine_fragment_balance_btn_withdrawals));
        // The withdrawal form is a fragment inside the balance screen, so its fields are looked up
        // through it.
        WithdrawalsFragment withdraw = fragment(balance, WithdrawalsFragment.class);
        screens.type(view(withdraw, R.id.mine_fragment_withdrawals_et_account), "owner@alipay.example");
        screens.type(view(withdraw, R.id.mine_fragment_withdrawals_et_name), "王五");
        screens.type(view(withdraw, R.id.mine_fragment_withdrawals_et_money), "100");
        screens.click(view(withdraw, R.id.mine_fragment_withdrawals_btn_confirm));
        // The expected balance is 150.5 − 100 = 50.5, which the assertion checks with a tolerance
        // of 0.001.
        screens.waitFor(() -> server.oldApi().balance(user) < 100, 5000);
        assertEquals(50.5, server.oldApi().balance(user), 0.001);

        // Once the form is popped off the back stack, the menu tap acts on the balance page
        // itself.
        screens.waitFor(() -> balance.getSupportFragmentManager().getBackStackEntryCount() == 0, 5000);
        tapMenu(balance);
        screens.waitFor(() -> Screens.texts(balance).contains("100元"), 5000);
        // The new record is expected in BalanceRecordsFragment, showing the account, "100元" and
        // the state "审核中".
        fragment(balance, BalanceRecordsFragment.class);
        assertTrue(Screens.texts(balance).toString(), Screens.texts(balance).containsAll(
                java.util.Arrays.asList("owner@alipay.example", "100元", "审核中")));
    }

    @Test
    public void theBalanceIsShownAgainAfterTurning() throws Exception {
        Accounts.User user = server.accounts().add("oldbalanceturn", "13900001222", "secret22");
        server.oldApi().credit(user, 88.25);
        loginByPhoneAndPassword("13900001222", "secret22");

        startWithTheLoadedBalance();
        // turn gives the activity that exists after the rotation, and the check runs on that new
        // instance.
        BalanceActivity turned = screens.turn(screens.await(BalanceActivity.class));
        assertTrue(Screens.texts(turned).toString(), Screens.texts(turned).contains("88.25"));
    }

    /** Loads the balance as the old Mine tab does and starts the balance screen with it. */
    private void startWithTheLoadedBalance() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A one-element array lets the callback lambda store the loaded Balance.
        Balance[] loaded = new Balance[1];
        BalanceService.getBalance(app, "test", b -> loaded[0] = b);
        // The screen can only be started once the Balance has arrived, so the callback result is
        // polled for up to 5 seconds.
        screens.waitFor(() -> loaded[0] != null, 5000);
        app.startActivity(new Intent(app, BalanceActivity.class).putExtra("balance", loaded[0]).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
