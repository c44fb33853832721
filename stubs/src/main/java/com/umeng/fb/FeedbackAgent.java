// Stand-in for the Umeng feedback SDK: no server; replies stay on the device and no developer
// reply ever arrives.
package com.umeng.fb;

import android.content.Context;

import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.UserInfo;

public class FeedbackAgent {
    private static final Conversation DEFAULT_CONVERSATION = new Conversation();
    private static UserInfo userInfo;

    public FeedbackAgent(Context context) {
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo info) {
        userInfo = info;
    }

    /** No server: nothing is uploaded. */
    public boolean updateUserInfo() {
        return false;
    }

    public Conversation getDefaultConversation() {
        return DEFAULT_CONVERSATION;
    }
}
