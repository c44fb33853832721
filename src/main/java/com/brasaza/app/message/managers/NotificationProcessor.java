/*
 * Posts a system notification for a typed message. processorWith picks one of three styles. Alarms
 * that still need handling get an expanded notification with two action buttons on API 16 and
 * above when BuildUtil.isMIUI() is false, and a custom RemoteViews layout with the same two
 * buttons otherwise. Every other message gets a plain notification whose tap target depends on the
 * message type. The buttons fire broadcasts from the two alarm getPendingIntent helpers, and
 * notification IDs and request codes are random, so each message gets its own notification.
 */
package com.brasaza.app.message.managers;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.telmenex.base.TicketUtil;
import com.telmenex.constant.BuildUtil;
import com.telmenex.constant.Util;
import com.brasaza.app.R;
import com.brasaza.app.message.MessageActivity;
import com.brasaza.app.message.MessageShowActivity;
import com.brasaza.app.message.models.AdMessage;
import com.brasaza.app.message.models.AlarmMessage;
import com.brasaza.app.message.models.BaseMessage;
import com.brasaza.app.message.models.TravelMessage;
import com.brasaza.app.social.TravelDetailActivity_;

import java.util.Random;

public class NotificationProcessor {
    private Context context;

    public NotificationProcessor(Context context) {
        this.context = context;
    }

