// Stand-in for the NetEase NIM (IM) SDK: log-in service.
package com.netease.nimlib.sdk.auth;

public interface AuthService {
    void logout();
}
