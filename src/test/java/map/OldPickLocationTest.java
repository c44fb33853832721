package map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.brasaza.app.R;
import com.brasaza.app.map.ChooseLocationActivity;
import com.telmenex.mapservice.Place;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The old Baidu location picker (map.ChooseLocationActivity), started by an Intent: the map service locates the
 * phone, the picker names the spot by its street, and confirming returns it.
 */
public class OldPickLocationTest extends MapCase {

    @Test
    public void pickerReturnsTheLocatedStreet() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.startActivity(new Intent(app, ChooseLocationActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        ChooseLocationActivity picker = screens.await(ChooseLocationActivity.class);
        screens.waitFor(() -> "北辰东路".equals(text(picker, R.id.textView_location_name)), 8000);
        assertEquals("北辰东路", text(picker, R.id.textView_location_name));

        screens.click(picker.findViewById(R.id.frameLayout_confirm));
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Place place = shadowOf(picker).getResultIntent().getParcelableExtra("location");
        assertEquals("北辰东路", place.getTitle());
        assertEquals(CAR_LAT + 0.09, place.getLatitude(), 1e-6);
    }
}
