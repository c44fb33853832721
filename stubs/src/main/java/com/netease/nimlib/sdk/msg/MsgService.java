// Stand-in for the NetEase NIM (IM) SDK: message service (kept in memory, see NIMClient).
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;

public interface MsgService {
    String MSG_CHATTING_ACCOUNT_NONE = "none";

    void setChattingAccount(String account, SessionTypeEnum sessionType);

    void deleteRecentContact2(String account, SessionTypeEnum sessionType);

    void saveMessageToLocal(IMMessage message, boolean notify);

    void saveMessageToLocalEx(IMMessage message, boolean notify, long time);

    void sendMessage(IMMessage message, boolean resend);

    /** The stored messages of a P2P conversation, oldest first. */
    List<IMMessage> queryMessageListBlock(String account);

    List<RecentContact> queryRecentContactsBlock();
}
