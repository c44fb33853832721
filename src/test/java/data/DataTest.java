/*
 * Tests the driving-data summary reached from the Home tab's report card, and the monthly chart it
 * links to. openData creates a fresh user with a VIP vehicle and two day reports in the current
 * month, plus a Home icon named report. It logs in, finds the ReportHandle card in Home's list and
 * opens DataActivity. Both tests read the DataFragment totals, which sum the two reports. The
 * second test continues to ReportActivity's mileage block and its daily bars.
 */
package data;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brasaza.app.R;
import com.brasaza.app.ui.data.DataActivity;
import com.brasaza.app.ui.main.DataFragment;
import com.brasaza.app.ui.maink7.MainK7Activity;
import com.brasaza.app.ui.maink7.fragment.HomeFragment;
import com.brasaza.app.ui.maink7.helper.ReportHandle;
import com.brasaza.app.ui.report.ReportActivity;
import com.dravonex.chart.BarChart;
import com.dravonex.chart.data.DataSet;
import com.dravonex.chart.data.Entry;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;

import start.StartCase;
import stubserver.Accounts;

/** Driving data from the Home tab's report card, and the month's report chart it opens. */
public class DataTest extends StartCase {

    /**
     * Static so that each openData call in the run builds a different phone: the first gives
     * "13710000010", the next "13710000011".
     */
    private static int nextPhone = 10;

    private DataActivity openData() throws Exception {
        String phone = "137100000" + (nextPhone++);
        Accounts.User user = server.accounts().add("data" + phone, phone, "secret00");
        // The plate reuses the phone's last five digits; for "13710000010", substring(6) is
        // "00010", giving "沪D00010".
        int vid = server.vehicles().addVip(user, json("plate_number", "\"沪D" + phone.substring(6) + "\"", "is_installed", true, "motor", false));
        // Reports on the 1st and 2nd of the current month fall inside the month the screens
        // summarise, whatever day the test runs.
        Calendar day = Calendar.getInstance();
        day.set(Calendar.DAY_OF_MONTH, 1);
        String first = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
        day.set(Calendar.DAY_OF_MONTH, 2);
        String second = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
        // These numbers feed the asserted totals: mileage 30.5 + 12.5 = 43, drive time 3600 + 1800
        // = 5400 s = 1.5 h, rapid accelerations 2 + 1 = 3.
        server.mainScreen().addDayReport(vid, json("intraday_date", "\"" + first + "\"", "intraday_mileage", 30.5, "drive_seconds", 3600,
                "max_speed", 80, "average_speed", 30, "rapid_acceleration", 2, "rapid_deceleration", 1, "rapid_turn", 3));
        server.mainScreen().addDayReport(vid, json("intraday_date", "\"" + second + "\"", "intraday_mileage", 12.5, "drive_seconds", 1800,
                "max_speed", 60, "average_speed", 25, "rapid_acceleration", 1, "rapid_deceleration", 0, "rapid_turn", 1));
        server.mainScreen().addIcon(json("app_id", 20, "name", "\"report\"", "func_type", "\"home\"", "is_show", 1, "seq_my", 1, "is_my", 1));
        MainK7Activity main = loginByPhoneAndPassword(phone, "secret00");
        RecyclerView list = view(fragment(main, HomeFragment.class), R.id.recycler_view);
        // Up to 40 passes with a 250 ms pause between them, because the card appears only after
        // the Home data have loaded.
        for (int attempt = 0; attempt < 40; attempt++) {
            for (int p = 0; p < list.getAdapter().getItemCount(); p++) {
                // Scrolling to a position and settling binds its row;
                // findViewHolderForAdapterPosition gives null for a position that is not laid out.
                list.scrollToPosition(p);
                screens.settle();
                RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(p);
                if (holder instanceof ReportHandle.ViewHolder) {
                    screens.click(holder.itemView);
                    return screens.await(DataActivity.class);
                }
            }
            screens.waitFor(() -> false, 250);
        }
        // Reached only when no pass found a ReportHandle row.
        throw new AssertionError("Home shows no report card");
    }

    @Test
    public void reportCardShowsTheMonthsDrivingData() throws Exception {
        DataActivity data = openData();
        DataFragment page = fragment(data, DataFragment.class);
        TextView mileage = view(page, R.id.data_content_tv_driving_mileage);
        // The mileage field reads "0" until the month's data arrive.
        screens.waitFor(() -> !"0".equals(mileage.getText().toString()), 5000);
        assertEquals("43", mileage.getText().toString());
        assertEquals("1.5", ((TextView) view(page, R.id.data_content_tv_driving_time)).getText().toString());
        assertEquals("3", ((TextView) view(page, R.id.data_content_tv_quicken_times)).getText().toString());
    }

    @Test
    public void monthChartShowsTheMonthsTotalsAndDailyBars() throws Exception {
        DataActivity data = openData();
        DataFragment page = fragment(data, DataFragment.class);
        TextView mileage = view(page, R.id.data_content_tv_driving_mileage);
        screens.waitFor(() -> !"0".equals(mileage.getText().toString()), 5000);
        screens.click(view(page, R.id.data_content_tv_go_next));
        ReportActivity report = screens.await(ReportActivity.class);
        View block = report.findViewById(R.id.mileage);
        // The value starts with "--" until the report has loaded.
        screens.waitFor(() -> !((TextView) block.findViewById(R.id.valueTv)).getText().toString().startsWith("--"), 5000);
        assertEquals("43公里", ((TextView) block.findViewById(R.id.valueTv)).getText().toString());
        // 43 km over the two days that have reports gives 21.5.
        assertEquals("日均里程：21.5公里", ((TextView) block.findViewById(R.id.subValueTv)).getText().toString());
        List<Entry> bars = ((DataSet<Entry>) ((BarChart) block.findViewById(R.id.chart)).getData().getDataSets().get(0)).getyVals();
        // One bar for each day of the current month, including days without a report, which are 0
        // as the third bar shows.
        assertEquals(Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH), bars.size());
        assertEquals(30.5f, bars.get(0).getY(), 0.01f);
        assertEquals(12.5f, bars.get(1).getY(), 0.01f);
        assertEquals(0f, bars.get(2).getY(), 0.01f);
    }
}
