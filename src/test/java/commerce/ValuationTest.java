/*
 * Walks the whole valuation flow end to end. Three picker screens and a date dialog fill the form,
 * and the stub server prices the chosen model in the chosen city. The result page then shows the
 * prices and, on request, sends a sell offer to the store the user's vehicle is bound to.
 */
package commerce;

import static org.junit.Assert.assertEquals;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.brasaza.app.R;
import com.brasaza.app.ui.evaluation.CityPickerActivity;
import com.brasaza.app.ui.evaluation.EvaluationActivity;
import com.brasaza.app.ui.evaluation.EvaluationResultActivity;
import com.brasaza.app.ui.evaluation.VehiclePickerActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Car valuation ("车辆估值", a Service-tab applet): vehicle, city and date pickers, the valuation and its result. */
public class ValuationTest extends CommerceCase {

    @Test
    public void aPickedVehicleCityDateAndMileageAreValuedAndOfferedTo4S() throws Exception {
        // Shop id 66 becomes the shop_id of the sell request at the end; the purchase date is also
        // put on the vehicle.
        vehicle.addProperty("vehicle_shop_id", 66);
        vehicle.addProperty("purchase_date", "2019-04-20");
        server.valuation().addBrand(1, "奥迪", "A");
        server.valuation().addType("奥迪", "A4L", "audi_a4l_2018_40", json("makeyear", "\"2018\"", "salesdesc", "\"2018款 40 TFSI 时尚型\"", "vehilename", "\"A4L\""));
        server.valuation().price("audi_a4l_2018_40", "成都", json("badPurchasePrice", "\"12.30\"", "goodPurchasePrice", "\"14.50\"",
                "normalPurchasePrice", "\"13.5\"", "badRetailPrice", "\"13.1\"", "goodRetailPrice", "\"15.2\""));
        EvaluationActivity form = fromServiceTab(18, "车辆估值", EvaluationActivity.class);

        screens.click(form.findViewById(R.id.container_vehicle));
        VehiclePickerActivity picker = screens.await(VehiclePickerActivity.class);
        shows(picker, "奥迪");
        tap(picker, "奥迪");
        shows(picker, "A4L");
        tap(picker, "A4L");
        // The picker groups models by year, shown as 2018型, but the tap goes on the
        // sales-description row.
        shows(picker, "2018型");
        tap(picker, "2018款 40 TFSI 时尚型");
        screens.await(EvaluationActivity.class);

        screens.click(form.findViewById(R.id.ll_city));
        CityPickerActivity cities = screens.await(CityPickerActivity.class);
        shows(cities, "热门城市", "成都");
        tap(cities, "成都");
        screens.await(EvaluationActivity.class);

        screens.click(form.findViewById(R.id.ll_date));
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month 4 is May and the request carries 2019-05-01.
        date.updateDate(2019, 4, 1);
        screens.click(date.getButton(DialogInterface.BUTTON_POSITIVE));
        screens.type((EditText) form.findViewById(R.id.ll_mileage).findViewById(R.id.tv_content), "3.5");
        screens.click(form.findViewById(R.id.btn_valuation));

        EvaluationResultActivity result = screens.await(EvaluationResultActivity.class);
        // Prices come back as strings in units of ten thousand. 12.30 and 14.50 are shown trimmed
        // as 12.3 and 14.5, and the typed mileage appears as 3.5万公里.
        shows(result, "奥迪", "12.3", "14.5", "3.5万公里");
        JsonObject sent = server.valuation().records(user).get(0);
        assertEquals("audi_a4l_2018_40", sent.get("vehicle_key").getAsString());
        assertEquals("2019-05-01", sent.get("regdate").getAsString());
        assertEquals(3.5, sent.get("miles").getAsDouble(), 0.001);

        // sell to the 4S store the VIP vehicle is bound to, at the normal purchase price
        screens.click(result.findViewById(R.id.btn_advisory));
        JsonObject offer = server.valuation().sellRequests(user).get(0);
        assertEquals(66, offer.get("shop_id").getAsInt());
        // The offer uses the normal purchase price, converted to whole units: 13.5 × 10000 =
        // 135000.
        assertEquals(135000, offer.get("price").getAsInt());
        assertEquals("成都", offer.get("city").getAsString());
    }
}
