package commerce;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brasaza.app.R;
import com.brasaza.app.ui.maink7.MainK7Activity;

import java.util.Arrays;

import start.Screens;
import start.StartCase;
import stubserver.Accounts;

/** Logs a new user in (each test its own phone) and taps shown texts as a finger would. */
public abstract class CommerceCase extends StartCase {

    private static int nextPhone = 10;
    protected Accounts.User user;
    protected int vehicleId;
    /** The fields of the user's VIP vehicle (a test may add some before {@link #newUser}). */
    protected final com.google.gson.JsonObject vehicle = json("plate_number", "\"京A12345\"", "mileage", 8000);

    private String phone;

    /** A new account with a VIP vehicle, and the applet (server app_id, name) on the Service tab. */
    protected Accounts.User newUser(int appId, String applet) {
        phone = "137000001" + (nextPhone++);
        user = server.accounts().add("c" + phone, phone, "secret00");
        vehicleId = server.vehicles().addVip(user, vehicle);
        if (applet != null) {
            server.mainScreen().addIcon(json("app_id", appId, "name", "\"" + applet + "\"", "func_type", "\"service\"", "is_show", 1, "seq_common", appId));
        }
        return user;
    }

    /** Logs the user of {@link #newUser} in (making one without an applet when there is none). */
    protected MainK7Activity logIn() throws Exception {
        if (user == null) newUser(0, null);
        return loginByPhoneAndPassword(phone, "secret00");
    }

    /** Logs in and opens the applet from the Service tab. */
    protected <T extends Activity> T fromServiceTab(int appId, String applet, Class<T> screen) throws Exception {
        if (user == null) newUser(appId, applet);
        MainK7Activity main = logIn();
        screens.click(main.findViewById(R.id.ll_service));
        shows(main, applet);
        tap(main, applet);
        return screens.await(screen);
    }

    /** Waits until the screen shows all the texts. */
    protected void shows(Activity screen, String... expected) throws Exception {
        screens.waitFor(() -> Screens.texts(screen).containsAll(Arrays.asList(expected)), 8000);
        if (!Screens.texts(screen).containsAll(Arrays.asList(expected))) {
            throw new AssertionError(Arrays.toString(expected) + " not in " + Screens.texts(screen));
        }
    }

    /** Taps the shown text: the nearest view around it that reacts to a tap. */
    protected void tap(Activity screen, String text) throws Exception {
        View v = find(screen.getWindow().getDecorView(), text);
        if (v == null) throw new AssertionError("no \"" + text + "\" in " + Screens.texts(screen));
        while (!v.hasOnClickListeners()) {
            if (v.getParent() instanceof android.widget.AdapterView) {
                // a row of a list: the list tells its item-click listener
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                screens.settle();
                return;
            }
            if (!(v.getParent() instanceof View)) throw new AssertionError("\"" + text + "\" cannot be tapped");
            v = (View) v.getParent();
        }
        screens.click(v);
    }

    private static View find(View view, String text) {
        if (!view.isShown()) return null;
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()).trim())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
