package commerce;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.brasaza.app.App;
import com.brasaza.app.R;
import com.brasaza.app.edaijia.EdaijiaActivity;
import com.brasaza.app.maintenance.FillOrderInfoFragment;
import com.brasaza.app.maintenance.MaintenanceActivity;
import com.brasaza.app.taitpininsurance.TaipingInsuranceActivity;
import com.brasaza.app.taitpininsurance.fragment.ClaimFragment;
import com.brasaza.app.ui.maink7.MainK7Activity;
import com.telmenex.mapservice.Place;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older screens of the commerce area, each started by an Intent as its host did. */
public class OldCommerceTest extends CommerceCase {

    /** Logs a user with a VIP vehicle in, puts a 4S store on the server and opens the old store list. */
    private MaintenanceActivity storeList() throws Exception {
        vehicle.add("type", json("id", 5, "name", "\"凯美瑞\""));
        newUser(0, null);
        server.maintenance().addStore(json("id", 7, "type", 2, "name", "\"东城4S店\"", "address", "\"东城区1号\"",
                "head_photo", "\"\"", "phone", "\"5550101\"", "latitude", 39.91, "longitude", 116.40, "volume", 12,
                "all_vehiclebrands", 1, "vehiclebrands", "[]", "activities", "[]", "packages", "[]", "timebuckets",
                "[{\"id\":31,\"bucket_verbose\":\"09:00-11:00\",\"discount\":1,\"busy_degree\":\"空闲\"},"
                        + "{\"id\":32,\"bucket_verbose\":\"14:00-16:00\",\"discount\":0.8,\"busy_degree\":\"繁忙\"}]"));
        MainK7Activity main = logIn();
        screens.waitFor(() -> ((App) main.getApplication()).getVehicle() != null, 8000);
        MaintenanceActivity.startActivity(main, MaintenanceActivity.START_FLAG_TO_ORDER_STORE, null);
        MaintenanceActivity screen = screens.await(MaintenanceActivity.class);
        // the list loads when the location service reports where the phone is; the AMap service the app runs now
        // reports nothing for this request, so the test sends its report
        Intent located = new Intent("com.telmenex.mapservice.BROADCAST_MY_LOCATION").putExtra("place", new Place(39.90, 116.40));
        LocalBroadcastManager.getInstance(screen).sendBroadcast(located);
        // the server measures the distance from where the phone is: 0.01° north is 1.1 km
        shows(screen, "东城4S店", "1.1km");
        screens.click(screen.findViewById(R.id.maintenance_store_list_item_tv_to_order));
        fragment(screen, FillOrderInfoFragment.class);
        return screen;
    }

    /** Fills the contact fields, with the SMS code the server sent. */
    private void contact(MaintenanceActivity screen) throws Exception {
        screens.type(screen.findViewById(R.id.edittext_fill_order_info_user_name), "张三");
        screens.type(screen.findViewById(R.id.edittext_fill_order_info_user_phone), user.phone);
        screens.click(screen.findViewById(R.id.button_fill_order_info_get_check_code));
        screens.waitFor(() -> server.accounts().smsCode(user.phone) != null, 5000);
        screens.type(screen.findViewById(R.id.edittext_fill_order_info_checkcode), String.valueOf(server.accounts().smsCode(user.phone)));
    }

    @Test
    public void orderWithoutTimeBucketIsRefused() throws Exception {
        MaintenanceActivity screen = storeList();
        contact(screen);
        screens.click(screen.findViewById(R.id.relativelayout_fill_order_info_confirm));
        assertEquals("请选择预约时间段", ShadowToast.getTextOfLatestToast());
        fragment(screen, FillOrderInfoFragment.class);
        assertTrue(server.maintenance().orders(user).isEmpty());
    }

    @Test
    public void edaijiaPageAfterAgreement() throws Exception {
        EdaijiaActivity.startActivity(toLogin(), EdaijiaActivity.START_FLAG_TO_EDAIJIA);
        EdaijiaActivity screen = screens.await(EdaijiaActivity.class);
        WebView web = screen.findViewById(R.id.webview_edaijia);
        assertEquals(View.GONE, web.getVisibility());
        screens.click(screen.findViewById(R.id.button_edaijia_service_agreement_agree));
        assertEquals(View.VISIBLE, web.getVisibility());
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("http://h5.edaijia.cn/app/index.html"));

        // the agreement is remembered: the next start shows the page at once
        EdaijiaActivity.startActivity(screen, EdaijiaActivity.START_FLAG_TO_EDAIJIA);
        screens.waitFor(() -> screens.current() != screen, 3000);
        EdaijiaActivity again = screens.await(EdaijiaActivity.class);
        assertEquals(View.VISIBLE, again.findViewById(R.id.webview_edaijia).getVisibility());
    }

    @Test
    public void insurancePages() throws Exception {
        toLogin().startActivity(new android.content.Intent(screens.current(), TaipingInsuranceActivity.class));
        TaipingInsuranceActivity screen = screens.await(TaipingInsuranceActivity.class);
        shows(screen, "车队专题");
        assertTrue(screen.findViewById(R.id.fragment_insurance_taiping_vehicle_insurance_feature_iv_ad).isShown());
        screens.click(screen.findViewById(R.id.fragment_insurance_taiping_vehicle_insurance_rb_claim));
        fragment(screen, ClaimFragment.class);
        assertTrue(screen.findViewById(R.id.fragment_insurance_taiping_vehicle_insurance_claim_iv_ad).isShown());
        assertTrue(((android.widget.RadioButton) screen.findViewById(R.id.fragment_insurance_taiping_vehicle_insurance_rb_claim)).isChecked());
    }
}
