/*
 * Pairs an integer user id with a token string and makes the pair Parcelable so it can be passed
 * between Android components. writeToParcel writes the id and then the token, and the Parcel
 * constructor, reached through CREATOR, reads them back in that same order. The two sequences must
 * stay in step, since a parcel stores values by position and holds no field names.
 */
package com.telmenex.klicenservice.group.modle;

import android.os.Parcel;
import android.os.Parcelable;

public class RongTokenResponse implements Parcelable {

    /**
     * user_id : 0
     * token : string
     */

    private int user_id;
    private String token;

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.user_id);
        dest.writeString(this.token);
    }

    public RongTokenResponse() {
    }

    protected RongTokenResponse(Parcel in) {
        this.user_id = in.readInt();
        this.token = in.readString();
    }

    public static final Parcelable.Creator<RongTokenResponse> CREATOR = new Parcelable.Creator<RongTokenResponse>() {
        @Override
        public RongTokenResponse createFromParcel(Parcel source) {
            return new RongTokenResponse(source);
        }

        @Override
        public RongTokenResponse[] newArray(int size) {
            return new RongTokenResponse[size];
        }
    };
}
