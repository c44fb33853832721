/*
 * Starts the visibility screen for a result, picks the "only me" option, taps the done entry in
 * the navigation bar and checks the result code and the visibility extra returned.
 */
package older;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.brasaza.app.R;
import com.brasaza.app.social.VisibilityActivity;
import com.telmenex.navigationbar.base.NavigationBar;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import start.StartCase;

/** Posting a travel note, who may see it (O5 c): started for a result as the cover editor starts it. */
public class TravelVisibilityTest extends StartCase {

    @Test
    public void onlyMeIsHandedBack() throws Exception {
        Activity host = screens.launch();
        host.startActivityForResult(new Intent(host, VisibilityActivity.class), 0);
        VisibilityActivity screen = screens.await(VisibilityActivity.class);
        // Picks the self-only row before confirming.
        screens.click(screen.findViewById(R.id.social_activity_visibility_ctv_self));

        NavigationBar bar = screen.getNavigationBar();
        // Done sits in the bar's menu area and is reached like the other bar taps: one `ACTION_UP`
        // at the center of its private rectangle.
        Rect done = ReflectionHelpers.getField(bar, "mMenuRect");
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, done.centerX(), done.centerY(), 0));

        ShadowActivity shadow = shadowOf(screen);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // Missing extras read as 0, so this passes only when the returned value equals
        // `TRAVEL_VISIBILITY_SELF`.
        assertEquals(VisibilityActivity.TRAVEL_VISIBILITY_SELF,
                shadow.getResultIntent().getIntExtra(VisibilityActivity.TRAVEL_VISIBILITY, 0));
    }
}
