/*
 * Handles JPush broadcasts: it logs their extras, raises in-app red-dot flags and routes the user
 * to app screens. onReceive first parses the "cn.jpush.android.EXTRA" JSON into a JPushBean and,
 * for every action, sets a red-dot flag by its jump_to value and then reloads the red dots. It
 * then branches on the intent action: a registration id is stored on App, custom messages trigger
 * identity, coupon or community updates, and an opened notification starts the matching activity
 * or the welcome screen. couponUsedToast, jumpToWelcome and printBundle are helpers used only from
 * onReceive.
 */
package com.brasaza.app.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.telmenex.base.util.GsonUtil;
import com.telmenex.constant.ToastUtil;
import com.telmenex.klicenservice.model.LoginState;
import com.telmenex.logex.Log;
import com.brasaza.app.App;
import com.brasaza.app.models.MessageEvent;
import com.brasaza.app.receivers.model.JPushBean;
import com.brasaza.app.reservation.ReservationActivity;
import com.brasaza.app.ui.account.MedalActivity;
import com.brasaza.app.ui.applet.help.RedDotHelper;
import com.brasaza.app.ui.carwash.CarWashActivity;
import com.brasaza.app.ui.data.DataActivity;
import com.brasaza.app.ui.guide.WelcomeActivity;
import com.brasaza.app.ui.main.helper.IdentityChangedHelper;
import com.brasaza.app.ui.maink7.MainK7Activity;
import com.brasaza.app.ui.message.TelmenexNoticeActivity;
import com.brasaza.app.ui.message.ServiceMessageActivity;
import com.brasaza.app.ui.message.interactive.InteractiveMessageActivity;
import com.brasaza.app.ui.oil.ChargeDetailActivity;
import com.brasaza.app.ui.oil.OilActivity;
import com.brasaza.app.ui.topick7.detail.TopicDetailK7Activity;
import com.brasaza.app.ui.tourism.TourismActivity;
import com.brasaza.app.ui.vehicleShare.VehicleShareActivity;
import com.brasaza.app.ui.web.TBSWebViewActivity;

