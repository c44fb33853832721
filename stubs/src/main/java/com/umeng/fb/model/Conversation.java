// Stand-in for the Umeng feedback conversation: no server; a sync sends nothing and receives no
// developer reply, the user's replies stay on the device.
package com.umeng.fb.model;

import com.umeng.fb.SyncListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Conversation {
    private final List<Reply> replies = new ArrayList<>();

    public void addUserReply(String content) {
        replies.add(new Reply(content, null, "user_reply", System.currentTimeMillis()));
    }

    public List<Reply> getReplyList() {
        return new ArrayList<>(replies);
    }

    public void sync(SyncListener listener) {
        if (listener != null) {
            listener.onSendUserReply(Collections.<Reply>emptyList());
            listener.onReceiveDevReply(Collections.<Reply>emptyList());
        }
    }
}
