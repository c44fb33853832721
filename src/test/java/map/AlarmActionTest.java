package map;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.brasaza.app.message.models.BaseMessage;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** J14: the "my own operation" button of an alarm notification reports the alarm as dealt with by the owner. */
public class AlarmActionTest extends MapCase {

    @Test
    public void ownOperationIsReported() throws Exception {
        login(seedUser());
        String oid = server.messages().addVehicleNotice(user, vehicle, json("title", "\"车辆异常启动\"", "type", 1));
        BaseMessage alarm = new BaseMessage();
        alarm.setOid(oid);
        // the notification's action button sends this broadcast (its PendingIntent)
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("INTENT_ACTION_ALARM_RESULT_SELF_OPERATION")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra("notificationID", 7).putExtra("alarmID", 3).putExtra("message", alarm));
        screens.waitFor(() -> server.messages().dealtByUser(oid) != null, 5000);
        assertEquals(Boolean.TRUE, server.messages().dealtByUser(oid));
    }
}
