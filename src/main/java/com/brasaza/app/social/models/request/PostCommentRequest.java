/*
 * Carries the fields used to post a comment: creation time, text and travel, each with a getter
 * and a setter. Here travel is a long, while CommentItem stores it as an int.
 */
package com.brasaza.app.social.models.request;

public class PostCommentRequest {

    private int create_time;
    private String content;
    private long travel;

    public void setCreate_time(int create_time) {
        this.create_time = create_time;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTravel(long travel) {
        this.travel = travel;
    }

    public int getCreate_time() {
        return create_time;
    }

    public String getContent() {
        return content;
    }

    public long getTravel() {
        return travel;
    }
}
