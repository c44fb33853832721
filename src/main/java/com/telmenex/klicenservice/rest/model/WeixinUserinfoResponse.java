/*
 * Holds a WeChat user's openid, nickname, sex code and avatar link, and can be passed between
 * Android components as a Parcel.
 */
package com.telmenex.klicenservice.rest.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * WeChat user info (sns/userinfo)
 */
public class WeixinUserinfoResponse implements Parcelable {

    private String openid;
    private String nickname;
    /**
     * An int code; in WeChat's sns/userinfo answer 1 is male, 2 is female and 0 is unknown.
     */
    private int sex;
    private String headimgurl;

    /**
     * Empty constructor for building the object through setters, since the Parcel constructor is
     * protected.
     */
    public WeixinUserinfoResponse() {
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

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes openid, nickname, then sex as an int, then headimgurl; the Parcel constructor
        // must read the same types in the same order, or the int read shifts the strings after it.
        dest.writeString(this.openid);
        dest.writeString(this.nickname);
        dest.writeInt(this.sex);
        dest.writeString(this.headimgurl);
    }

    protected WeixinUserinfoResponse(Parcel in) {
        this.openid = in.readString();
        this.nickname = in.readString();
        this.sex = in.readInt();
        this.headimgurl = in.readString();
    }

    /**
     * Android looks this field up by the name CREATOR to unparcel the type; newArray gives an
     * array of the given size with null slots.
     */
    public static final Creator<WeixinUserinfoResponse> CREATOR = new Creator<WeixinUserinfoResponse>() {
        @Override
        public WeixinUserinfoResponse createFromParcel(Parcel source) {
            return new WeixinUserinfoResponse(source);
        }

        @Override
        public WeixinUserinfoResponse[] newArray(int size) {
            return new WeixinUserinfoResponse[size];
        }
    };
}
