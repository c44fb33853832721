/*
 * Holds the mutable like flag, like count and expanded flag for one interactive answer text item.
 */
package com.brasaza.app.ui.message.interactive.adapter;

public class InteractiveAnswerTextBean {
    private boolean isLike = false;
    /**
     * The no-argument constructor leaves this count at 20.
     */
    private int likeNum = 20;
    private boolean isExpand = false;

    public InteractiveAnswerTextBean() {
    }

    /**
     * isExpand keeps its default of false.
     */
    public InteractiveAnswerTextBean(boolean isLike, int likeNum) {
        this.isLike = isLike;
        this.likeNum = likeNum;
    }

    public boolean isExpand() {
        return isExpand;
    }

    public void setExpand(boolean expand) {
        isExpand = expand;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public boolean isLike() {
        return isLike;
    }

    public void setLike(boolean like) {
        isLike = like;
    }
}
