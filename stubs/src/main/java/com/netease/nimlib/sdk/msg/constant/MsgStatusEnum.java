// Stand-in for the NetEase NIM (IM) SDK: message status.
package com.netease.nimlib.sdk.msg.constant;

public enum MsgStatusEnum {
    success
}
