/*
 * Tests the Home tab against the stub server: the weather line in the app bar, the vehicle picker,
 * the service cards and the lucky-mileage lottery flow. Most tests log in through `HomeCase.logIn`
 * with card ids, find a card by scrolling the Home list to its holder type, and tap it. Screens
 * that other areas own are checked only up to the intent they start, and their answers are fed
 * back through the activity shadow. The lottery helpers add a draw that is open from a day ago to
 * a day ahead. The sign-in tests check the numbers the server records and the button text and
 * state afterwards.
 */
package maink7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brasaza.app.R;
import com.brasaza.app.ui.data.DataActivity;
import com.brasaza.app.ui.lottery.LotteryActivity;
import com.brasaza.app.ui.main.fragment.LotteryFragment;
import com.brasaza.app.ui.maink7.MainK7Activity;
import com.brasaza.app.ui.maink7.fragment.HomeFragment;
import com.brasaza.app.ui.maink7.helper.MileageHandle;
import com.brasaza.app.ui.maink7.helper.ReportHandle;
import com.brasaza.app.ui.maink7.helper.ShareHandle;
import com.brasaza.app.ui.maink7.helper.SurroundHandle;
import com.brasaza.app.ui.maink7.helper.ViolationHandle;
import com.brasaza.app.ui.map.SurroundServiceActivity;
import com.brasaza.app.ui.vehicle.CompleteVehicleDataActivity;
import com.brasaza.app.ui.vehicleShare.VehicleShareActivity;
import com.brasaza.app.ui.violation.ViolationQueryActivity;
import com.brasaza.app.ui.weather.WeatherActivity;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;


/** The Home tab: its app bar and its service cards, each opened by a tap on the whole card. */
public class HomeTabTest extends HomeCase {

    /**
     * Opens the card's screen and finishes it at once, so that the next card is tapped on Home
     * again.
     */
    private <T extends android.app.Activity> T tapCard(Class<? extends RecyclerView.ViewHolder> card, Class<T> screen) throws Exception {
        screens.click(card(card));
        T opened = screens.await(screen);
        opened.finish();
        return opened;
    }

    @Test
    public void appBarShowsTheWeatherOfWhereThePhoneIs() throws Exception {
        server.mainScreen().weather("杭州", json("city_name", "\"杭州\"", "weather_short_name", "\"小雨\"", "pollute_short_name", "\"良\"",
                "plate_number_limit", "\"1,6\"", "temperature_min", 12, "temperature_max", 18));
        // The phone's position and the place lookup come in as system properties; clearing them in
        // `finally` keeps them from reaching later tests.
        System.setProperty("amap.location", "30.2741,120.1551");
        System.setProperty("amap.places", "30.2741|120.1551|西湖|杭州市西湖区|浙江省|杭州市|西湖区");
        try {
            logIn();
            View weather = view(fragment(main, HomeFragment.class), R.id.weather);
            TextView info = weather.findViewById(R.id.tv_info);
            screens.waitFor(() -> info.getText().length() > 0, 5000);
            // The line joins the city, the weather, the pollution level and the plate limit, with
            // two spaces between the parts; the limit "1,6" shows as 尾号限行1/6.
            assertEquals("杭州  小雨  良  尾号限行1/6", info.getText().toString());
            // Up to the screen it starts (the weather screen itself is the weather area's).
            weather.performClick();
            // `getNextStartedActivity` gives the intent without running the screen, so only its
            // target and its city extra are checked.
            android.content.Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(WeatherActivity.class.getName(), started.getComponent().getClassName());
            assertEquals("杭州", started.getStringExtra("EXTRA_DEFAULT"));
        } finally {
            System.clearProperty("amap.location");
            System.clearProperty("amap.places");
        }
    }

    @Test
    public void vehiclePickerSwitchesTheHomeVehicle() throws Exception {
        // Builds the user by hand because it needs two named vehicles; the id of the second one is
        // kept to check the switch.
        String phone = "136000000" + (nextPhone++);
        user = server.accounts().add("home" + phone, phone, "secret00");
        server.vehicles().addVip(user, json("plate_number", "\"沪A10001\"", "nick_name", "\"小白\"", "is_installed", true, "motor", false));
        int second = server.vehicles().addVip(user, json("plate_number", "\"沪A10002\"", "nick_name", "\"大黑\"", "is_installed", true, "motor", false));
        main = loginByPhoneAndPassword(phone, "secret00");
        TextView vehicle = view(fragment(main, HomeFragment.class), R.id.tv_home_vehicle);
        screens.click(vehicle);
        // The picker is a popup window, and its list sits in the popup's content view.
        android.widget.PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView list = picker.getContentView().findViewById(R.id.recycler_view);
        // The picker's list fills asynchronously, so the test waits until the holder at position
        // 1, the second vehicle, exists.
        screens.waitFor(() -> list.findViewHolderForAdapterPosition(1) != null, 3000);
        screens.click(list.findViewHolderForAdapterPosition(1).itemView);
        assertEquals("大黑", vehicle.getText().toString());
        // Picking has to change the app's current vehicle as well as the label.
        assertEquals(second, ((com.brasaza.app.App) RuntimeEnvironment.getApplication()).getVehicle().getId());
        assertFalse(picker.isShowing());
    }

