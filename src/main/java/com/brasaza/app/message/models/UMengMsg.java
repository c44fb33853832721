/*
 * Parcelable model of a stored push message, holding its content, raw text, owning user, read flag
 * and timing. The object crosses process or component boundaries through writeToParcel and the
 * Parcel constructor, which must read the fields in exactly the order they are written.
 */
package com.brasaza.app.message.models;

import android.os.Parcel;
import android.os.Parcelable;

import net.tsz.afinal.annotation.sqlite.Id;

/**
 * 推送消息 将推送消息保存
 */
public class UMengMsg implements Parcelable {
    /**
     * An ordinary instance field, not a static serialization constant, so it is carried through
     * the parcel like any other value.
     */
    private long serialVersionUID = 1215785412L;
    /**
     * The annotation marks oid as the identifier stored in the column named oid.
     */
    @Id(column = "oid")
    private String oid;
    /**
     * 推送时间
     */
    private long push_time;
    private String id;
    private String jsonContent; // 推送消息内容
    private String rawMessage; // 推送消息原内容
    private int userID; // 用户id
    private boolean hasRead; // 本地使用: 是否已经读过了
    private long arrivalTime; // 本地使用:推送信息的到达时间戳

    public UMengMsg() {
    }

    /**
     * The read order matches writeToParcel: uid, id, content, raw, user, read flag, arrival time,
     * oid, push time; changing one side without the other shifts every later field.
     */
    protected UMengMsg(Parcel in) {
        serialVersionUID = in.readLong();
        id = in.readString();
        jsonContent = in.readString();
        rawMessage = in.readString();
        userID = in.readInt();
        // The boolean travels as a byte, so any non-zero byte reads back as true.
        hasRead = in.readByte() != 0;
        arrivalTime = in.readLong();
        oid = in.readString();
        push_time = in.readLong();
    }

    /**
     * Parcelable requires this static CREATOR to rebuild instances and arrays on the receiving
     * side.
     */
    public static final Creator<UMengMsg> CREATOR = new Creator<UMengMsg>() {
        @Override
        public UMengMsg createFromParcel(Parcel in) {
            return new UMengMsg(in);
        }

        @Override
        public UMengMsg[] newArray(int size) {
            return new UMengMsg[size];
        }
    };

    public long getSerialVersionUID() {
        return serialVersionUID;
    }

    public void setSerialVersionUID(long serialVersionUID) {
        this.serialVersionUID = serialVersionUID;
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

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getJsonContent() {
        return jsonContent;
    }

    public void setJsonContent(String jsonContent) {
        this.jsonContent = jsonContent;
    }

    public String getRawMessage() {
        return rawMessage;
    }

    public void setRawMessage(String rawMessage) {
        this.rawMessage = rawMessage;
    }

    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public boolean isHasRead() {
        return hasRead;
    }

    public void setHasRead(boolean hasRead) {
        this.hasRead = hasRead;
    }

    public long getArrivalTime() {
        return arrivalTime;
    }

    public void setArrivalTime(long arrivalTime) {
        this.arrivalTime = arrivalTime;
    }

    @Override
    public int describeContents() {
        // Zero declares that the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(serialVersionUID);
        dest.writeString(id);
        dest.writeString(jsonContent);
        dest.writeString(rawMessage);
        dest.writeInt(userID);
        // Written as 1 or 0, matching the non-zero check in the Parcel constructor.
        dest.writeByte((byte) (hasRead ? 1 : 0));
        dest.writeLong(arrivalTime);
        dest.writeString(oid);
        dest.writeLong(push_time);
    }
}
