/*
 * Builds a Vehicle with a type and one terminal, and seeds the App's last-report map under that
 * terminal's name so the booking screen can show the mileage. It then logs in through the old
 * path, opens ReservationMaintenanceActivity with the vehicle, and picks a date and then a time.
 * Finally it saves the booking and checks the record on the stub server and the success toast.
 */
package older;

import static org.junit.Assert.assertEquals;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.brasaza.app.App;
import com.brasaza.app.R;
import com.brasaza.app.main.MainActivity;
import com.brasaza.app.model.LocationReport;
import com.brasaza.app.model.Terminal;
import com.brasaza.app.model.Vehicle;
import com.brasaza.app.model.VehicleType;
import com.brasaza.app.security.ReservationMaintenanceActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Collections;

import start.StartCase;
import stubserver.Accounts;

/**
 * The old maintenance booking (security/), started by an Intent with the vehicle as the old main screen's vehicle
 * list started it: the vehicle and its mileage from the push service's last report, a time picked, the booking kept.
 */
public class OldMaintenanceBookingTest extends StartCase {

    @Test
    public void bookingIsKeptAsARecord() throws Exception {
        Accounts.User user = server.accounts().add("mb13688002001", "13688002001", "secret00");
        int vehicleId = server.vehicles().addVip(user, json("plate_number", "\"京M10001\""));
        MainActivity main = oldLogIn("13688002001", "secret00");

        Vehicle vehicle = new Vehicle();
        vehicle.setId(vehicleId);
        vehicle.setPlateNumber("京M10001");
        VehicleType type = new VehicleType();
        type.setBrand("大众");
        type.setModel("帕萨特");
        vehicle.setType(type);
        Terminal terminal = new Terminal();
        terminal.setTerminalName("T1001");
        // The terminal name "T1001" is the key under which the last report is looked up in the map
        // set below.
        vehicle.addTerminal(terminal);
        // the push service's last report of the terminal, as it keeps them
        LocationReport last = new LocationReport();
        // A mileage of 12345000 is shown as "12345.0", so the screen divides by 1000.
        last.setMileage(12345000);
        ((App) main.getApplication()).setLastAddress(Collections.singletonMap("T1001", last));

        main.startActivity(new Intent(main, ReservationMaintenanceActivity.class).putExtra("vehicle", vehicle));
        ReservationMaintenanceActivity booking = screens.await(ReservationMaintenanceActivity.class);
        assertEquals("大众", ((TextView) booking.findViewById(R.id.fragment_security_reservation_tv_brand)).getText().toString());
        assertEquals("12345.0", ((TextView) booking.findViewById(R.id.fragment_security_reservation_tv_mileage)).getText().toString());

        TextView time = (TextView) booking.findViewById(R.id.fragment_security_reservation_et_appointmenttime);
        screens.click(time);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so 2 means March, and the field shows "2030-03-15".
        date.updateDate(2030, 2, 15);
        screens.click(date.getButton(DialogInterface.BUTTON_POSITIVE));
        // Confirming the date opens the time picker, which is now the latest dialog.
        TimePickerDialog hour = (TimePickerDialog) ShadowDialog.getLatestDialog();
        hour.updateTime(9, 30);
        screens.click(hour.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("2030-03-15 09:30", time.getText().toString());

        // The header's right button submits the booking.
        screens.click(booking.findViewById(R.id.fragment_header_right));
        screens.waitFor(() -> server.maintainOperate().of(vehicleId).size() == 1, 8000);
        JsonObject record = server.maintainOperate().of(vehicleId).get(0);
        // The reservation time is stored as epoch seconds of the picked minute, parsed in the
        // default time zone exactly as the screen does.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2030-03-15 09:30").getTime() / 1000, record.get("reservation_time").getAsLong());
        // The test never chooses a type, yet the record is kept as "MAINTAIN".
        assertEquals("MAINTAIN", record.get("maintain_type").getAsString());
        screens.waitFor(() -> "预约成功".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals("预约成功", ShadowToast.getTextOfLatestToast());
    }
}
