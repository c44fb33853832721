// Stand-in for the NetEase NIM (IM) SDK: start-up options.
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.uinfo.UserInfoProvider;

public class SDKOptions {
    public UserInfoProvider userInfoProvider;
    public StatusBarNotificationConfig statusBarNotificationConfig;
}
