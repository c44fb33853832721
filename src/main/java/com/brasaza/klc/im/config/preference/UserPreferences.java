/*
 * Holds one StatusBarNotificationConfig for the process in a static field. The first read creates
 * an empty one, and setting null makes the next read create a fresh one.
 */
package com.brasaza.klc.im.config.preference;

import com.netease.nimlib.sdk.StatusBarNotificationConfig;

/**
 * The IM notification settings of this process.
 */
public class UserPreferences {
    private static StatusBarNotificationConfig statusConfig;

    public static StatusBarNotificationConfig getStatusConfig() {
        if (statusConfig == null) {
            statusConfig = new StatusBarNotificationConfig();
        }
        return statusConfig;
    }

    public static void setStatusConfig(StatusBarNotificationConfig config) {
        statusConfig = config;
    }
}
