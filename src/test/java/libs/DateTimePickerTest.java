/*
 * Drives the start-and-end picker dialog that the Service tab's track query opens for a user with
 * one VIP vehicle. One test picks the first year in the end column, expects 2014, confirms, and
 * expects a refusal toast while the dialog stays open. The other turns the screen and expects the
 * recreated activity to hold no picker fragment. tappable searches the view tree depth first for
 * shown text and climbs to the nearest view with a click listener, because the label itself may
 * not take taps.
 */
package libs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brasaza.app.R;
import com.brasaza.app.ui.maink7.MainK7Activity;
import com.telmenex.datetimepicker.DateTimePickerDialog2;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import start.StartCase;
import stubserver.Accounts;

/** The track query's start-and-end picker: an end year picked before the start is refused on confirm. */
public class DateTimePickerTest extends StartCase {

    /** The shown view with the text, or its nearest ancestor that takes taps. */
    private static View tappable(View root, String text) {
        // Both the exact text and isShown must match, so a hidden view carrying the same text is
        // skipped.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) {
            View v = root;
            while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
            return v;
        }
        if (root instanceof ViewGroup) {
            // Children are searched in index order and the first match wins.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = tappable(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        // null when no shown view has the text, which would make the caller's click fail.
        return null;
    }

    @Test
    public void endBeforeStartIsRefused() throws Exception {
        MainK7Activity main = trackQueryOpened("13900000204", "京A54321");

        DateTimePickerDialog2 picker = fragment(main, DateTimePickerDialog2.class);
        View end = view(picker, R.id.picker_layout_date_time_end);
        // Tapping the end section's year field brings up the year list inside the animator view.
        screens.click(end.findViewById(R.id.picker_linear_year));
        ListView years = findYears((ViewGroup) view(picker, R.id.animator));
        years.performItemClick(null, 0, 0); // the first year offered
        // Lets the click's updates run before the year label is read.
        screens.settle();
        // Only the first four characters are compared, so whatever the label shows after the year
        // digits is ignored.
        assertEquals("2014", ((TextView) end.findViewById(R.id.picker_text_year)).getText().toString().substring(0, 4));

        screens.click(view(picker, R.id.picker_btn_done));
        assertEquals("结束时间不能小于或等于开始时间", ShadowToast.getTextOfLatestToast());
        // The dialog is still up, so confirming with a refused range does not dismiss it.
        assertTrue(picker.getDialog().isShowing());
    }

    @Test
    public void thePickerClosesWhenTheScreenTurns() throws Exception {
        MainK7Activity main = trackQueryOpened("13900000214", "京A54322");
        // Called only so that the picker is present before the turn; its result is not used.
        fragment(main, DateTimePickerDialog2.class);
        MainK7Activity turned = screens.turn(main);
        // The check runs on the activity returned by turn, not on the old main.
        assertTrue(turned.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof DateTimePickerDialog2));
    }

    /** A user with one VIP vehicle logs in and taps the Service tab's 轨迹查询, which opens the picker. */
    private MainK7Activity trackQueryOpened(String phone, String plate) throws Exception {
        Accounts.User user = server.accounts().add("pick" + phone, phone, "secret00");
        server.vehicles().addVip(user, json("plate_number", "\"" + plate + "\"", "mileage", 1200));
        MainK7Activity main = loginByPhoneAndPassword(phone, "secret00");
        screens.click(main.findViewById(R.id.ll_service));
        // The track query entry is found by its label, searched from the whole window.
        screens.click(tappable(main.getWindow().getDecorView(), "轨迹查询"));
        return main;
    }

    private static ListView findYears(ViewGroup animator) {
        // The first ListView child of the animator is taken as the year list.
        for (int i = 0; i < animator.getChildCount(); i++) {
            if (animator.getChildAt(i) instanceof ListView) return (ListView) animator.getChildAt(i);
        }
        throw new AssertionError("no year list");
    }
}
