// Stand-in for the NetEase NIM (IM) SDK: notification settings (no message arrives from a
// server, so no notification is shown).
package com.netease.nimlib.sdk;

import android.app.Activity;

public class StatusBarNotificationConfig {
    public Class<? extends Activity> notificationEntrance;
    public int notificationSmallIconId;
}
