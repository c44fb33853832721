/*
 * Holds the fields of one pushed message (texts, link targets, a type and a time) as mutable
 * properties so it can be passed between Android components as a Parcelable. writeToParcel
 * flattens the fields in a fixed order, and the protected Parcel constructor reads them back in
 * that same order.
 */
package com.brasaza.app.receivers.model;

import android.os.Parcel;
import android.os.Parcelable;

public class JPushBean implements Parcelable {

    /**
     * Android uses this creator to rebuild instances from a Parcel through the protected
     * constructor; newArray returns an array whose slots are all null.
     */
    public static final Creator<JPushBean> CREATOR = new Creator<JPushBean>() {
        @Override
        public JPushBean createFromParcel(Parcel in) {
            return new JPushBean(in);
        }

        @Override
        public JPushBean[] newArray(int size) {
            return new JPushBean[size];
        }
    };

    private String title;

    private String url;

    private String banner_title;
    private String child_jump_to;

    private long time;

    /**
     * 消息类型
     */

    private String message_type;

    private String jump_to;

    private String content;

    public String getTitle() {
        return title;
    }


    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }


    public void setUrl(String url) {
        this.url = url;
    }

    public String getBanner_title() {
        return banner_title;
    }

    public void setBanner_title(String banner_title) {
        this.banner_title = banner_title;
    }


    public String getChild_jump_to() {
        return child_jump_to;
    }

    public void setChild_jump_to(String child_jump_to) {
        this.child_jump_to = child_jump_to;
    }


    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getMessage_type() {
        return message_type;
    }

    public void setMessage_type(String message_type) {
        this.message_type = message_type;
    }

    public String getJump_to() {
        return jump_to;
    }

    public void setJump_to(String jump_to) {
        this.jump_to = jump_to;
    }


    public String getContent() {
        return content;
    }


    public void setContent(String content) {
        this.content = content;
    }

    /**
     * A bean made this way starts with every String field null and time 0 until the setters fill
     * it.
     */
    public JPushBean() {
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the fields is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null strings are allowed, since Parcel.writeString records null and readString restores
        // it.
        dest.writeString(title);
        dest.writeString(url);
        dest.writeString(banner_title);
        dest.writeString(child_jump_to);
        dest.writeLong(time);
        dest.writeString(message_type);
        dest.writeString(jump_to);
        dest.writeString(content);
    }

    /**
     * Reads must follow writeToParcel's order exactly, seven strings around one long; swapping or
     * adding a field on only one side shifts every later value into the wrong field.
     */
    protected JPushBean(Parcel in) {
        title = in.readString();
        url = in.readString();
        banner_title = in.readString();
        child_jump_to = in.readString();
        time = in.readLong();
        message_type = in.readString();
        jump_to = in.readString();
        content = in.readString();
    }
}
