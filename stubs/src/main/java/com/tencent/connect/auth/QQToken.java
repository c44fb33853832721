// Stand-in for the Tencent QQ SDK's access token holder.
package com.tencent.connect.auth;

public class QQToken {
}
