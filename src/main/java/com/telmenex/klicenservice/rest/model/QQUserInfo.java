/*
 * Carries a QQ user's nickname, gender and avatar link together with the openId, and can be passed
 * between Android components as a Parcel.
 */
package com.telmenex.klicenservice.rest.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * QQ user info (get_user_info); openId is set from the log-in result.
 */
public class QQUserInfo implements Parcelable {

    private String openId;
    private String nickname;
    private String gender;
    private String figureurl_qq_2;

    /**
     * Empty constructor for building the object and filling it through setters, since the Parcel
     * constructor is protected.
     */
    public QQUserInfo() {
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getFigureurl_qq_2() {
        return figureurl_qq_2;
    }

    public void setFigureurl_qq_2(String figureurl_qq_2) {
        this.figureurl_qq_2 = figureurl_qq_2;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the four strings in field order openId, nickname, gender, figureurl_qq_2; the
        // Parcel constructor must read them in that same order, because a Parcel holds values
        // without names.
        dest.writeString(this.openId);
        dest.writeString(this.nickname);
        dest.writeString(this.gender);
        dest.writeString(this.figureurl_qq_2);
    }

    /**
     * Rebuilds an instance for CREATOR; a string written as null by writeToParcel comes back as
     * null.
     */
    protected QQUserInfo(Parcel in) {
        this.openId = in.readString();
        this.nickname = in.readString();
        this.gender = in.readString();
        this.figureurl_qq_2 = in.readString();
    }

    /**
     * Android finds this field by the name CREATOR to unparcel this type; newArray returns an
     * array of the requested size whose slots are all null.
     */
    public static final Creator<QQUserInfo> CREATOR = new Creator<QQUserInfo>() {
        @Override
        public QQUserInfo createFromParcel(Parcel source) {
            return new QQUserInfo(source);
        }

        @Override
        public QQUserInfo[] newArray(int size) {
            return new QQUserInfo[size];
        }
    };
}
