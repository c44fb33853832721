/*
 * Installs a navigation app's package so the find-car applet offers it, logs in the seeded user
 * and waits until the Home tab shows the car's place. It then opens the applet and taps that app's
 * choice in the navigation dialog. The started intent must target that package, with a URI whose
 * start is the phone's position and whose destination is near the car.
 */
package map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.app.Fragment;

import com.brasaza.app.R;
import com.brasaza.app.ui.maink7.MainK7Activity;
import com.brasaza.app.ui.map.widget.ThirdPartyNavigationDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** J4: "find the car" offers the installed navigation app a walking route from the phone to the car. */
public class FindCarTest extends MapCase {

    @Test
    public void walkToCarWithAMap() throws Exception {
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        // Only installed apps are offered, so the package goes into Robolectric's package manager
        // before login.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(amap);
        String phone = seedUser();
        MainK7Activity main = login(phone);
        // the Home map has located the phone and the car by now
        screens.waitFor(() -> ((android.widget.TextView) main.findViewById(R.id.tv_location)).getText().toString().contains("东长安街"), 5000);
        openAppletOn(main, "寻车导航");
        ThirdPartyNavigationDialog dialog = null;
        // The dialog is a fragment; the last one of its class is taken.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ThirdPartyNavigationDialog) dialog = (ThirdPartyNavigationDialog) f;
        }
        if (dialog == null) throw new AssertionError("no navigation dialog");
        dialog.getView().findViewById(R.id.tv_amap).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.autonavi.minimap", intent.getPackage());
        String uri = intent.getDataString();
        // The start is the phone, located 0.09° north of the car, so its latitude is CAR_LAT +
        // 0.09.
        assertTrue(uri, uri.contains("&slat=" + (CAR_LAT + 0.09) + "&slon=" + CAR_LNG));
        assertTrue(uri, uri.matches(".*&dlat=39\\.9\\d*&dlon=116\\.40\\d*&.*&t=2"));
    }
}
