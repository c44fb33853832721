// Stand-in for the NetEase NIM (IM) SDK: kinds of client.
package com.netease.nimlib.sdk.auth;

public class ClientType {
    public static final int Android = 1;
    public static final int iOS = 2;
    public static final int Windows = 4;
    public static final int Web = 16;
    public static final int RESTAPI = 32;
    public static final int MAC = 64;
}
