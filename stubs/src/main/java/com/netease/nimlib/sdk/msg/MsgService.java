// Stand-in for the NetEase NIM (IM) SDK: message service.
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

    List<RecentContact> queryRecentContactsBlock();
}
