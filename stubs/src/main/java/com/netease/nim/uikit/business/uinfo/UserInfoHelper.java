// Stand-in for the NetEase NIM UIKit: display names of IM accounts. Without an IM server there is
// no user profile, so an account shows as itself ("我" for one's own).
package com.netease.nim.uikit.business.uinfo;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

public class UserInfoHelper {

    public static String getUserTitleName(String account, SessionTypeEnum sessionType) {
        if (account != null && account.equals(NimUIKit.getAccount())) {
            return "我";
        }
        return account;
    }
}
