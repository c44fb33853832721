/*
 * Keeps a single FloatWindowView in a static field and adds it to, or removes it from, the system
 * WindowManager. A non-null field is what marks the window as shown, so a second create while one
 * is shown is ignored until removeSmallWindow runs.
 */
package com.brasaza.app.ui.group.floatwindow;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;

/**
 * Shows and removes the small floating "back to the team" window over other apps. At most one
 * is shown; it starts at the right edge, a little above the middle of the screen.
 */
public class MyWindowManager {
    private static FloatWindowView smallWindow;

    public static void createSmallWindow(Context context) {
        if (smallWindow != null) {
            return;
        }
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = windowManager.getDefaultDisplay().getWidth();
        int screenHeight = windowManager.getDefaultDisplay().getHeight();
        smallWindow = new FloatWindowView(context);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // Android O and later require TYPE_APPLICATION_OVERLAY for windows over other apps; older
        // versions use TYPE_PHONE.
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        params.format = PixelFormat.RGBA_8888;
        // The window neither takes key focus nor blocks touches outside itself, so the app below
        // stays usable.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.width = FloatWindowView.viewWidth;
        params.height = FloatWindowView.viewHeight;
        // With LEFT|TOP gravity these are offsets from the top-left corner; on a 1080×1920 display
        // x is 1080 and y is 960.
        params.x = screenWidth;
        params.y = screenHeight / 2;
        smallWindow.setParams(params);
        windowManager.addView(smallWindow, params);
    }

    public static void removeSmallWindow(Context context) {
        if (smallWindow != null) {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            windowManager.removeView(smallWindow);
            // Cleared so that the next createSmallWindow builds a new window.
            smallWindow = null;
        }
    }
}
