/*
 * Holds two strings, channel_id and app_key, and an int user, and moves them between Android
 * components as a Parcel through the usual writeToParcel and CREATOR pair.
 */
package com.telmenex.klicenservice.rest.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PushMsgResponse implements Parcelable {

    private String channel_id;
    private String app_key;
    private int user;

    public String getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }

    public String getApp_key() {
        return app_key;
    }

    public void setApp_key(String app_key) {
        this.app_key = app_key;
    }

    public int getUser() {
        return user;
    }

    public void setUser(int user) {
        this.user = user;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is string, string, int, and the Parcel constructor reads the same order.
        // Because both strings share a type, swapping these two lines would silently swap
        // channel_id and app_key instead of failing.
        dest.writeString(this.channel_id);
        dest.writeString(this.app_key);
        dest.writeInt(this.user);
    }

    public PushMsgResponse() {
    }

    protected PushMsgResponse(Parcel in) {
        this.channel_id = in.readString();
        this.app_key = in.readString();
        this.user = in.readInt();
    }

    public static final Creator<PushMsgResponse> CREATOR = new Creator<PushMsgResponse>() {
        @Override
        public PushMsgResponse createFromParcel(Parcel source) {
            return new PushMsgResponse(source);
        }

        @Override
        public PushMsgResponse[] newArray(int size) {
            return new PushMsgResponse[size];
        }
    };

    /**
     * No file descriptors are stored, so the flags are 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
