// Stand-in for the NetEase NIM UIKit: the text of the tip that replaces a revoked message.
package com.netease.nim.uikit.api.wrapper;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public class MessageRevokeTip {

    public static String getRevokeTipContent(IMMessage item, String revokeAccount) {
        if (revokeAccount != null && revokeAccount.equals(NimUIKit.getAccount())) {
            return "你撤回了一条消息";
        }
        return "对方撤回了一条消息";
    }
}
