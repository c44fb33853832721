/*
 * Drives the security lock applet on the map: it adds a fence, sets its radius with the zoom
 * buttons, saves it, finds it in the list, then changes and deletes it. Each step is checked
 * against the fences the server holds for the vehicle. addLock seeds a user, opens the applet and
 * presses add, leaving the map ready for radius changes. shownRadius reads the radius the map
 * shows, so it can be compared with what the server stored. The third test presses back the moment
 * a change is sent and checks that the save is still reported.
 */
package map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.brasaza.app.R;
import com.brasaza.app.ui.map.LockListActivity;
import com.brasaza.app.ui.security.LockMapActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J7: the safety lock applet adds a fence of the radius the map shows, lists it, changes and deletes it. */
public class LockTest extends MapCase {

    /** The fence radius the map's rail shows, in metres ("800m" or "1.5km"). */
    private static double shownRadius(LockMapActivity map) {
        // The km case is tested first because "1.5km" also ends in m: it gives 1.5 × 1000 = 1500,
        // while "800m" gives 800.
        String r = text(map, R.id.textView_radius);
        return r.endsWith("km") ? Double.parseDouble(r.replace("km", "")) * 1000 : Double.parseDouble(r.replace("m", ""));
    }

    private LockMapActivity addLock() throws Exception {
        openApplet(seedUser(), "安全锁");
        LockMapActivity map = screens.await(LockMapActivity.class);
        screens.click(map.findViewById(R.id.add));
        return map;
    }

    @Test
    public void addListModifyDelete() throws Exception {
        LockMapActivity map = addLock();
        // Widens the radius one step at a time, at most 20 steps, until the hint that it is too
        // small goes away, so the fence can be saved.
        for (int i = 0; i < 20 && map.findViewById(R.id.radiusLimitHint).getVisibility() == View.VISIBLE; i++) screens.click(map.findViewById(R.id.img_reduce));
        double radius = shownRadius(map);
        screens.click(map.findViewById(R.id.button_save));
        screens.waitFor(() -> server.fences().of(vehicle).size() == 1, 5000);
        JsonObject fence = server.fences().of(vehicle).get(0).getAsJsonObject();
        // The tolerance is 5 % plus 1 m, so a shown 800 m accepts 759 to 841.
        assertEquals(radius, fence.get("radius").getAsDouble(), radius * 0.05 + 1);

        screens.click(map.findViewById(R.id.list));
        LockListActivity list = screens.await(LockListActivity.class);
        // A fence without an address is expected to show an empty address in the list.
        String address = fence.has("address") ? fence.get("address").getAsString() : "";
        assertEquals(address, text(list, R.id.textView_address));
        // the list item opens the fence on the map; a zoom level out doubles its radius
        tap(list, address);
        // Keeps using the map it opened, relying on the list item to bring that activity to the
        // front.
        screens.click(map.findViewById(R.id.img_reduce));
        screens.click(map.findViewById(R.id.button_save));
        // Waits for more than 1.5 times the old radius so the stored value is the new one, then
        // checks that it is about double.
        screens.waitFor(() -> server.fences().of(vehicle).get(0).getAsJsonObject().get("radius").getAsDouble() > radius * 1.5, 5000);
        assertEquals(radius * 2, server.fences().of(vehicle).get(0).getAsJsonObject().get("radius").getAsDouble(), radius * 0.05 + 1);

        screens.click(map.findViewById(R.id.list));
        // The first list may still be current right after the click, so the test waits for another
        // screen before awaiting the new list.
        LockListActivity first = list;
        screens.waitFor(() -> screens.current() != first, 5000);
        list = screens.await(LockListActivity.class);
        screens.click(list.findViewById(R.id.deleteImg));
        // Deletion asks for confirmation; the positive button of the latest dialog confirms it.
        screens.click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        screens.waitFor(() -> server.fences().of(vehicle).size() == 0, 5000);
        assertEquals(0, server.fences().of(vehicle).size());
    }

    @Test
    public void smallRadiusCannotBeSaved() throws Exception {
        LockMapActivity map = addLock();
        // Narrows the radius step by step while it shows 500 m or more, at most 20 steps; below
        // that the hint must show and save must not be clickable.
        for (int i = 0; i < 20 && shownRadius(map) >= 500; i++) screens.click(map.findViewById(R.id.img_add));
        assertEquals(View.VISIBLE, map.findViewById(R.id.radiusLimitHint).getVisibility());
        assertFalse(map.findViewById(R.id.button_save).isClickable());
    }

    @Test
    public void leavingAChangeWhileItIsSentStillReportsItSaved() throws Exception {
        LockMapActivity map = addLock();
        for (int i = 0; i < 20 && map.findViewById(R.id.radiusLimitHint).getVisibility() == View.VISIBLE; i++) screens.click(map.findViewById(R.id.img_reduce));
        screens.click(map.findViewById(R.id.button_save));
        screens.waitFor(() -> server.fences().of(vehicle).size() == 1, 5000);
        double radius = server.fences().of(vehicle).get(0).getAsJsonObject().get("radius").getAsDouble();
        screens.click(map.findViewById(R.id.list));
        LockListActivity list = screens.await(LockListActivity.class);
        tap(list, text(list, R.id.textView_address));
        screens.click(map.findViewById(R.id.img_reduce));

        // the user presses back as soon as the change has gone out, before the server answers
        BroadcastReceiver back = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Presses back when the geocoder result broadcast arrives during the save.
                map.onBackPressed();
            }
        };
        LocalBroadcastManager.getInstance(map).registerReceiver(back, new IntentFilter("com.telmenex.mapservice.BROADCAST_GEOCODER_RESULT"));
        screens.click(map.findViewById(R.id.button_save));
        // Unregistered right after the click, so later broadcasts do not press back again.
        LocalBroadcastManager.getInstance(map).unregisterReceiver(back);
        // Once the server holds the doubled radius and the looper has settled, the latest toast
        // must be the edit-success message.
        screens.waitFor(() -> server.fences().of(vehicle).get(0).getAsJsonObject().get("radius").getAsDouble() > radius * 1.5, 5000);
        screens.settle();
        assertEquals("编辑成功", ShadowToast.getTextOfLatestToast());
    }
}
