// Stand-in for the NetEase NIM (IM) SDK: per-message settings.
package com.netease.nimlib.sdk.msg.model;

public class CustomMessageConfig {
    public boolean enableUnreadCount = true;
}
