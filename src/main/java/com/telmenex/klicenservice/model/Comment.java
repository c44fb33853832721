/*
 * Holds one comment, possibly wrapping the comment it replies to, and carries it between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor move fourteen fields in one
 * shared order, and the nested reply goes through writeParcelable, so a whole chain of replies is
 * written and rebuilt recursively. hot is filled from the JSON key is_hot; expand is neither
 * parcelled nor read by Gson, so it starts false on every new or rebuilt object.
 */
package com.telmenex.klicenservice.model;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;

/**
 * A comment on a topic, or a reply to one (reply_comment is the comment replied to).
 * expand is the list's own state (content shown in full).
 */
public class Comment implements Parcelable {

    private int id;
    private int user_id;
    private int topic;
    private String content;
    private String nickname;
    private String photo;
    private String brand_name;
    private String serial_name;
    private String time;
    private int like_number;
    private int reply_number;
    /**
     * A Boolean, not boolean, so it can be null, and unboxing it to boolean without a check throws
     * NullPointerException.
     */
    private Boolean i_like;
    /**
     * Maps the JSON key is_hot onto hot; the other fields use their own names as keys.
     */
    @SerializedName("is_hot")
    private boolean hot;
    /**
     * Another Comment, so replies can nest; null when absent.
     */
    private Comment reply_comment;
    private transient boolean expand;

    public Comment() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getTopic() {
        return topic;
    }

    public void setTopic(int topic) {
        this.topic = topic;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getBrand_name() {
        return brand_name;
    }

    public void setBrand_name(String brand_name) {
        this.brand_name = brand_name;
    }

    public String getSerial_name() {
        return serial_name;
    }

    public void setSerial_name(String serial_name) {
        this.serial_name = serial_name;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getLike_number() {
        return like_number;
    }

    public void setLike_number(int like_number) {
        this.like_number = like_number;
    }

    public int getReply_number() {
        return reply_number;
    }

    public void setReply_number(int reply_number) {
        this.reply_number = reply_number;
    }

    /**
     * isI_like and getI_like both return the same field, so either accessor sees the same null.
     */
    public Boolean isI_like() {
        return i_like;
    }

    public Boolean getI_like() {
        return i_like;
    }

    public void setI_like(Boolean i_like) {
        this.i_like = i_like;
    }

    public boolean isHot() {
        return hot;
    }

    public void setHot(boolean hot) {
        this.hot = hot;
    }

    public Comment getReply_comment() {
        return reply_comment;
    }

    public void setReply_comment(Comment reply_comment) {
        this.reply_comment = reply_comment;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.user_id);
        dest.writeInt(this.topic);
        dest.writeString(this.content);
        dest.writeString(this.nickname);
        dest.writeString(this.photo);
        dest.writeString(this.brand_name);
        dest.writeString(this.serial_name);
        dest.writeString(this.time);
        dest.writeInt(this.like_number);
        dest.writeInt(this.reply_number);
        // writeValue tags the value's type, so a null i_like survives the round trip.
        dest.writeValue(this.i_like);
        dest.writeByte(this.hot ? (byte) 1 : (byte) 0);
        // writeParcelable writes the nested reply's class name and then its fields, or a null
        // marker, so a reply of a reply is written inside this one.
        dest.writeParcelable(this.reply_comment, flags);
    }

    protected Comment(Parcel in) {
        this.id = in.readInt();
        this.user_id = in.readInt();
        this.topic = in.readInt();
        this.content = in.readString();
        this.nickname = in.readString();
        this.photo = in.readString();
        this.brand_name = in.readString();
        this.serial_name = in.readString();
        this.time = in.readString();
        this.like_number = in.readInt();
        this.reply_number = in.readInt();
        // The cast is needed because readValue returns Object; a written null comes back as null.
        this.i_like = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.hot = in.readByte() != 0;
        // Rebuilds the nested reply with the class loader of Comment, matching the writeParcelable
        // call; expand is not read and stays false.
        this.reply_comment = in.readParcelable(Comment.class.getClassLoader());
    }

    /**
     * Android looks for this public static CREATOR to rebuild a Comment, and readParcelable relies
     * on it for the nested reply.
     */
    public static final Creator<Comment> CREATOR = new Creator<Comment>() {
        @Override
        public Comment createFromParcel(Parcel source) {
            return new Comment(source);
        }

        @Override
        public Comment[] newArray(int size) {
            return new Comment[size];
        }
    };
}
