/*
 * Exercises the car-wash coupon applet opened from the Service tab, against an operator set up
 * fresh on the stub before each test. The operator has two cities, the product's features, buying
 * rules and price table, and six FAQ entries. Tests that need stub data for the user call newUser
 * first; the others let fromServiceTab make the user. Screens are driven by tapping shown text or
 * views and checked by the texts they show, while purchases are checked by the body the stub
 * received.
 */
package commerce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brasaza.app.R;
import com.brasaza.app.ui.carwash.BuyActivity;
import com.brasaza.app.ui.carwash.CarWashActivity;
import com.brasaza.app.ui.carwash.CarWashCouponsActivity;
import com.brasaza.app.ui.carwash.CityPickerActivity;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import start.Screens;

/** The car-wash coupon ("无忧洗车", a Service-tab applet from the server list): info, FAQ, rain query, city picker, purchase. */
public class CarWashTest extends CommerceCase {

    @Before
    public void operator() {
        server.commerce().addCity("北京", Arrays.asList("北京标准", "小雨", "中雨", "大雨", "暴雨", "1", "2", "3", "4", "5", "6", "7"));
        server.commerce().addCity("上海", Arrays.asList("上海标准", "小雨", "中雨", "大雨", "暴雨", "1", "2", "3", "4", "5", "6", "7"));
        // The values are JSON text. The price table uses unquoted keys and single quotes, which
        // Gson's lenient parsing in json accepts. Its x axis holds 按天/按月/按季 and its last row ends
        // with 300.
        server.commerce().introduce(json(
                "features", "[[\"下雨赔付\",\"洗车后下雨，按雨量兑现\"]]",
                "buy_rule", "[[\"按天购买\",\"每天1.5元\"]]",
                "buy_standard", "{x:['按天','按月','按季'],y:['小雨','中雨','大雨','暴雨'],content:[['5','20','50'],['10','40','100'],['15','80','200'],['20','120','300']]}"));
        // Six entries, 问题1 to 问题6, each with its matching 回答.
        for (int i = 1; i <= 6; i++) server.commerce().addFaq("问题" + i, "回答" + i);
    }

    private CarWashActivity open() throws Exception {
        return fromServiceTab(19, "无忧洗车", CarWashActivity.class);
    }

    @Test
    public void infoShowsTheFeaturesTheBoughtCouponsAndTheFaq() throws Exception {
        newUser(19, "无忧洗车");
        server.commerce().addCoupon(user, json("plate_number", "\"京A12345\"", "city", "\"北京\"", "buy_type", "\"day\"", "days", "[\"2030-1-2\"]", "total_price", "\"1.5\""));
        server.commerce().exchangedCash(user, 36);
        CarWashActivity wash = open();
        // 按季 and 300 come from the price table, 36 from exchangedCash, and the plate from the
        // bought coupon.
        shows(wash, "下雨赔付", "按天购买", "按季", "300", "36", "京A12345");
        screens.click(wash.findViewById(R.id.rb_qa));
        // The FAQ tab shows the first question and the last answer, so all six are listed.
        shows(wash, "问题1", "回答6");
    }

    @Test
    public void allCouponsListsTheValidAndTheLapsedOnes() throws Exception {
        newUser(19, "无忧洗车");
        server.commerce().addCoupon(user, json("plate_number", "\"京A12345\"", "city", "\"北京\"", "buy_type", "\"month\"", "start_date", "\"2030-1-2\"", "end_date", "\"2030-1-31\"", "total_price", "\"30\""));
        // A lapsed quarter coupon marked invalid, listed next to the valid month coupon.
        server.commerce().addCoupon(user, json("plate_number", "\"京B67890\"", "city", "\"上海\"", "buy_type", "\"quarter\"", "start_date", "\"2020-1-2\"", "end_date", "\"2020-3-31\"", "total_price", "\"88\"", "status", "\"invalid\""));
        CarWashActivity wash = open();
        shows(wash, "查看全部洗车券");
        tap(wash, "查看全部洗车券");
        CarWashCouponsActivity all = screens.await(CarWashCouponsActivity.class);
        // A coupon's start and end dates are shown joined by ~, and its price with 元.
        shows(all, "京A12345", "2030-1-2~2030-1-31", "30元", "京B67890", "上海", "88元");
    }

