package map;

import android.app.Application;
import android.content.Intent;

import com.brasaza.app.receivers.JPushReceiver;
import com.brasaza.app.ui.maink7.MainK7Activity;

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
}
