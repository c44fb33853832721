/*
 * Starts the photo-deletion screen for a result with three photo paths and index 1 selected. It
 * deletes the shown photo through the navigation bar's menu area, presses back and checks that the
 * returned list lacks only that photo. The title counter is read from the bar's private field
 * before and after the deletion.
 */
package older;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.brasaza.app.social.DeletePhotoActivity;
import com.telmenex.navigationbar.base.NavigationBar;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;

import start.StartCase;

/** Posting a travel note, leaving out a photo of a day (O5 c): started for a result as the day list starts it. */
public class TravelDeletePhotoTest extends StartCase {

    @Test
    public void theShownPhotoIsLeftOut() throws Exception {
        Activity host = screens.launch();
        ArrayList<String> photos = new ArrayList<>(Arrays.asList("/sdcard/DCIM/a.jpg", "/sdcard/DCIM/b.jpg", "/sdcard/DCIM/c.jpg"));
        host.startActivityForResult(new Intent(host, DeletePhotoActivity.class).putStringArrayListExtra("photos", photos)
                .putExtra("default_selected_index", 1), 0);
        DeletePhotoActivity screen = screens.await(DeletePhotoActivity.class);
        NavigationBar bar = screen.getNavigationBar();
        // The index is zero-based but the title counts from one, so index 1 of three photos reads
        // "2/3".
        assertEquals("2/3", ReflectionHelpers.getField(bar, "mTitleText"));

        // The bar handles touches itself, so one `ACTION_UP` at the center of its private menu
        // rectangle acts as a tap on the delete entry.
        Rect delete = ReflectionHelpers.getField(bar, "mMenuRect");
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, delete.centerX(), delete.centerY(), 0));
        // Once b is removed, c moves into the second place of two.
        assertEquals("2/2", ReflectionHelpers.getField(bar, "mTitleText"));
        // Pressing back is what hands the remaining paths back as an `RESULT_OK` result under
        // `result_photos`.
        screen.onBackPressed();

        ShadowActivity shadow = shadowOf(screen);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(Arrays.asList("/sdcard/DCIM/a.jpg", "/sdcard/DCIM/c.jpg"), shadow.getResultIntent().getStringArrayListExtra("result_photos"));
    }
}
