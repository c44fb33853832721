package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Runs the app as a phone would between user actions: it idles the main looper, lets the clock run (countdowns),
 * waits for the app's network threads, runs the services the app started and opens the activities it started.
 * {@link #current()} is the screen on top; {@link #texts} lists what a screen shows.
 */
public class Screens {

    private Activity current;
    /** Told of each screen as it opens (the start prints it). */
    public Consumer<Activity> onOpen = activity -> { };
    private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();
    /** The other apps' screens the app started (dialer, picker, installer), in order. */
    public final List<Intent> leftTo = new ArrayList<>();
    /** Who started each open screen, and with which request code (-1: not for a result). */
    private final java.util.Map<Activity, Object[]> callers = new java.util.HashMap<>();

    /** Starts the launcher activity of the manifest. */
    public Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (intent == null) throw new IllegalStateException("the manifest has no launcher activity");
        open(intent);
        settle();
        return current;
    }

    public Activity current() {
        return current;
    }

    /** Settles, then waits (up to 10 s) until the screen on top is of the class. */
    public <T extends Activity> T await(Class<T> screen) throws Exception {
        waitFor(() -> screen.isInstance(current), 10000);
        if (!screen.isInstance(current)) {
            throw new AssertionError("expected " + screen.getSimpleName() + " but the screen is "
                    + (current == null ? "none" : current.getClass().getName() + " " + texts(current)));
        }
        return screen.cast(current);
    }

    /** Runs the app until the condition holds or the time is up (longer ones four times over, for a loaded machine). */
    public void waitFor(BooleanSupplier condition, long timeoutMs) throws Exception {
        long end = System.currentTimeMillis() + (timeoutMs >= 5000 ? 4 * timeoutMs : timeoutMs);
        do {
            step();
            if (condition.getAsBoolean()) {
                settle();
                return;
            }
        } while (System.currentTimeMillis() < end);
    }

    /** Runs the app until it is quiet for a moment (no new screen, nothing on the main looper). */
    public void settle() throws Exception {
        int quiet = 0;
        for (int i = 0; i < 200 && quiet < 8; i++) {
            quiet = step() ? 0 : quiet + 1;
        }
    }

    /** Taps the view as a finger would: only when it is shown and enabled. */
    public void click(View view) throws Exception {
        if (!view.isShown() || !view.isEnabled()) {
            throw new IllegalStateException("cannot tap " + view + (view.isShown() ? ": not enabled" : ": not shown"));
        }
        view.performClick();
        settle();
    }

    /** Types into a field (replacing its text), as the code's text watchers see it. */
    public void type(TextView field, String text) throws Exception {
        field.setText(text);
        settle();
    }

    /** One round: main looper (with 100 ms of clock), started services and activities; whether anything happened. */
    private boolean step() throws Exception {
        boolean busy = !shadowOf(Looper.getMainLooper()).isIdle();
        // what is due now runs, and a screen it started opens before the clock runs on (as on a phone)
        shadowOf(Looper.getMainLooper()).idle();
        Application app = RuntimeEnvironment.getApplication();
        Intent service;
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            busy = true;
            Class<? extends Service> type = Class.forName(service.getComponent().getClassName()).asSubclass(Service.class);
            Robolectric.buildService(type, service).create().startCommand(0, 1);
        }
        Intent started;
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            busy = true;
            if (started.getComponent() == null) {
                // an implicit intent: another app's screen (dialer, browser, settings), not followed
                System.out.println("(leaves the app: " + started + ")");
                leftTo.add(started);
            } else if (!reuse(started)) {
                Activity caller = current;
                org.robolectric.shadows.ShadowActivity.IntentForResult forResult =
                        caller == null ? null : shadowOf(caller).getNextStartedActivityForResult();
                open(started);
                callers.put(current, new Object[]{caller, forResult != null && forResult.intent == started ? forResult.requestCode : -1});
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        busy |= backFromFinished();
        if (!busy) Thread.sleep(20); // the app's network threads
        return busy;
    }

    /** A finished screen on top closes: its caller is on top again and gets its result when it asked for one. */
    private boolean backFromFinished() {
        if (current == null || !current.isFinishing() || !callers.containsKey(current)) return false;
        Activity done = current;
        Object[] from = callers.remove(done);
        current = (Activity) from[0];
        for (ActivityController<? extends Activity> c : opened) {
            if (c.get() == done) c.pause().stop().destroy();
        }
        if ((Integer) from[1] >= 0 && current != null) {
            shadowOf(current).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        }
        return true;
    }

    /**
     * As a phone starts a screen the manifest declares singleTask (or singleTop, when it is on top) and that is
     * open: the screens above it close and it gets the intent (onNewIntent). Whether it was such a screen.
     */
    private boolean reuse(Intent intent) throws Exception {
        android.content.pm.ResolveInfo declared = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        int mode = declared == null ? ActivityInfo.LAUNCH_MULTIPLE : declared.activityInfo.launchMode;
        for (int i = opened.size() - 1; i >= 0; i--) {
            Activity open = opened.get(i).get();
            if (open.isFinishing() || open.isDestroyed() || !open.getClass().getName().equals(intent.getComponent().getClassName())) continue;
            if (mode != ActivityInfo.LAUNCH_SINGLE_TASK && (mode != ActivityInfo.LAUNCH_SINGLE_TOP || open != current)) return false;
            for (ActivityController<? extends Activity> above : new ArrayList<>(opened.subList(i + 1, opened.size()))) {
                if (above.get().isDestroyed()) continue;
                above.get().finish();
                above.pause().stop().destroy();
                callers.remove(above.get());
            }
            current = open;
            opened.get(i).newIntent(intent);
            shadowOf(Looper.getMainLooper()).idle();
            return true;
        }
        return false;
    }

    private void open(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        opened.add(controller);
        current = controller.setup().get();
        controller.windowFocusChanged(true); // a shown screen has the focus (some load their data then)
        shadowOf(Looper.getMainLooper()).idle();
        onOpen.accept(current);
    }

    /** Turns the screen: the system makes the screen again from its saved state (recreate); returns the new one. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T turn(T activity) throws Exception {
        List<Activity> made = new ArrayList<>();
        Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity a, android.os.Bundle state) { if (a.getClass() == activity.getClass()) made.add(a); }
            @Override public void onActivityStarted(Activity a) { }
            @Override public void onActivityResumed(Activity a) { }
            @Override public void onActivityPaused(Activity a) { }
            @Override public void onActivityStopped(Activity a) { }
            @Override public void onActivitySaveInstanceState(Activity a, android.os.Bundle state) { }
            @Override public void onActivityDestroyed(Activity a) { }
        };
        activity.getApplication().registerActivityLifecycleCallbacks(callbacks);
        activity.recreate();
        settle();
        activity.getApplication().unregisterActivityLifecycleCallbacks(callbacks);
        return (T) made.get(0);
    }

    /** Closes every screen opened (as the process ending would), so none of them gets later events. */
    public void close() {
        for (ActivityController<? extends Activity> c : opened) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished and destroyed
            }
        }
        opened.clear();
        current = null;
    }

    /** The texts of the screen's TextViews that are shown, in view-tree order. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    /** The texts of the shown TextViews under the view. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view == null || !view.isShown()) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) texts.add(text.toString().trim());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
        }
    }
}
