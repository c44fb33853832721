// Stand-in for the NetEase NIM (IM) SDK: another client of the same account.
package com.netease.nimlib.sdk.auth;

public interface OnlineClient {
    int getClientType();
}
