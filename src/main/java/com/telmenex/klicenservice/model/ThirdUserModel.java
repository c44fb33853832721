/*
 * Holds an account's openid and nickname and passes them between Android components as a
 * Parcelable. writeToParcel writes openid then nickname, and the Parcel constructor reads them in
 * that order. Both are strings, so a reorder on one side would swap them silently, and either may
 * be null.
 */
package com.telmenex.klicenservice.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A QQ or WeChat account bound to the user
 */
public class ThirdUserModel implements Parcelable {

    private String openid;
    private String nickname;

    /**
     * Leaves both strings null until they are set.
     */
    public ThirdUserModel() {
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.openid);
        dest.writeString(this.nickname);
    }

    protected ThirdUserModel(Parcel in) {
        this.openid = in.readString();
        this.nickname = in.readString();
    }

    public static final Creator<ThirdUserModel> CREATOR = new Creator<ThirdUserModel>() {
        @Override
        public ThirdUserModel createFromParcel(Parcel source) {
            return new ThirdUserModel(source);
        }

        @Override
        public ThirdUserModel[] newArray(int size) {
            return new ThirdUserModel[size];
        }
    };
}
