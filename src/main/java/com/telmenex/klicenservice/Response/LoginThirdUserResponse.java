/*
 * Holds a user record made of two flags, three name and phone strings, a ticket string and an int
 * user id, and carries it across a Parcel as seven values in a fixed order. No field carries a
 * serialization annotation, so any JSON mapping relies on the Java field names.
 */
package com.telmenex.klicenservice.Response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 第三方登录服务器返回
 */
public class LoginThirdUserResponse implements Parcelable {

    /**
     * Read through isIsVip, which keeps the field's full name after the is prefix.
     */
    private boolean isVip;
    private String nickName;
    private String userName;
    private String phone;
    private boolean hasPassword;
    private String ticket;
    private int userId;

    public boolean isIsVip() {
        return isVip;
    }

    public void setIsVip(boolean isVip) {
        this.isVip = isVip;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public boolean isHasPassword() {
        return hasPassword;
    }

    public void setHasPassword(boolean hasPassword) {
        this.hasPassword = hasPassword;
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each flag is stored as a byte, 1 for true and 0 for false, and the reader treats any
        // nonzero byte as true.
        dest.writeByte(this.isVip ? (byte) 1 : (byte) 0);
        dest.writeString(this.nickName);
        dest.writeString(this.userName);
        dest.writeString(this.phone);
        dest.writeByte(this.hasPassword ? (byte) 1 : (byte) 0);
        dest.writeString(this.ticket);
        // userId goes last. The constructor reads the seven values in this exact order; for
        // example, swapping phone and ticket here would silently swap them on read, since both are
        // strings.
        dest.writeInt(this.userId);
    }

    public LoginThirdUserResponse() {
    }

    protected LoginThirdUserResponse(Parcel in) {
        this.isVip = in.readByte() != 0;
        this.nickName = in.readString();
        this.userName = in.readString();
        this.phone = in.readString();
        this.hasPassword = in.readByte() != 0;
        this.ticket = in.readString();
        // Last value read, matching the last one written.
        this.userId = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<LoginThirdUserResponse> CREATOR = new Parcelable.Creator<LoginThirdUserResponse>() {
        @Override
        public LoginThirdUserResponse createFromParcel(Parcel source) {
            return new LoginThirdUserResponse(source);
        }

        @Override
        public LoginThirdUserResponse[] newArray(int size) {
            return new LoginThirdUserResponse[size];
        }
    };
}
