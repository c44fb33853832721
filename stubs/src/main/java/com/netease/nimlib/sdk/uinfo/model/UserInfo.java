// Stand-in for the NetEase NIM (IM) SDK: user info model.
package com.netease.nimlib.sdk.uinfo.model;

import java.io.Serializable;

public interface UserInfo extends Serializable {
}
