// Stand-in for the Umeng feedback reply model.
package com.umeng.fb.model;

public class Reply implements Comparable<Reply> {
    public String content;
    public String reply_id;
    public String type;
    public long created_at;

    public Reply(String content, String replyId, String type, long createdAt) {
        this.content = content;
        this.reply_id = replyId;
        this.type = type;
        this.created_at = createdAt;
    }

    @Override
    public int compareTo(Reply other) {
        return Long.compare(created_at, other.created_at);
    }
}
