/*
 * Tests for the old fine-order screens. Each test seeds fine orders or a violation record, opens
 * the matching screen and checks what it shows. Before opening the list, `openOrders` logs in and
 * waits for the "2023" year heading to appear, so every caller must first seed an order dated in
 * 2023. `openPay` builds the vehicle and the violation record in memory and starts the pay screen
 * from a bare host, without a login or the server.
 */
package older;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.brasaza.app.R;
import com.brasaza.app.ui.maink7.MainK7Activity;
import com.brasaza.app.violation.PeccancyOrderActivity;
import com.brasaza.app.violation.PeccancyOrdersActivity;
import com.brasaza.app.violation.PeccancyPayActivity;
import com.telmenex.klicenservice.model.Brand;
import com.telmenex.klicenservice.model.ViolationVehicle;
import com.telmenex.klicenservice.rest.model.ViolationRecord;

import org.junit.Test;

import start.Screens;
import stubserver.Accounts;
import vehicle.AreaCase;

/** The old fine orders (O3), started by Intents as their callers did: the orders by year, one order, paying a fine. */
public class OldViolationOrdersTest extends AreaCase {

    /**
     * Builds one order as JSON text by plain concatenation. Values are inserted without escaping,
     * so they must contain no quotes or backslashes. `amount` is written as a bare number, and
     * `peccancy_detail` always holds exactly one entry made from `reason` and `code`.
     */
    private static String order(String plate, String time, String status, int amount, String reason, String code) {
        return "{\"carnumber\":\"" + plate + "\",\"create_time\":\"" + time + "\",\"status\":\"" + status + "\",\"actual_amount\":" + amount
                + ",\"peccancy_detail\":[{\"Reason\":\"" + reason + "\",\"Documentcode\":\"" + code + "\"}]}";
    }

    /**
     * The list loads from the server after it opens. Waiting up to 8000 ms for the "2023" heading
     * makes sure rows exist before any caller reads or taps them.
     */
    private PeccancyOrdersActivity openOrders(String phone) throws Exception {
        MainK7Activity main = loginByPhoneAndPassword(phone, "secret00");
        PeccancyOrdersActivity.launchForResult(main, 1);
        PeccancyOrdersActivity orders = screens.await(PeccancyOrdersActivity.class);
        screens.waitFor(() -> Screens.texts(orders).contains("2023"), 8000);
        return orders;
    }

    @Test
    public void ordersByYearAndOneOrder() throws Exception {
        Accounts.User user = server.accounts().add("oo13685000001", "13685000001", "secret00");
        // The order text is placed under key "o" and read back with `getAsJsonObject("o")`, so
        // `addOrder` receives a parsed object rather than a string.
        server.violations().addOrder(user, json("o", order("京A10001", "2024-03-05T08:30:00Z", "NeedPay", 215, "闯红灯", "D001")).getAsJsonObject("o"));
        server.violations().addOrder(user, json("o", order("京A10001", "2023-11-20T17:05:00Z", "Payed", 50, "违章停车", "D002")).getAsJsonObject("o"));

        PeccancyOrdersActivity orders = openOrders("13685000001");
        // The two seeded orders fall in different years and have different statuses, so both year
        // headings and both status labels must appear. "215" is the unpaid order's amount.
        assertTrue(Screens.texts(orders).containsAll(java.util.Arrays.asList("2023", "2024", "待付款", "已付款", "215")));

        // Tapping the unpaid label opens the 2024 order. Its detail shows the amount with two
        // decimals: 215 becomes "215.00".
        tapText(orders, "待付款");
        PeccancyOrderActivity order = screens.await(PeccancyOrderActivity.class);
        assertEquals("闯红灯", ((TextView) order.findViewById(R.id.description)).getText().toString());
        assertEquals("D001", ((TextView) order.findViewById(R.id.document_code)).getText().toString());
        assertEquals("215.00", ((TextView) order.findViewById(R.id.pay)).getText().toString());
        assertEquals("待付款", ((TextView) order.findViewById(R.id.process_status)).getText().toString());
    }

    /** A paid order is not offered for deletion: a long press on it leaves it on the server. */
    @Test
    public void aPaidOrderIsNotDeleted() throws Exception {
        Accounts.User user = server.accounts().add("oo13685000002", "13685000002", "secret00");
        // `addOrder` returns the order's id, which is kept so the server can be asked afterwards
        // whether the order still exists.
        int paid = server.violations().addOrder(user, json("o", order("京A10002", "2023-06-01T09:00:00Z", "Payed", 100, "超速", "D003")).getAsJsonObject("o"));

        PeccancyOrdersActivity orders = openOrders("13685000002");
        ListView list = orders.findViewById(R.id.orders_list_view);
        // The long press is aimed at child and position 1, so the list must hold at least two
        // entries even with this single order.
        android.view.View row = list.getChildAt(1);
        // the list hands a long press on a row to its listener
        assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, row, 1, list.getItemIdAtPosition(1)));
        // Lets anything the long press started finish before the server and the screen are
        // checked.
        screens.settle();
        assertTrue(server.violations().hasOrder(paid));
        assertTrue(Screens.texts(orders).contains("已付款"));
    }

    @Test
    public void payScreenAddsFineAndFee() throws Exception {
        // A fine of 200 and a fee of 15 give a total of "215", shown without decimals, unlike the
        // order detail.
        PeccancyPayActivity pay = openPay("200", "15");
        assertEquals("215", ((TextView) pay.findViewById(R.id.total)).getText().toString());
        assertEquals("京A10003", ((TextView) pay.findViewById(R.id.plate_number)).getText().toString());
        assertEquals("长安街", ((TextView) pay.findViewById(R.id.place)).getText().toString());
    }

    /** A fee the server left empty is no number: the total says it could not be had. */
    @Test
    public void payScreenWithoutFeeHasNoTotal() throws Exception {
        // An empty fee string cannot be read as a number, so the total shows the failure text
        // instead of a sum.
        PeccancyPayActivity pay = openPay("200", "");
        assertEquals("获取失败", ((TextView) pay.findViewById(R.id.total)).getText().toString());
    }

    /**
     * `setCount` carries the fine and `setPoundage` carries the fee, both as strings. The brand is
     * set to an empty `Brand`, and the plate and location are checked by the caller.
     */
    private PeccancyPayActivity openPay(String fine, String fee) throws Exception {
        ViolationVehicle vehicle = new ViolationVehicle();
        vehicle.setPlateNumber("京A10003");
        vehicle.setBrand(new Brand());
        ViolationRecord record = new ViolationRecord();
        record.setTime("2024-03-05 08:30:00");
        record.setLocation("长安街");
        record.setReason("闯红灯");
        record.setCount(fine);
        record.setPoundage(fee);
        PeccancyPayActivity.launch(screens.launch(), vehicle, record, 7);
        return screens.await(PeccancyPayActivity.class);
    }
}
