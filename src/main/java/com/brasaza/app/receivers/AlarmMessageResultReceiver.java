/*
 * Handles the user's answer to an alarm notification: it cancels the notification, reports the
 * answer to the server for the two known actions, marks the message read and posts a completion
 * event carrying the alarm id. All of these steps are skipped when the intent carries no message.
 */
package com.brasaza.app.receivers;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telmenex.base.http.OnRequestCompletedListener;
import com.telmenex.klicenservice.MessageService;
import com.telmenex.logex.Log;
import com.brasaza.app.message.models.BaseMessage;
import com.brasaza.app.util.UMengMsgManager;

import de.greenrobot.event.EventBus;

/**
 * 接收警报消息处理结果的广播 <br/>
 * 取消对应通知, 上报处理结果, 把消息设为已读<br/> 并发出警报处理完毕的事件
 */
public class AlarmMessageResultReceiver extends BroadcastReceiver {
    public static final String TAG = "com.brasaza.app.receivers.AlarmMessageResultReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Both ids default to 0 when the extra is missing.
        int notificationID = intent.getIntExtra("notificationID", 0);
        int alarmID = intent.getIntExtra("alarmID", 0);
        intent.getStringExtra("messageID");

        // 获取意图中携带的消息
        final BaseMessage message = intent.getParcelableExtra("message");

        // Returning here leaves the notification in place and posts no event.
        if (message == null) {
            return;
        }

        // 取消通知
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(notificationID);

        // 操作类型
        String action = intent.getAction();
        switch (action) {
            case "INTENT_ACTION_ALARM_RESULT_SELF_OPERATION": //本人操作
                Log.i(TAG, "本人操作,报警消息oid为" + message.getOid());
                // The self-operation action reports true, while the unusual-start action reports
                // false; the callback only logs the response.
                MessageService.dealMessage(context, message.getOid(), true, new OnRequestCompletedListener() {
                    @Override
                    public void onCompleted(Object response, String error) {
                        Log.i(TAG, "completed: dealMessage response:" + response);
                    }
                });
                break;
            case "INTENT_ACTION_ALARM_RESULT_DRIVE_UNUSUAL": // 异常启动
                Log.i(TAG, "异常启动,报警消息oid为" + message.getOid());
                MessageService.dealMessage(context, message.getOid(), false, new OnRequestCompletedListener() {
                    @Override
                    public void onCompleted(Object response, String error) {
                        Log.i(TAG, "completed: dealMessage response:" + response);
                    }
                });
                // Any other action skips the server report but still falls through to marking the
                // message read and posting the event.
                break;
        }
        setMessageRead(context, message); //把消息设为已读

        // 并发出标示警报处理完毕的事件
        Intent resultIntent = new Intent("MESSAGE_HANDLED");
        resultIntent.putExtra("alarmID", alarmID);
        EventBus.getDefault().post(resultIntent);
    }

    private void setMessageRead(Context context, BaseMessage message) {
        // The store is written only when the flag actually changes, so a message that is already
        // read is not updated again.
        if (!message.isHasRead()) {
            message.setHasRead(true);
            UMengMsgManager.updateByBaseMessage(context, message, true);
        }
    }
}
