package older;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.telmenex.navigationbar.base.NavigationBarActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import start.StartCase;

/** The older screens, started by an Intent as the host would start them. */
public abstract class OldCase extends StartCase {

    /** Starts the screen with an int extra (the old screens pick their page by one) and waits for it. */
    protected <T extends Activity> T start(Class<T> screen, String key, int value) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.startActivity(new Intent(app, screen).putExtra(key, value).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return screens.await(screen);
    }

    /** Taps the menu word at the right of the screen's navigation bar (the bar draws it itself). */
    protected void tapMenu(NavigationBarActivity screen) throws Exception {
        Rect menu = ReflectionHelpers.getField(screen.getNavigationBar(), "mMenuRect");
        screen.getNavigationBar().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, menu.centerX(), menu.centerY(), 0));
        screens.settle();
    }
}
