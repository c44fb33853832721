package libs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.brasaza.app.App;
import com.brasaza.app.R;
import com.brasaza.app.ui.maink7.MainK7Activity;
import com.brasaza.app.ui.vehicle.VehicleActivity;
import com.telmenex.klicenservice.model.Brand;
import com.telmenex.klicenservice.model.Series;
import com.telmenex.klicenservice.model.Type;
import com.telmenex.vehicletypechoosermodule.vehicletype.ChooseVehicleTypeActivity;
import com.telmenex.vehicletypechoosermodule.vehicletype.VehicleBrandFragment;
import com.telmenex.vehicletypechoosermodule.vehicletype.VehicleSeriesFragment;
import com.telmenex.vehicletypechoosermodule.vehicletype.VehicleTypeFragment;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import start.StartCase;
import stubserver.Accounts;

/**
 * Editing a vehicle opens the type chooser: a brand from the lettered list (the bar's back arrow returns from its
 * series), its series, a type; the pick is returned.
 */
public class VehicleTypeChooserTest extends StartCase {

    private static String title(ChooseVehicleTypeActivity chooser) {
        return ReflectionHelpers.getField(chooser.getNavigationBar(), "mTitleText");
    }

    @Test
    public void brandSeriesAndTypeAreReturnedAfterGoingBack() throws Exception {
        server.vehicles().addBrand(1, "奥迪", "A");
        server.vehicles().addBrand(2, "宝马", "B");
        server.vehicles().addSeries(21, 2, "3系");
        server.vehicles().addType(211, 21, "2016款 320Li 时尚型");
        Accounts.User user = server.accounts().add("type13900000203", "13900000203", "secret00");
        server.vehicles().addVip(user, json("plate_number", "\"京A12345\"", "mileage", 8000));
        MainK7Activity main = loginByPhoneAndPassword("13900000203", "secret00");

        // Editing the current vehicle (as the older home tool bar's vehicle button does): its type row opens the chooser.
        VehicleActivity.startActivity(main, ((App) main.getApplication()).getVehicle(), 2);
        VehicleActivity edit = screens.await(VehicleActivity.class);
        screens.click(fragment(edit, com.brasaza.app.ui.vehicle.fragment.VehicleTypeFragment.class).getView());
        ChooseVehicleTypeActivity chooser = screens.await(ChooseVehicleTypeActivity.class);
        VehicleBrandFragment brands = fragment(chooser, VehicleBrandFragment.class);
        ListView list = view(brands, R.id.vehicletypechoosermodule_fragment_brand_ipslv);
        screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4, 5000);
        assertEquals(4, list.getAdapter().getCount()); // sections A and B, one brand each

        list.performItemClick(null, 1, 1); // "奥迪" under the pinned "A"
        screens.settle();
        assertEquals("选择车系", title(chooser));

        // The bar's back arrow: the activity offers the back press to the fragment, which leaves it to the back stack.
        chooser.getNavigationBar().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        screens.settle();
        assertEquals("选择品牌", title(chooser));
        ListView again = view(fragment(chooser, VehicleBrandFragment.class), R.id.vehicletypechoosermodule_fragment_brand_ipslv);
        screens.waitFor(() -> again.getAdapter() != null && again.getAdapter().getCount() == 4, 5000);
        again.performItemClick(null, 3, 3); // "宝马" under the pinned "B"
        screens.settle();

        VehicleSeriesFragment series = fragment(chooser, VehicleSeriesFragment.class);
        ListView seriesList = view(series, R.id.fragment_vehicle_model_lv_serials);
        screens.waitFor(() -> seriesList.getAdapter() != null && seriesList.getAdapter().getCount() == 1, 5000);
        screens.click(seriesList.getChildAt(0));

        VehicleTypeFragment types = fragment(chooser, VehicleTypeFragment.class);
        ExpandableListView typeList = view(types, R.id.fragment_vehicle_type_elv_brands);
        screens.waitFor(() -> typeList.getExpandableListAdapter().getGroupCount() == 1, 5000);
        assertEquals("2016款", typeList.getExpandableListAdapter().getGroup(0));
        typeList.performItemClick(null, 1, 1); // row 0 is the batch "2016款", row 1 its first type
        screens.settle();

        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        Intent pick = shadowOf(chooser).getResultIntent();
        assertEquals("宝马", ((Brand) pick.getParcelableExtra("brand")).getName());
        assertEquals("3系", ((Series) pick.getParcelableExtra("series")).getName());
        assertEquals("2016款 320Li 时尚型", ((Type) pick.getParcelableExtra("type")).getName());
    }
}
