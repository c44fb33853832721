package older;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.brasaza.app.R;
import com.brasaza.app.UmengNotificationService;
import com.brasaza.app.message.MessageActivity;
import com.brasaza.app.message.MessageShowActivity;
import com.brasaza.app.message.MessagesFragment;
import com.brasaza.app.TheApplication;
import com.brasaza.app.login.LoginFragment;
import com.brasaza.app.login.LoginMainActivity;
import com.brasaza.app.login.models.LoginState;
import com.telmenex.webview.WebViewActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;
import java.util.List;

import start.Screens;

/**
 * The old message centre (message/): a message pushed to the Umeng message service goes to the processors, which
 * store it, notify and record alarms; the centre (started as the old home toolbar starts it) lists it by tab, and a
 * message opens its page.
 */
public class OldMessageCentreTest extends OldCase {

    /** A pushed message as the push SDK hands it to the service: the body is the message JSON. */
    private static void deliver(String msgId, String displayType, int type, String content) throws Exception {
        String jsonContent = json("type", type, "content", "\"" + URLEncoder.encode(content, "utf-8") + "\"").toString();
        String body = json("msg_id", "\"" + msgId + "\"", "display_type", "\"" + displayType + "\"",
                "body", json("ticker", "\"t\"", "title", "\"t\"", "text", "\"t\""),
                "extra", json("jsonContent", new com.google.gson.JsonPrimitive(jsonContent))).toString();
        Application app = RuntimeEnvironment.getApplication();
        app.startService(new Intent(app, UmengNotificationService.class).putExtra("body", body));
    }

    /** Logs in on the old log-in hub, as the old main screen that opens the centre asks for. */
    private void logIn(String username, String password) throws Exception {
        server.accounts().add(username, null, password);
        LoginFragment login = fragment(start(LoginMainActivity.class, "flag", LoginMainActivity.START_FLAG_TO_LOGIN_MAIN), LoginFragment.class);
        screens.type(view(login, R.id.fragment_login_et_username), username);
        screens.type(view(login, R.id.fragment_login_et_password), password);
        screens.click(view(login, R.id.fragment_login_btn_login));
        screens.waitFor(() -> TheApplication.loginState == LoginState.Logged, 5000);
    }

    /** Opens the centre as the old home toolbar's message button does. */
    private MessageActivity openCentre() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.startActivity(new Intent(app, MessageActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return screens.await(MessageActivity.class);
    }

    private static List<Notification> notifications() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getAllNotifications();
    }

    @Test
    public void pushedMessagesAreListedAndOpenTheirPage() throws Exception {
        logIn("oldmessages1", "secret00");
        String page = server.url() + "/promo/weekend";
        deliver("m-ad-1", "notification", 1002, json("title", "\"加油优惠\"", "detail", "\"周末加油九折\"", "url", "\"" + page + "\"").toString());
        deliver("m-alarm-1", "notification", 1001, json("title", "\"震动报警\"", "detail", "\"车辆发生震动\"", "need_deal", "false",
                "id", "77", "message_id", "5", "time", "1700000000").toString());
        screens.waitFor(() -> server.oldPush().recorded().contains(77) && notifications().size() == 2, 5000);
        assertEquals("[77]", server.oldPush().recorded().toString());

        // the ad's notification opens its page
        Notification ad = null;
        for (Notification n : notifications()) {
            if ("加油优惠".equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))) ad = n;
        }
        Intent target = shadowOf(ad.contentIntent).getSavedIntent();
        assertEquals(MessageShowActivity.class.getName(), target.getComponent().getClassName());
        assertEquals(page, target.getStringExtra("url"));

        MessageActivity centre = openCentre();
        screens.waitFor(() -> Screens.texts(centre).contains("震动报警"), 5000);
        assertTrue(Screens.texts(centre).toString(), Screens.texts(centre).contains("车辆发生震动"));
        assertFalse(Screens.texts(centre).contains("加油优惠"));

        screens.click(centre.findViewById(R.id.radioButton_message_my_message));
        screens.waitFor(() -> Screens.texts(centre).contains("加油优惠"), 5000);
        View row = findRow(centre, "加油优惠");
        assertEquals(View.VISIBLE, row.findViewById(R.id.view_item_message_red_point).getVisibility());
        screens.click(row);
        WebViewActivity web = screens.await(WebViewActivity.class);
        assertEquals(page, web.getIntent().getStringExtra("url"));
    }

    /** A pushed message that is not a notification is not one the centre keeps: no notice, nothing listed. */
    @Test
    public void aPushThatIsNoNotificationIsDropped() throws Exception {
        logIn("oldmessages2", "secret00");
        deliver("m-custom-1", "custom", 1001, json("title", "\"断电报警\"", "detail", "\"x\"", "id", "78").toString());
        screens.settle();
        MessageActivity centre = openCentre();
        screens.waitFor(() -> Screens.texts(centre).contains("暂无消息"), 5000);
        assertFalse(Screens.texts(centre).contains("断电报警"));
        assertTrue(notifications().isEmpty());
        assertTrue(server.oldPush().recorded().isEmpty());
    }

    /** The list row (item view) that shows the text. */
    private static View findRow(MessageActivity centre, String text) {
        ViewGroup list = centre.getFragmentManager().findFragmentByTag(MessagesFragment.TYPE_MY_MESSAGES).getView()
                .findViewById(R.id.recyclerView_messages);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Screens.texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + text);
    }
}
