package map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.brasaza.app.UmengNotificationService;

import java.net.URLEncoder;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** J14: the "my own operation" button of an alarm notification reports the alarm as dealt with by the owner. */
public class AlarmActionTest extends MapCase {

    @Test
    public void ownOperationIsReported() throws Exception {
        login(seedUser());
        String oid = server.messages().addVehicleNotice(user, vehicle, json("title", "\"车辆异常启动\"", "type", 1));
        // the alarm push as the Umeng SDK hands it to the push service the app gives it: the body is the message JSON
        String content = json("title", "\"车辆异常启动\"", "detail", "\"车辆在设防状态下启动\"", "need_deal", "true",
                "id", "77", "message_id", "3", "time", "1700000000").toString();
        String jsonContent = json("type", 1001, "content", "\"" + URLEncoder.encode(content, "utf-8") + "\"").toString();
        String body = json("msg_id", "\"" + oid + "\"", "display_type", "\"notification\"",
                "body", json("ticker", "\"t\"", "title", "\"t\"", "text", "\"t\""),
                "extra", json("jsonContent", new com.google.gson.JsonPrimitive(jsonContent))).toString();
        Application app = RuntimeEnvironment.getApplication();
        app.startService(new Intent(app, UmengNotificationService.class).putExtra("body", body));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        screens.waitFor(() -> !shadowOf(nm).getAllNotifications().isEmpty(), 5000);

        // the user taps the notification's 本人操作
        Notification alarm = shadowOf(nm).getAllNotifications().get(0);
        for (Notification.Action action : alarm.actions) {
            if ("本人操作".equals(action.title.toString())) action.actionIntent.send();
        }
        screens.waitFor(() -> server.messages().dealtByUser(oid) != null, 5000);
        assertEquals(Boolean.TRUE, server.messages().dealtByUser(oid));
    }
}
