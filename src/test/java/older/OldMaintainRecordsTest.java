/*
 * Seeds two maintenance records for a stub vehicle and opens MaintainRecordActivity with a Vehicle
 * that carries only its id. The test then checks each list row's formatted times, type and status
 * labels.
 */
package older;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brasaza.app.R;
import com.brasaza.app.model.Vehicle;
import com.brasaza.app.security.MaintainRecordActivity;
import com.brasaza.app.ui.maink7.MainK7Activity;

import org.junit.Test;

import java.text.SimpleDateFormat;

import start.StartCase;
import stubserver.Accounts;

/** The old maintenance records (security/), started by an Intent with the vehicle as the old vehicle list did. */
public class OldMaintainRecordsTest extends StartCase {

    /**
     * The same minute-precision pattern is read here in the default time zone, so "2024-03-05
     * 09:30" becomes epoch seconds that the screen formats back into the same string.
     */
    private static long seconds(String time) throws Exception {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time).getTime() / 1000;
    }

    /**
     * Reads the text of a TextView inside a list row; it fails if the id is not a TextView in that
     * row.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheVehiclesRecords() throws Exception {
        Accounts.User user = server.accounts().add("mr13687000001", "13687000001", "secret00");
        int vehicleId = server.vehicles().addVip(user, json("plate_number", "\"京C10001\""));
        // Type "MAINTAIN" with status "FINISHED" is expected to show as "预约保养" and "保养完成",
        // together with the finish time.
        server.maintainOperate().add(vehicleId, seconds("2024-03-05 09:30"), seconds("2024-03-06 17:10"), "MAINTAIN", "FINISHED");
        // Type "1" with status "NEW" is expected to show as "预约维修", with the finish-info block
        // hidden.
        server.maintainOperate().add(vehicleId, seconds("2024-04-01 08:00"), seconds("2024-03-30 12:00"), "1", "NEW");
        MainK7Activity main = loginByPhoneAndPassword("13687000001", "secret00");

        Vehicle vehicle = new Vehicle();
        // Only the id is set; it is all the screen needs to fetch that vehicle's records.
        vehicle.setId(vehicleId);
        main.startActivity(new Intent(main, MaintainRecordActivity.class).putExtra("vehicle", vehicle));
        MaintainRecordActivity records = screens.await(MaintainRecordActivity.class);
        ListView list = (ListView) records.findViewById(R.id.fragment_security_maintainrecord_lv_records);
        // The rows keep the order in which the records were added, which the child indexes below
        // depend on.
        screens.waitFor(() -> list.getChildCount() == 2, 8000);

        View maintained = list.getChildAt(0);
        assertEquals("2024-03-05 09:30", text(maintained, R.id.fragment_security_maintainrecord_item_tv_reservationtime));
        assertEquals("预约保养", text(maintained, R.id.fragment_security_maintainrecord_item_tv_type));
        assertEquals("2024-03-06 17:10", text(maintained, R.id.fragment_security_maintainrecord_item_tv_maintaintime));
        assertEquals("保养完成", text(maintained, R.id.fragment_security_maintainrecord_item_tv_status));

        View booked = list.getChildAt(1);
        assertEquals("2024-04-01 08:00", text(booked, R.id.fragment_security_maintainrecord_item_tv_reservationtime));
        assertEquals("预约维修", text(booked, R.id.fragment_security_maintainrecord_item_tv_type));
        assertEquals(View.GONE, booked.findViewById(R.id.fragment_security_maintainrecord_item_ll_finishinfo).getVisibility());
    }
}
