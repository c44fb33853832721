/*
 * Turns Umeng push messages into system notifications and forwards their payload for storage.
 * onMessage parses the body extra as JSON into a UMessage. For the notification display type, it
 * posts a notification that opens WelcomeActivity, then passes the jsonContent extra to
 * TelmenexService with the push-alarm insert action.
 */
package com.brasaza.app;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.brasaza.app.login.WelcomeActivity;
import com.umeng.message.UmengBaseIntentService;
import com.umeng.message.entity.UMessage;

import java.util.Random;

import org.json.JSONObject;

public class UmengNotifactionService extends UmengBaseIntentService {

	private static final String TAG = UmengNotifactionService.class.getName();

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}


	@Override
	protected void onMessage(Context context, Intent intent) {
		super.onMessage(context, intent);
		try {
			// A missing body or malformed JSON ends up in the catch below, and the message is
			// dropped without a notification.
			String message = intent.getStringExtra("body");
			UMessage msg = new UMessage(new JSONObject(message));

			if("notification".equals(msg.display_type)) {
				NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
				Intent i = new Intent();
				i.setAction(Intent.ACTION_MAIN);
				i.setClass(context, WelcomeActivity.class);
				i.addCategory(Intent.CATEGORY_LAUNCHER);
				// These launcher flags make a tap behave like starting the app from the home
				// screen, which brings an existing task forward instead of stacking a new
				// WelcomeActivity.
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				// The PendingIntent is shared by all notifications, so it must stay usable after a tap.
				PendingIntent pi = PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
				
				Notification notification = new NotificationCompat.Builder(this)
											.setAutoCancel(true)//点击通知后，自动消除
											.setSmallIcon(R.drawable.launcher)
											.setTicker(msg.ticker)
											.setContentTitle(msg.title)
											.setContentText(msg.text)
											.setDefaults(Notification.DEFAULT_ALL)
											.setContentIntent(pi)//不设置这个为无法点击通知
											.build();
				// A random id keeps each push as its own notification instead of replacing the
				// previous one.
				notificationManager.notify(new Random().nextInt(), notification);

				Log.i(TAG, message);
				
				// The notification is already posted here, so a failure while forwarding the
				// payload does not withdraw it.
				Intent savePushAlarmIntent = new Intent();
				savePushAlarmIntent.setClass(context, TelmenexService.class);
				// Must match the action TelmenexService handles. A null msg.extra throws and is
				// caught below.
				savePushAlarmIntent.setAction("com.brasaza.app.TelmenexService.IN_ACTION_INSERT_PUSH_ALARM");
				savePushAlarmIntent.putExtra("jsonContent", msg.extra.get("jsonContent"));
				startService(savePushAlarmIntent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
