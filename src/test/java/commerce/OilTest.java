/*
 * Drives the fuel-card screen, opened from the Service tab, against the stub server. Each test
 * first seeds the user, the card, the discount quota and any past recharges on the server. It then
 * opens the screen, taps through it and checks both the text shown and the records the server
 * received. A recharge ends in a cancelled payment, so the checks are on the request that was
 * sent.
 */
package commerce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.brasaza.app.R;
import com.brasaza.app.ui.oil.AddOilCardActivity;
import com.brasaza.app.ui.oil.ChargeDetailActivity;
import com.brasaza.app.ui.oil.OilActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The discount fuel card ("折扣加油", a Service-tab applet from the server list): recharge, activation, history. */
public class OilTest extends CommerceCase {

    /**
     * Every test reaches the screen the same way, through the Service tab entry that newUser set
     * up. The screen loads on opening, so all seeding must be on the server before this call.
     */
    private OilActivity open() throws Exception {
        return fromServiceTab(21, "折扣加油", OilActivity.class);
    }

    @Test
    public void aRechargeIsPricedUnderTheQuotaSentAndItsPaymentCancelled() throws Exception {
        newUser(21, "折扣加油");
        // The last argument is true here and false in the activation test, which is the case that
        // needs the card ending typed in.
        JsonObject card = server.commerce().issueOilCard(user, "1000113200001234", true);
        server.commerce().refuel(1000, 0.9, "");
        // This paid recharge of 900 uses up most of the 1000 quota set above, leaving 100 at the
        // 0.9 rate.
        server.commerce().addPaidRecharge(user, card, 900, stubserver.Call.now());
        OilActivity oil = open();
        shows(oil, "1000 1132 0000 1234");
        // Picks the 200 amount, which comes back below as original_amount.
        screens.click(oil.findViewById(R.id.rb_2));
        // 100 of the 200 is under the month's quota: 90 + 100
        shows(oil, "190");
        // A payment channel must be chosen before the recharge tap is accepted; the next test
        // shows the refusal without one.
        screens.click(oil.findViewById(R.id.liner_wx));
        screens.click(oil.findViewById(R.id.tv_oil_recharge));
        // In the stub the payment step ends as a cancellation, so the test waits up to 8 seconds
        // for that toast rather than for a success.
        screens.waitFor(() -> "取消支付".equals(ShadowToast.getTextOfLatestToast()), 8000);
        assertEquals("取消支付", ShadowToast.getTextOfLatestToast());
        // Index 1 is used because the paid recharge seeded above is the user's first record and
        // the new one follows it: 200 original, 190 after the discount.
        JsonObject sent = server.commerce().recharges(user).get(1);
        assertEquals(200, sent.get("original_amount").getAsInt());
        assertEquals(190, sent.get("discount_amount").getAsInt());
        assertEquals("wx", sent.get("channel").getAsString());
        assertEquals(card.get("card_id"), sent.get("card_id"));
    }

    @Test
    public void aRechargeTappedBeforeChoosingHowToPayCanBeTappedAgain() throws Exception {
        newUser(21, "折扣加油");
        server.commerce().issueOilCard(user, "1000113200002468", true);
        server.commerce().refuel(1000, 0.9, "");
        OilActivity oil = open();
        shows(oil, "1000 1132 0000 2468", "450");
        screens.click(oil.findViewById(R.id.tv_oil_recharge));
        // Without a channel, the tap is refused with a toast asking for a payment method. The test
        // then proves the button still works once a channel is chosen.
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
        screens.click(oil.findViewById(R.id.liner_wx));
        screens.click(oil.findViewById(R.id.tv_oil_recharge));
        screens.waitFor(() -> "取消支付".equals(ShadowToast.getTextOfLatestToast()), 8000);
        assertEquals("取消支付", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCardIsActivatedWithItsLastFourCharacters() throws Exception {
        newUser(21, "折扣加油");
        server.commerce().issueOilCard(user, "1000113200005678", false);
        OilActivity oil = open();
        // Only the last four characters of the card number are typed. 5678 matches the issued
        // card's ending, so the form closes back to the fuel screen, which then shows the full
        // number in groups of four.
        screens.click(oil.findViewById(R.id.img_car));
        AddOilCardActivity add = screens.await(AddOilCardActivity.class);
        screens.type((EditText) add.findViewById(R.id.et_car_num), "5678");
        screens.click(add.findViewById(R.id.tv_active));
        screens.await(OilActivity.class);
        assertEquals("油卡激活成功", ShadowToast.getTextOfLatestToast());
        shows(oil, "1000 1132 0000 5678");
    }

    @Test
    public void threeCharactersAreNotACardEnding() throws Exception {
        // No user or card is seeded here, because the length check happens on the form before any
        // request. Three characters are refused and the form stays the current screen.
        OilActivity oil = open();
        screens.click(oil.findViewById(R.id.img_car));
        AddOilCardActivity add = screens.await(AddOilCardActivity.class);
        screens.type((EditText) add.findViewById(R.id.et_car_num), "567");
        screens.click(add.findViewById(R.id.tv_active));
        assertEquals("请输入卡号后4位进行激活", ShadowToast.getTextOfLatestToast());
        assertTrue(add == screens.current());
    }

    @Test
    public void theHistoryListsPaidRecharges() throws Exception {
        newUser(21, "折扣加油");
        JsonObject card = server.commerce().issueOilCard(user, "1000113200004321", true);
        // The paid time is stored as given and must come back unchanged in the history list, next
        // to the order number the server generated.
        JsonObject paid = server.commerce().addPaidRecharge(user, card, 500, "2030-01-02 10:00:00");
        OilActivity oil = open();
        // The history is reached through the options menu item, not through a view on the screen.
        shadowOf(oil).clickMenuItem(R.id.action_oil_detail);
        ChargeDetailActivity detail = screens.await(ChargeDetailActivity.class);
        shows(detail, paid.get("order_no").getAsString(), "充值成功", "500元", "2030-01-02 10:00:00");
    }
}
