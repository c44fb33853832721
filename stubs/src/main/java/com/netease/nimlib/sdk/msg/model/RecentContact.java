// Stand-in for the NetEase NIM (IM) SDK: recent conversation model.
package com.netease.nimlib.sdk.msg.model;

public interface RecentContact {
    String getContactId();

    String getContent();

    int getUnreadCount();

    long getTime();
}