    @Test
    public void aCityPickedInTheListIsQueriedForRain() throws Exception {
        // Yesterday as yyyy-MM-dd: now minus 86,400,000 ms.
        String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 86400000L));
        server.commerce().rain("上海", yesterday, "32.5mm");
        CarWashActivity wash = open();
        screens.click(wash.findViewById(R.id.rb_query));
        View form = wash.findViewById(R.id.query).findViewById(R.id.form);
        screens.click(form.findViewById(R.id.tv_city));
        CityPickerActivity picker = screens.await(CityPickerActivity.class);
        // Cities are grouped under their initial letters.
        shows(picker, "B", "北京", "S", "上海");
        tap(picker, "上海");
        screens.await(CarWashActivity.class);
        assertEquals("上海", ((TextView) form.findViewById(R.id.tv_city)).getText().toString());
        screens.click(wash.findViewById(R.id.query).findViewById(R.id.btn_query));
        View result = wash.findViewById(R.id.query).findViewById(R.id.result);
        shows(wash, "32.5mm");
        // The result pane shows the queried city next to the rainfall stored for it.
        assertEquals("上海", ((TextView) result.findViewById(R.id.tv_city)).getText().toString());
    }

    private BuyActivity toBuy() throws Exception {
        CarWashActivity wash = open();
        screens.click(wash.findViewById(R.id.btn_buy));
        return screens.await(BuyActivity.class);
    }

    @Test
    public void aMonthBoughtReachesTheServerAndThePaymentIsCancelled() throws Exception {
        BuyActivity buy = toBuy();
        screens.type((EditText) buy.findViewById(R.id.plate_number).findViewById(R.id.et_value), "京A12345");
        screens.type((EditText) buy.findViewById(R.id.name).findViewById(R.id.et_value), "王小明");
        screens.click(buy.findViewById(R.id.city));
        tap(screens.await(CityPickerActivity.class), "北京");
        screens.await(BuyActivity.class);
        screens.click(buy.findViewById(R.id.rb_type_month));
        // Moves the buy screen's calendar to next month, the same month the test's own Calendar
        // below points at.
        screens.click(buy.findViewById(R.id.img_month_next));
        Calendar next = Calendar.getInstance();
        next.add(Calendar.MONTH, 1);
        // Picks day 10 of that month; one month bought costs 30元.
        tap(buy, "10");
        assertTrue(Screens.texts(buy).contains("价格:30元"));
        screens.click(buy.findViewById(R.id.liner_alipay));
        screens.click(buy.findViewById(R.id.cb_title));
        screens.click(buy.findViewById(R.id.btn_buy));
        screens.waitFor(() -> "取消支付".equals(ShadowToast.getTextOfLatestToast()), 8000);
        assertEquals("取消支付", ShadowToast.getTextOfLatestToast());

        JsonObject sent = server.commerce().purchases(user).get(0);
        // The start date is unpadded: a next month of March 2030 gives 2030-3-10.
        String start = next.get(Calendar.YEAR) + "-" + (next.get(Calendar.MONTH) + 1) + "-10";
        assertEquals(start, sent.get("start_date").getAsString());
        next.set(Calendar.DAY_OF_MONTH, 10);
        // A month covers 30 days counted from the 10th, so the end is 29 days later and
        // zero-padded: 2030-03-10 gives 2030-04-08.
        next.add(Calendar.DAY_OF_MONTH, 29);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(next.getTime()), sent.get("end_date").getAsString());
        assertEquals("京A12345", sent.get("plate_number").getAsString());
        assertEquals("ali_pay", sent.get("pay_channel").getAsString());
        // The charge amount is 30元 × 100 = 3000.
        assertEquals(3000, sent.getAsJsonObject("charge").get("amount").getAsInt());
        // After the cancelled payment, the buy screen is still the one shown.
        screens.await(BuyActivity.class);
    }

    @Test
    public void anEmptyPlateIsAskedFor() throws Exception {
        BuyActivity buy = toBuy();
        // An empty plate field is enough to stop the purchase before anything is sent.
        screens.type((EditText) buy.findViewById(R.id.plate_number).findViewById(R.id.et_value), "");
        screens.click(buy.findViewById(R.id.btn_buy));
        assertEquals("请填写车牌号", ShadowToast.getTextOfLatestToast());
        // No purchase reached the stub.
        assertTrue(server.commerce().purchases(user).isEmpty());
    }

    @Test
    public void aPickedCityOutlivesARotation() throws Exception {
        CarWashActivity wash = open();
        screens.click(wash.findViewById(R.id.rb_query));
        screens.click(wash.findViewById(R.id.query).findViewById(R.id.form).findViewById(R.id.tv_city));
        tap(screens.await(CityPickerActivity.class), "上海");
        screens.await(CarWashActivity.class);
        // a rotation: the screen is made again, with the same view model
        CarWashActivity again = screens.turn(wash);
        View form = again.findViewById(R.id.query).findViewById(R.id.form);
        // The city picked before the turn survives in the new screen's form.
        assertEquals("上海", ((TextView) form.findViewById(R.id.tv_city)).getText().toString());
    }
}
