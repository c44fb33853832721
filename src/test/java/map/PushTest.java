package map;

import android.content.Intent;

import com.brasaza.app.receivers.JPushReceiver;
import com.brasaza.app.ui.maink7.MainK7Activity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** J13: a tapped push notification opens the screen its jump_to names. */
public class PushTest extends MapCase {

    @Test
    public void systemMessageNotificationOpensNotices() throws Exception {
        login(seedUser());
        Intent opened = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED")
                .putExtra("cn.jpush.android.EXTRA", "{\"jump_to\":\"" + JPushReceiver.JUMP_TO_SYSTEM_MESSAGE + "\"}");
        // as the push SDK hands it to the app's receiver
        new JPushReceiver().onReceive(RuntimeEnvironment.getApplication(), opened);
        screens.await(com.brasaza.app.ui.message.TelmenexNoticeActivity.class);
    }
}