    @Test
    public void editingTheMileageOnTheCardShowsWhatTheVehicleScreenGivesBack() throws Exception {
        runningLottery();
        logIn(4);
        // This first lookup only waits for the card to show up; its mileage may not be filled in
        // yet.
        card(MileageHandle.ViewHolder.class);
        // The card shows the mileage from its next refresh on (the first answer may come after the lottery's): back from another tab.
        screens.click(main.findViewById(R.id.ll_service));
        screens.click(main.findViewById(R.id.ll_home));
        View mileage = card(MileageHandle.ViewHolder.class);
        TextView shown = mileage.findViewById(R.id.et_lucky_mileage);
        screens.waitFor(() -> "12345".equals(shown.getText().toString()), 5000);
        assertEquals("12345", shown.getText().toString());
        mileage.findViewById(R.id.tv_mileage_check).performClick();
        // The vehicle screen is the vehicles area's: up to the screen it starts, then its answer.
        android.content.Intent edit = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CompleteVehicleDataActivity.class.getName(), edit.getComponent().getClassName());
        // The editor is started with the action "2" and the current mileage 12345 as a long extra.
        assertEquals("2", edit.getAction());
        assertEquals(12345L, edit.getLongExtra("vehicle_mileage", -1));
        // Hands main a result as if the vehicle screen had returned 12800 as a long "data" extra
        // under the same action.
        shadowOf(main).receiveResult(edit, android.app.Activity.RESULT_OK, new android.content.Intent("2").putExtra("data", 12800L));
        screens.settle();
        // After settling, the card shows 12800, the mileage from that result.
        assertEquals("12800", ((TextView) card(MileageHandle.ViewHolder.class).findViewById(R.id.et_lucky_mileage)).getText().toString());
    }

    @Test
    public void eachServiceCardOpensItsScreen() throws Exception {
        // Cards 3, 6, 11, 20 and 4 are expected to give the violation, surround, share, report and
        // mileage cards that the taps below look up by holder type.
        logIn(3, 6, 11, 20, 4);
        tapCard(ViolationHandle.ViewHolder.class, ViolationQueryActivity.class);
        tapCard(SurroundHandle.ViewHolder.class, SurroundServiceActivity.class);
        tapCard(ShareHandle.ViewHolder.class, VehicleShareActivity.class);
        // The driving-data screen itself is data.DataTest's: here up to the screen it starts.
        card(ReportHandle.ViewHolder.class).performClick();
        // Only the component of the intent that the report card starts is checked.
        assertEquals(DataActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // The mileage card opens the lottery screen.
        tapCard(MileageHandle.ViewHolder.class, LotteryActivity.class);
    }

    /**
     * Formats the current time plus the offset, in local time; an offset of -86400000 gives the
     * same clock time one day earlier.
     */
    private static String at(long offsetMs) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + offsetMs));
    }

    private int runningLottery() {
        // The draw is open from one day ago to one day ahead and is drawn two days ahead, so
        // sign-in is open now; the id the server assigns is returned.
        return server.lottery().addLottery(json("title", "\"幸运里程第8期\"", "start_time", "\"" + at(-86400000L) + "\"",
                "end_time", "\"" + at(86400000L) + "\"", "lottery_time", "\"" + at(2 * 86400000L) + "\"")).get("id").getAsInt();
    }

    /**
     * The status view also works as the sign-in button, and the tests wait for it to become
     * enabled before they tap it.
     */
    private TextView signButton(LotteryActivity lottery) throws Exception {
        LotteryFragment f = fragment(lottery, LotteryFragment.class);
        TextView status = view(f, R.id.view_home_lottery_tv_lottery_status);
        screens.waitFor(status::isEnabled, 5000);
        return status;
    }

    @Test
    public void luckyMileageSignInSubmitsTheMileagesLastFourDigits() throws Exception {
        int lottery = runningLottery();
        logIn(4);
        screens.click(card(MileageHandle.ViewHolder.class));
        LotteryActivity screen = screens.await(LotteryActivity.class);
        TextView sign = signButton(screen);
        // Before sign-in, the button reads 签到 and 抽奖 on two lines.
        assertEquals("签到\n抽奖", sign.getText().toString());
        screens.click(sign);
        screens.waitFor(() -> !sign.isEnabled(), 5000);
        // The number submitted is the mileage's last four digits: 12345 gives "2345".
        assertEquals(Arrays.asList("2345"), server.lottery().numbers(lottery, user));
        // After a sign-in that was accepted, the same view shows today's sign-in on two lines.
        assertEquals("今日已\n签到", sign.getText().toString());
    }

    @Test
    public void aSecondSignInTheSameDayIsNotOffered() throws Exception {
        int lottery = runningLottery();
        logIn(4);
        screens.click(card(MileageHandle.ViewHolder.class));
        screens.click(signButton(screens.await(LotteryActivity.class)));
        // Closing the lottery screen and opening it again makes it show its state as the server
        // now holds it.
        screens.current().finish();
        screens.click(card(MileageHandle.ViewHolder.class));
        LotteryFragment again = fragment(screens.await(LotteryActivity.class), LotteryFragment.class);
        TextView sign = view(again, R.id.view_home_lottery_tv_lottery_status);
        screens.waitFor(() -> "今日已\n签到".equals(sign.getText().toString()), 5000);
        assertFalse(sign.isEnabled());
        // The reopened button is disabled, and the server still holds only the one number from the
        // first sign-in.
        assertEquals(1, server.lottery().numbers(lottery, user).size());
    }

    @Test
    public void signInAfterEditingTheMileageOnTheLotteryScreenSubmitsTheEditedMileage() throws Exception {
        int lottery = runningLottery();
        logIn(4);
        screens.click(card(MileageHandle.ViewHolder.class));
        LotteryActivity screen = screens.await(LotteryActivity.class);
        TextView sign = signButton(screen);
        // The change link on the lottery screen starts the same vehicle editor that the mileage
        // card starts.
        view(fragment(screen, LotteryFragment.class), R.id.view_home_lottery_tv_change).performClick();
        // The vehicle screen is the vehicles area's: up to the screen it starts, then its answer.
        android.content.Intent edit = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CompleteVehicleDataActivity.class.getName(), edit.getComponent().getClassName());
        // The result 12800 goes to the lottery screen this time, not to main.
        shadowOf(screen).receiveResult(edit, android.app.Activity.RESULT_OK, new android.content.Intent("2").putExtra("data", 12800L));
        screens.settle();
        screens.click(sign);
        screens.waitFor(() -> !sign.isEnabled(), 5000);
        // The edited 12800 is submitted as "2800", its last four digits, and not as "2345" from
        // the stored 12345.
        assertEquals(Arrays.asList("2800"), server.lottery().numbers(lottery, user));
    }

    @Test
    public void theDrawCountdownStopsWhenTheLotteryScreenCloses() throws Exception {
        runningLottery();
        logIn(4);
        screens.click(card(MileageHandle.ViewHolder.class));
        LotteryActivity screen = screens.await(LotteryActivity.class);
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        screens.waitFor(() -> list.findViewHolderForAdapterPosition(0) != null, 5000);
        TextView openTime = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_lottery_detail_tv_open_time);
        // The screen is finished and settled first, so the text captured next is the last one set
        // before it closed.
        screen.finish();
        screens.settle();
        String shown = openTime.getText().toString();
        // Waits up to 2.5 s for any change, and this wait is expected to run out: a countdown
        // still ticking would change the text away from the captured one.
        screens.waitFor(() -> !shown.equals(openTime.getText().toString()), 2500);
        assertEquals(shown, openTime.getText().toString());
    }

    @Test
    public void theMileageCardShowsTodaysSignIn() throws Exception {
        int lottery = runningLottery();
        logIn(4);
        screens.click(card(MileageHandle.ViewHolder.class));
        screens.click(signButton(screens.await(LotteryActivity.class)));
        // Waits until the server has recorded the sign-in before leaving, so that the card's next
        // refresh can see it.
        screens.waitFor(() -> server.lottery().numbers(lottery, user).size() == 1, 5000);
        screens.current().finish();
        // the card shows the sign-in from its next refresh on: back from another tab
        screens.click(main.findViewById(R.id.ll_service));
        screens.click(main.findViewById(R.id.ll_home));
        screens.waitFor(() -> {
            try {
                // The card is looked up again on each poll, because the refresh may bind a new
                // holder.
                return !card(MileageHandle.ViewHolder.class).findViewById(R.id.tv_lucky_mileage_sign_in).isEnabled();
            } catch (Exception e) {
                return false;
            }
        }, 5000);
        TextView sign = card(MileageHandle.ViewHolder.class).findViewById(R.id.tv_lucky_mileage_sign_in);
        assertFalse(sign.isEnabled());
        // The card's sign-in button shows 已签到 and stays disabled.
        assertEquals("已签到", sign.getText().toString());
    }

    @Test
    public void aTripWithoutADayCountShowsOnTheTourismCard() throws Exception {
        // The tourism card needs its header, given here, as well as a trip.
        server.mainScreen().tourism("自驾游", "说走就走");
        // The trip has the length text "2晚" but no day count; the card's night field has to show
        // 2.
        server.mainScreen().addTrip(json("id", 302, "status", 1, "title", "\"周末露营\"", "start_place", "\"杭州\"",
                "length_time", "\"2晚\"", "start_time", "\"2030.06.01\"", "end_time", "\"2030.06.03\""));
        logIn(22);
        View tourism = card(com.brasaza.app.ui.maink7.helper.TourismHandler.ViewHolder.class);
        // The trip's title appearing on the card shows that the trip has loaded, before the nights
        // are read.
        screens.waitFor(() -> start.Screens.texts(tourism).contains("周末露营"), 5000);
        assertEquals("2", ((TextView) tourism.findViewById(R.id.tv_night)).getText().toString());
    }
}
