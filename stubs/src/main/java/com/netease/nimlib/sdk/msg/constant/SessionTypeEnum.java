// Stand-in for the NetEase NIM (IM) SDK: kinds of session.
package com.netease.nimlib.sdk.msg.constant;

public enum SessionTypeEnum {
    None,
    P2P
}
