package com.brasaza.klc.im;

import android.content.Context;

import com.brasaza.klc.im.config.preference.UserPreferences;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;

/**
 * The IM SDK's start-up options: the status bar notification settings, which the host app fills
 * in through the callback and which are kept in UserPreferences.
 */
public class NimSDKOptionConfig {

    public static SDKOptions getSDKOptions(Context context, ImClient.Callback callback) {
        SDKOptions options = new SDKOptions();
        StatusBarNotificationConfig config = UserPreferences.getStatusConfig();
        if (callback != null) {
            callback.initStatusBarNotificationConfig(config);
        }
        UserPreferences.setStatusConfig(config);
        options.statusBarNotificationConfig = config;
        return options;
    }
}
