/*
 * Parcelable base holding the shared fields of a message: string id, int userID, int type, title,
 * detail, a read flag, the raw message text, oid and a long push_time. writeToParcel and the
 * Parcel constructor move all nine fields in one fixed order, so a new field has to be added at
 * the same place in both.
 */
package com.brasaza.app.message.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A push message as the app shows it: what its subclasses (alarm, ad, travel, location) share.
 * type is the push type (1001 alarm, 1002 ad, 1003 location, 1004 travel); oid and push_time
 * identify the stored message.
 */
public class BaseMessage implements Parcelable {
    private String id;
    private int userID;
    private int type;
    private String title;
    private String detail;
    private boolean hasRead;
    private String rawMessage;
    private String oid;
    private long push_time;

    public BaseMessage() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public boolean isHasRead() {
        return hasRead;
    }

    public void setHasRead(boolean hasRead) {
        this.hasRead = hasRead;
    }

    public String getRawMessage() {
        return rawMessage;
    }

    public void setRawMessage(String rawMessage) {
        this.rawMessage = rawMessage;
    }

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public long getPush_time() {
        return push_time;
    }

    public void setPush_time(long push_time) {
        this.push_time = push_time;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeInt(this.userID);
        dest.writeInt(this.type);
        dest.writeString(this.title);
        dest.writeString(this.detail);
        // hasRead travels as a single byte, 1 or 0. The reader treats any nonzero byte as true.
        dest.writeByte(this.hasRead ? (byte) 1 : (byte) 0);
        dest.writeString(this.rawMessage);
        dest.writeString(this.oid);
        dest.writeLong(this.push_time);
    }

    /**
     * Protected so that a subclass constructor can read these shared fields first and then its
     * own. This works only if the subclass's writeToParcel also writes these fields first.
     */
    protected BaseMessage(Parcel in) {
        this.id = in.readString();
        this.userID = in.readInt();
        this.type = in.readInt();
        this.title = in.readString();
        this.detail = in.readString();
        this.hasRead = in.readByte() != 0;
        this.rawMessage = in.readString();
        this.oid = in.readString();
        this.push_time = in.readLong();
    }

    /**
     * This CREATOR always builds a plain BaseMessage. A subclass instance read back through it
     * comes back as a BaseMessage, and its own extra fields are left unread.
     */
    public static final Parcelable.Creator<BaseMessage> CREATOR = new Parcelable.Creator<BaseMessage>() {
        @Override
        public BaseMessage createFromParcel(Parcel source) {
            return new BaseMessage(source);
        }

        @Override
        public BaseMessage[] newArray(int size) {
            return new BaseMessage[size];
        }
    };
}