import de.greenrobot.event.EventBus;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class JPushReceiver extends BroadcastReceiver {
    /**
     * Log tag used by every Log call in this receiver.
     */
    private static final String TAG = JPushReceiver.class.getSimpleName();

    /**
     * Values the push payload carries in its jump_to field; the switch statements in onReceive
     * compare them as exact, case-sensitive strings.
     */
    public static final String JUMP_TO_REFUEL = "JumpToRefuel";
    public static final String JUMP_TO_URL_CHAINING = "JumpToUrlChaining";
    public static final String JUMP_TO_TOPIC = "JumpToTopic";
    public static final String JUMP_TO_BANNER = "JumpToBanner";
    /**
     * Has no case of its own: it falls through to default in the notification-opened switch, which
     * opens the notice page.
     */
    public static final String NONE_JUMP_TO = "NoneJumpTo";
    public static final String JUMP_TO_DATA_PAGE = "JumpToDataPage";
    public static final String JUMP_TO_MEDAL = "JumpToMedal";
    public static final String JUMP_TO_GROWTH_VALUE = "JumpToGrowthValue";
    public static final String JUMP_TO_TRAVEL = "JumpToTravel";
    public static final String JUMP_TO_INSURANCE = "JumpToInsurance";
    public static final String RECEIVE_PRAISE = "RECEIVE_PRAISE";//收到点赞
    public static final String RECEIVE_ANSWER = "RECEIVE_ANSWER";//收到回答
    public static final String JUMP_TO_APPOINTMENT = "JumpToAppointment";//预约确认跳转
    public static final String JUMP_TO_INTERACTIVE1 = "JumpToInteractive1";
    public static final String JUMP_TO_INTERACTIVE2 = "JumpToInteractive2";
    public static final String JUMP_TO_INTERACTIVE3 = "JumpToInteractive3";
    public static final String REFRESH_MESSAGE = "REFRESH_MESSAGE";
    public static final String JUMP_TO_SYSTEM_MESSAGE = "JumpToSystemMessage";
    public static final String JUMP_TO_ALERT_MESSAGE = "JumpToAlertMessage";

    public static final String JUMP_TO_SERVICE_MESSAGE = "JumpToServiceMessage";
    public static final String JUMP_TO_VEHICLE_SHARE = "JumpToVehicleShare";

    public static final String JUMP_TO_REFUEL_DETAILS = "JumpToRefuelDetails";
    /**
     * Handled only for custom messages, where it switches the user's identity through
     * IdentityChangedHelper.
     */
    public static final String NORMAL_TO_VIP = "NORMAL_TO_VIP";

    /**
     * Handled only for custom messages: a toast shows the payload content and an event announces
     * that the coupon was used.
     */
    public static final String JUMP_TO_COUPON_NOTICE = "JumpToCouponNotice";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any exception that escapes the branches below is logged at the bottom, so a malformed
        // broadcast never crashes the receiver. A null extras bundle already throws inside
        // printBundle, so such a broadcast is only logged.
        try {
            Bundle bundle = intent.getExtras();
            Log.d(TAG, "[JPushReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));
            // The red-dot pass runs before the action is checked, so it also runs for registration
            // and connection broadcasts. A null jump_to makes the String switch throw a
            // NullPointerException, which the empty catch swallows, and then loadRedDots is
            // skipped too.
            try {
                App app = (App) context.getApplicationContext();
                JPushBean jPushBean = GsonUtil.obj(bundle.getString("cn.jpush.android.EXTRA"), JPushBean.class);
                // Two pairs share a flag: JumpToInteractive1 and RECEIVE_ANSWER both set the
                // answer flag, and JumpToInteractive3 and RECEIVE_PRAISE both set the like flag.
                // Values with no case here set no flag.
                switch (jPushBean.getJump_to()) {
                    case JUMP_TO_ALERT_MESSAGE:
                        // Only the alert type also posts an EventBus string event in addition to
                        // setting its flag.
                        app.getRedDotManager().updateRedDotStatus("PAGE_VEHICLE_NOTICE_MESSAGE", true);
                        EventBus.getDefault().post("NEW_VEHICLE_MESSAGE");
                        break;
                    case JUMP_TO_SYSTEM_MESSAGE:
                        app.getRedDotManager().updateRedDotStatus("PAGE_SYSTEM_NOTICE_MESSAGE", true);
                        break;
                    case JUMP_TO_SERVICE_MESSAGE:
                        app.getRedDotManager().updateRedDotStatus("PAGE_SERVICE_MESSAGE", true);
                        break;
                    case JUMP_TO_INTERACTIVE1:
                        app.getRedDotManager().updateRedDotStatus("PAGE_COMMUNITY_RECEIVED_ANSWER", true);
                        break;
                    case JUMP_TO_INTERACTIVE2:
                        app.getRedDotManager().updateRedDotStatus("PAGE_COMMUNITY_RECEIVED_REPLY", true);
                        break;
                    case JUMP_TO_INTERACTIVE3:
                        app.getRedDotManager().updateRedDotStatus("PAGE_COMMUNITY_RECEIVED_LIKE", true);
                        break;
                    case RECEIVE_ANSWER:
                        app.getRedDotManager().updateRedDotStatus("PAGE_COMMUNITY_RECEIVED_ANSWER", true);
                        break;
                    case RECEIVE_PRAISE:
                        app.getRedDotManager().updateRedDotStatus("PAGE_COMMUNITY_RECEIVED_LIKE", true);
                        break;
                }
                // Runs even when no case matched, so the red dots are reloaded for every payload
                // that parsed with a non-null jump_to.
                RedDotHelper.INSTANCE.loadRedDots(context);
            }catch (Exception e){
                // Red dot updates are best effort; failures are ignored
            }
            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                // The registration id is stored on App as its channel id. If the application
                // context is not App, the cast throws and the outer catch only logs the error.
                String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                Log.d(TAG, "[JPushReceiver] 接收Registration Id : " + regId);
                ((App) context.getApplicationContext()).setChannelId(regId);
            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                Log.d(TAG, "[JPushReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
                Log.d("你好啊",bundle.getString("cn.jpush.android.MESSAGE"));
                // The payload is parsed again here, independently of the red-dot pass. A parse or
                // switch failure is logged at the catch below, with no fallback.
                try {
                    App app = (App) context.getApplicationContext();
                    JPushBean jPushBean = GsonUtil.obj(bundle.getString("cn.jpush.android.EXTRA"), JPushBean.class);

                    switch (jPushBean.getJump_to()){
                        case NORMAL_TO_VIP:
                            ToastUtil.INSTANCE.showShortToast(context, "收到了用户身份变更普通用户变为vip的通知");
                            IdentityChangedHelper.INSTANCE.normal2vip(context);
                            break;
                        case JUMP_TO_COUPON_NOTICE:
                            // The toast is shown before the event is posted, and a payload with no
                            // content posts the event without a toast.
                            couponUsedToast(context, jPushBean);
                            EventBus.getDefault().post("EVENT_XINYUETU_COUPON_USED");
                            break;
                        // The first pass in this method has already set the like flag for this
                        // type; setting it again leaves the same state.
                        case RECEIVE_PRAISE:
                            app.getRedDotManager().updateRedDotStatus("PAGE_COMMUNITY_RECEIVED_LIKE", true);
                            break;
                        case RECEIVE_ANSWER:
                            // For answers, child_jump_to carries the topic id, and it travels
                            // inside the MessageEvent to subscribers of
                            // "EVENT_COMMUNITY_RECEIVED_ANSWER".
                            String topicId = jPushBean.getChild_jump_to();
                            app.getRedDotManager().updateRedDotStatus("PAGE_COMMUNITY_RECEIVED_ANSWER", true);
                            EventBus.getDefault().post(new MessageEvent("EVENT_COMMUNITY_RECEIVED_ANSWER", topicId));
                            break;
                    }
                }
                catch (Exception e){
                    Log.e(TAG, "接收到推送下来的自定义消息", e);
                }

            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                // Notifications that arrive are only logged; JPush displays them itself, and the
                // app acts when one is opened.
                Log.d(TAG, "[JPushReceiver] 接收到推送下来的通知");
                // Bundle.getInt returns 0 when the key is absent, so a missing id is logged as 0.
                int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
                Log.d(TAG, "[JPushReceiver] 接收到推送下来的通知的ID: " + notifactionId);
                String title = bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
                Log.d(TAG, " title : " + title);
                String message = bundle.getString("cn.jpush.android.ALERT");
                Log.d(TAG, "message : " + message);
                String extras = bundle.getString("cn.jpush.android.EXTRA");
                Log.d(TAG, "extras : " + extras);
            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                try {
                    // Routing needs a logged-in session. Any other login state sends the user to
                    // the welcome screen and returns without reading the payload.
                    if(((App)context.getApplicationContext()).getLoginState() != LoginState.Logged) {
                        jumpToWelcome(context);
                        return;
                    }

                    Log.e(TAG, "[JPushReceiver] 用户点击打开了通知");
                    try{
                        // A parse failure or null jump_to in this inner try falls back to the
                        // notice page in its catch, so tapping a notification always opens some
                        // screen.
                        JPushBean jPushBean = GsonUtil.obj(bundle.getString("cn.jpush.android.EXTRA"), JPushBean.class);
                        switch (jPushBean.getJump_to()) {
                            // Every launch below passes FLAG_ACTIVITY_NEW_TASK, which Android
                            // requires when starting an activity from a receiver's non-Activity
                            // context. CLEAR_TOP reuses an existing instance and removes the
                            // activities stacked above it.
                            case JUMP_TO_TRAVEL:
                                // Only null picks the tourism screen; an empty url string still
                                // goes to the web view.
                                if (jPushBean.getUrl() == null) {
                                    TourismActivity.Companion.launch(context, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                } else {
                                    TBSWebViewActivity.start(context, jPushBean.getUrl(), jPushBean.getBanner_title(), Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, false);
                                }
                                break;
                            case JUMP_TO_REFUEL:
                                OilActivity.Companion.launch(context, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                break;
                            case JUMP_TO_BANNER:
                                TBSWebViewActivity.start(context, jPushBean.getUrl(), jPushBean.getBanner_title(), Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, false);
                                break;
                            case JUMP_TO_URL_CHAINING:
                                // Unlike the banner and travel cases, which pass the boolean
                                // false, this case calls the start overload whose last argument is
                                // the int 1.
                                TBSWebViewActivity.start(context, jPushBean.getUrl(), jPushBean.getBanner_title(), Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, 1);
                                break;
                            case JUMP_TO_INSURANCE:
                                CarWashActivity.Companion.launch(context, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                break;
                            case JUMP_TO_TOPIC:
                                // child_jump_to carries the topic id passed to the detail screen.
                                TopicDetailK7Activity.Companion.launch(context, jPushBean.getChild_jump_to(), Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                break;
                            case JUMP_TO_DATA_PAGE:
                                DataActivity.Companion.launch(context, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                break;
                            case JUMP_TO_MEDAL:
                                MedalActivity.Companion.launch(context,0, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                break;
                            case JUMP_TO_GROWTH_VALUE:
                                // Growth-value and alert-message notifications both open
                                // MainK7Activity; they differ only in the int argument, 5 here and
                                // 4 for alerts.
                                MainK7Activity.Companion.launch(context,5, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                break;
                            case JUMP_TO_SERVICE_MESSAGE:
                                ServiceMessageActivity.Companion.launch(context,Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                break;
                            case JUMP_TO_SYSTEM_MESSAGE:
                                TelmenexNoticeActivity.Companion.launch(context,Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                break;
                            case JUMP_TO_ALERT_MESSAGE:
                                MainK7Activity.Companion.launch(context,4,Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                break;
                            case JUMP_TO_REFUEL_DETAILS:
                                ChargeDetailActivity.Companion.launch(context,Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                break;
                            case JUMP_TO_INTERACTIVE1:
                                // The last argument follows the red-dot pairs: 0 for
                                // JumpToInteractive1 and RECEIVE_ANSWER, 1 for JumpToInteractive2,
                                // 2 for JumpToInteractive3 and RECEIVE_PRAISE.
                                InteractiveMessageActivity.Companion.launch(context,Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, 0);
                                break;
                            case RECEIVE_PRAISE:
                                InteractiveMessageActivity.Companion.launch(context, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, 2);
                                break;
                            case RECEIVE_ANSWER:
                                InteractiveMessageActivity.Companion.launch(context, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, 0);
                                break;
                            case JUMP_TO_APPOINTMENT:
                               ReservationActivity.launch(context, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, true);
                                break;
                            case JUMP_TO_VEHICLE_SHARE:
                                VehicleShareActivity.Companion.launch(context,Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, 0);
                                break;
                            case JUMP_TO_INTERACTIVE2:
                                InteractiveMessageActivity.Companion.launch(context,Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, 1);
                                break;
                            case JUMP_TO_INTERACTIVE3:
                                InteractiveMessageActivity.Companion.launch(context,Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, 2);
                                break;
                            case NONE_JUMP_TO:
                            default:
                                // Unknown jump_to values, and NoneJumpTo, open the notice page.
                                TelmenexNoticeActivity.Companion.launch(context,Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                break;
                        }
                    }catch (Exception e){
                        Log.e(TAG, "极光推送接收广播", e);
                        TelmenexNoticeActivity.Companion.launch(context,Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    }
                } catch (Exception e) {
                    // Reached for failures outside the inner try, such as the App cast in the
                    // login check or starting the welcome screen. It still opens the notice page.
                    Log.e(TAG, "context强转可能失败", e);

                    TelmenexNoticeActivity.Companion.launch(context,Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }

            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                // Rich-push callbacks are only logged.
                Log.d(TAG, "[JPushReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));
            } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                // Read straight from the intent with a default of false, so a broadcast without
                // this extra is logged as disconnected.
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                Log.d(TAG, "[JPushReceiver]" + intent.getAction() + " connected state change to " + connected);
            } else {
                Log.d(TAG, "[JPushReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e) {
            Log.e(TAG, "极光推送接收广播", e);
        }
    }


    private void couponUsedToast(Context context, JPushBean jPushBean) {
        // A payload without content shows no toast.
        if(jPushBean.getContent() != null) {
            ToastUtil.INSTANCE.showLongToast(context,jPushBean.getContent());
        }
    }

    private void jumpToWelcome(Context context) {
        // The main action with the launcher category, NEW_TASK and RESET_TASK_IF_NEEDED makes this
        // start look like a launcher tap on WelcomeActivity, not a deep link into the app.
        Intent launch = new Intent(Intent.ACTION_MAIN);
        launch.addCategory(Intent.CATEGORY_LAUNCHER);
        launch.setClass(context, WelcomeActivity.class);
        launch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        context.startActivity(launch);
    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        // Builds one line per extra. NOTIFICATION_ID and CONNECTION_CHANGE are read with their own
        // typed getters, because Bundle.getString returns null for non-String values. EXTRA is
        // expanded into one line per JSON key; for example, EXTRA {"jump_to":"JumpToRefuel"} gives
        // "key:cn.jpush.android.EXTRA, value: [jump_to - JumpToRefuel]".
        StringBuilder sb = new StringBuilder();
        // Throws on a null bundle; onReceive calls this first, so that exception ends the whole
        // broadcast in the outer catch.
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:").append(key).append(", value:").append(bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:").append(key).append(", value:").append(bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                // An absent or empty EXTRA adds no line, and the loop moves on to the next key.
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    Log.i(TAG, "This message has no Extra data");
                    continue;
                }
                try {
                    // The JSONObject constructor throws before any key is appended, so malformed
                    // EXTRA text adds nothing to the output and only logs an error.
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it = json.keys();
                    while (it.hasNext()) {
                        String myKey = it.next();
                        sb.append("\nkey:").append(key).append(", value: [").append(myKey).append(" - ").append(json.optString(myKey)).append("]");
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "Get message extra JSON error!");
                }
            } else {
                // Every other key is read as a String, which gives "null" in the output for values
                // of other types.
                sb.append("\nkey:").append(key).append(", value:").append(bundle.getString(key));
            }
        }
        return sb.toString();
    }
}