    /**
     * Alarms that no longer need handling take the plain path, as do all other types.
     */
    public void processorWith(BaseMessage msg) {
        if (msg instanceof AlarmMessage) {
            AlarmMessage alarmMessage = (AlarmMessage) msg;
            if (alarmMessage.isNeedDeal()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && !BuildUtil.isMIUI()) {
                    showBigAlarmMessageNotification(msg);
                } else {
                    showCommonAlarmMessageNotification(msg);
                }
            } else {
                showMessageNotification(msg);
            }
        } else {
            showMessageNotification(msg);
        }
    }

    /**
     * Tap targets: a travel message opens travel detail with its ID, default view 0 and the raw
     * message. An ad with a non-empty URL opens MessageShowActivity with the URL, title, ticket
     * headers and raw message. Anything else opens MessageActivity.
     */
    private void showMessageNotification(BaseMessage msg) {
        Intent i;
        if (msg instanceof TravelMessage) {
            i = new Intent(context, TravelDetailActivity_.class);
            i.putExtra("travelId", ((TravelMessage) msg).getTravelID());
            i.putExtra("defaultShowView", 0);
            i.putExtra("raw_message", msg.getRawMessage());
        } else if (msg instanceof AdMessage && !Util.isNullOrEmpty(((AdMessage) msg).getUrl())) {
            i = new Intent(context, MessageShowActivity.class);
            try {
                i.putExtra("url", ((AdMessage) msg).getUrl());
                i.putExtra("title", msg.getTitle());
                i.putExtra("headers", TicketUtil.getTicketTokenMap(context));
                i.putExtra("raw_message", msg.getRawMessage());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            i = new Intent(context, MessageActivity.class);
        }
        // FLAG_ACTIVITY_SINGLE_TOP reuses the target activity when it is already on top, instead
        // of stacking another copy.
        i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // PendingIntents whose intents differ only in extras are treated as one and overwritten
        // under FLAG_UPDATE_CURRENT. A random request code keeps each notification's extras
        // separate.
        PendingIntent pi = PendingIntent.getActivity(context, new Random().nextInt(), i, PendingIntent.FLAG_UPDATE_CURRENT);
        // Auto-cancel removes the notification when tapped; DEFAULT_ALL turns on the default
        // sound, vibration and lights.
        Notification notification = new NotificationCompat.Builder(context)
                .setAutoCancel(true)
                .setSmallIcon(R.mipmap.icon_launcher_white_small)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_default_mine_user))
                .setTicker(msg.getTitle())
                .setContentTitle(msg.getTitle())
                .setContentText(msg.getDetail())
                .setDefaults(Notification.DEFAULT_ALL)
                .setContentIntent(pi)
                .build();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A random ID means a new notification is added next to earlier ones rather than replacing
        // them.
        notificationManager.notify(new Random().nextInt(), notification);
    }

    /**
     * The custom layout shows only the title and the two buttons. It has no content intent, so
     * tapping the body does nothing, and it does not auto-cancel.
     */
    public void showCommonAlarmMessageNotification(BaseMessage msg) {
        // The ID, from 0 to 9,999,999, is drawn before the button intents are built, so both
        // buttons carry the same value that notify uses.
        final int notificationID = new Random().nextInt(10000000);
        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.layout_alarm_notification);
        contentView.setTextViewText(R.id.textView_msg_detail, msg.getTitle());
        contentView.setOnClickPendingIntent(R.id.view_self_operation, getPendingIntentSelfOperation(notificationID, msg));
        contentView.setOnClickPendingIntent(R.id.view_drive_unusual, getPendingIntentDriveUnusual(notificationID, msg));
        Notification notification = new NotificationCompat.Builder(context)
                .setSmallIcon(R.mipmap.icon_launcher_white_small)
                .setContent(contentView)
                .setTicker(msg.getTitle())
                .setDefaults(Notification.DEFAULT_ALL)
                .build();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(notificationID, notification);
    }

    private void showBigAlarmMessageNotification(BaseMessage msg) {
        // JELLY_BEAN is API 16, so this matches the caller's check; on older versions nothing
        // would be posted.
        if (Build.VERSION.SDK_INT >= 16) {
            final int notificationID = new Random().nextInt(10000000);
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.setBigContentTitle(msg.getTitle());
            bigTextStyle.bigText(msg.getDetail());
            // A content tap opens MessageActivity. BigTextStyle shows the full detail when
            // expanded, PRIORITY_MAX ranks the notification highest, and the two actions are
            // labeled self operation ("本人操作") and abnormal start ("异常启动").
            Notification notification = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.mipmap.icon_launcher_white_small)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_default_mine_user))
                    .setContentTitle(msg.getTitle())
                    .setContentText(msg.getDetail())
                    .setContentIntent(getPendingIntentLaunchMessageActivity())
                    .setTicker(msg.getTitle())
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setStyle(bigTextStyle)
                    .setPriority(Notification.PRIORITY_MAX)
                    .addAction(R.mipmap.icon_user_circle_gray, "本人操作", getPendingIntentSelfOperation(notificationID, msg))
                    .addAction(R.mipmap.icon_warning_circle_gray, "异常启动", getPendingIntentDriveUnusual(notificationID, msg))
                    .build();
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(notificationID, notification);
        }
    }

    /**
     * Casts the message to AlarmMessage, so callers must pass alarm messages only. It differs from
     * getPendingIntentDriveUnusual only in its action string.
     */
    private PendingIntent getPendingIntentSelfOperation(final int notificationID, BaseMessage msg) {
        Intent intentSelfOperation = new Intent("INTENT_ACTION_ALARM_RESULT_SELF_OPERATION");
        intentSelfOperation.putExtra("notificationID", notificationID);
        intentSelfOperation.putExtra("messageID", msg.getId());
        intentSelfOperation.putExtra("alarmID", ((AlarmMessage) msg).getAlarmID());
        intentSelfOperation.putExtra("message", msg);
        // The broadcast goes to receivers registered for this action string. A random request code
        // keeps its extras from overwriting another alarm's pending broadcast.
        return PendingIntent.getBroadcast(context, new Random().nextInt(), intentSelfOperation, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private PendingIntent getPendingIntentDriveUnusual(final int notificationID, BaseMessage msg) {
        Intent intentDriveUnusual = new Intent("INTENT_ACTION_ALARM_RESULT_DRIVE_UNUSUAL");
        intentDriveUnusual.putExtra("notificationID", notificationID);
        intentDriveUnusual.putExtra("messageID", msg.getId());
        intentDriveUnusual.putExtra("alarmID", ((AlarmMessage) msg).getAlarmID());
        intentDriveUnusual.putExtra("message", msg);
        return PendingIntent.getBroadcast(context, new Random().nextInt(), intentDriveUnusual, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Opens the message list; used as the content intent of the expanded alarm notification.
     */
    private PendingIntent getPendingIntentLaunchMessageActivity() {
        Intent intent = new Intent(context, MessageActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return PendingIntent.getActivity(context, new Random().nextInt(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
