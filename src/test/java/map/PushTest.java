package map;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.brasaza.app.receivers.JPushReceiver;
import com.brasaza.app.ui.maink7.MainK7Activity;
import com.brasaza.app.ui.maink7.fragment.HomeFragment;
import com.brasaza.app.ui.maink7.fragment.MessageFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** J13: a tapped push notification opens the screen its jump_to names. */
public class PushTest extends MapCase {

    /** The user opens a notification: the JPush SDK broadcasts it to the app's receivers, as the manifest declares them. */
    private static void opened(String jumpTo) {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").setPackage(app.getPackageName())
                .putExtra("cn.jpush.android.EXTRA", "{\"jump_to\":\"" + jumpTo + "\"}"));
    }

    @Test
    public void systemMessageNotificationOpensNotices() throws Exception {
        login(seedUser());
        opened(JPushReceiver.JUMP_TO_SYSTEM_MESSAGE);
        screens.await(com.brasaza.app.ui.message.TelmenexNoticeActivity.class);
    }

    /**
     * An alert notification opens the Message tab: on the one main screen when the app runs (the notice list
     * opened over it closes), and on a new main screen when the app runs no screen.
     */
    @Test
    public void alertNotificationOpensTheMessageTab() throws Exception {
        MainK7Activity main = login(seedUser());
        opened(JPushReceiver.JUMP_TO_SYSTEM_MESSAGE);
        screens.await(com.brasaza.app.ui.message.TelmenexNoticeActivity.class);
        opened(JPushReceiver.JUMP_TO_ALERT_MESSAGE);
        assertSame(main, screens.await(MainK7Activity.class));
        assertMessageTab(main);

        screens.close(); // the app's screens are gone; it is still logged in
        opened(JPushReceiver.JUMP_TO_ALERT_MESSAGE);
        MainK7Activity cold = screens.await(MainK7Activity.class);
        assertNotSame(main, cold);
        assertMessageTab(cold);
    }

    private static void assertMessageTab(MainK7Activity main) {
        assertTrue(fragment(main, MessageFragment.class).isVisible());
        assertFalse(fragment(main, HomeFragment.class).isVisible());
    }
}
