/*
 * Drives the Home card editor from end to end. It logs in a user whose Home has two service cards,
 * reads the card order off the Home list, opens the editor from the footer card, drags the second
 * row up with raw touch events, confirms, and then checks that Home shows the new order.
 * `cardOrder` scrolls to each adapter position so that its holder exists, and drops the holders
 * named BannerHandle and HotActivityHandle. The checks poll until the order matches, because the
 * list fills after the server answers.
 */
package maink7;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.brasaza.app.R;
import com.brasaza.app.ui.maink7.AppletsActivity;
import com.brasaza.app.ui.maink7.MainK7Activity;
import com.brasaza.app.ui.maink7.helper.ChangeFooterHandle;
import com.brasaza.app.ui.maink7.fragment.HomeFragment;
import com.brasaza.app.ui.maink7.helper.ShareHandle;
import com.brasaza.app.ui.maink7.helper.ViolationHandle;

import java.util.Arrays;

import org.junit.Test;

import start.Screens;

/** Customising the Home cards: the footer card opens the editor, whose order Home then shows. */
public class CustomiseCardsTest extends HomeCase {

    /** The Home cards from the first service card on, by their holder's class name. */
    private java.util.List<String> cardOrder() throws Exception {
        RecyclerView list = view(fragment(main, HomeFragment.class), R.id.recycler_view);
        java.util.List<String> order = new java.util.ArrayList<>();
        for (int p = 0; p < list.getAdapter().getItemCount(); p++) {
            // Scrolling to a position and then settling makes its holder exist; for a position off
            // screen, `findViewHolderForAdapterPosition` would give null.
            list.scrollToPosition(p);
            screens.settle();
            String name = list.findViewHolderForAdapterPosition(p).getClass().getName();
            // Holders are nested classes, so the text between the last dot and the last '$' is the
            // outer class: com.x.ViolationHandle$ViewHolder gives ViolationHandle.
            name = name.substring(name.lastIndexOf('.') + 1, name.lastIndexOf('$'));
            if (!name.equals("BannerHandle") && !name.equals("HotActivityHandle")) order.add(name);
        }
        return order;
    }

    /**
     * Sends one synthetic touch event whose down and event times are both now. The event goes back
     * to its pool with `recycle()` after dispatch, because `obtain` takes it from that pool.
     */
    private static void touch(View target, int action, float x, float y) {
        long t = android.os.SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        target.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void draggingACardUpPutsItFirstOnHome() throws Exception {
        // Cards 3 and 11 are expected to show on Home as the violation and share cards, in their
        // seq_my order, with the footer card after them.
        logIn(3, 11);
        screens.waitFor(() -> {
            // The catch keeps the polling going while the list is still filling, for example when
            // a holder is not bound yet and the lookup throws.
            try {
                return cardOrder().equals(Arrays.asList("ViolationHandle", "ShareHandle", "ChangeFooterHandle"));
            } catch (Exception e) {
                return false;
            }
        }, 5000);
        assertEquals(Arrays.asList("ViolationHandle", "ShareHandle", "ChangeFooterHandle"), cardOrder());
        screens.click(card(ChangeFooterHandle.ViewHolder.class).findViewById(R.id.tv_edit));
        AppletsActivity applets = screens.await(AppletsActivity.class);
        RecyclerView rows = applets.findViewById(R.id.rv_home_applets);
        // The editor's first three row texts include a handle glyph; filtering out "≡" leaves the
        // two applet names, in Home's order.
        screens.waitFor(() -> Screens.texts(rows).stream().limit(3).filter(t -> !t.equals("≡")).collect(java.util.stream.Collectors.toList()).equals(Arrays.asList("违章查询", "车辆共享")), 5000);
        assertEquals(Arrays.asList("违章查询", "车辆共享"), Screens.texts(rows).subList(0, 3).stream().filter(t -> !t.equals("≡")).collect(java.util.stream.Collectors.toList()));
        View second = rows.getChildAt(1);
        // The touch point is the middle of the second row, in the coordinates of the list.
        float x = second.getWidth() / 2f;
        float y = second.getTop() + second.getHeight() / 2f;
        touch(rows, MotionEvent.ACTION_DOWN, x, y);
        // Four moves of a third of a row each take the finger up 4/3 of a row in all; for a row 90
        // px high, that is 120 px. This is expected to carry the row past the first row, so that
        // the two swap.
        for (int step = 1; step <= 4; step++) touch(rows, MotionEvent.ACTION_MOVE, x, y - step * second.getHeight() / 3f);
        // The finger is lifted at the last move's position, so the drop ends the drag without any
        // further movement.
        touch(rows, MotionEvent.ACTION_UP, x, y - 4 * second.getHeight() / 3f);
        screens.settle();
        screens.click(applets.findViewById(R.id.tv_ensure));
        // Confirming has to close the editor before Home's order is checked again.
        screens.waitFor(applets::isFinishing, 5000);
        screens.waitFor(() -> {
            try {
                // After the swap, share comes before violation, and the footer card stays last.
                return cardOrder().equals(Arrays.asList("ShareHandle", "ViolationHandle", "ChangeFooterHandle"));
            } catch (Exception e) {
                return false;
            }
        }, 5000);
        assertEquals(Arrays.asList("ShareHandle", "ViolationHandle", "ChangeFooterHandle"), cardOrder());
    }

}
