/*
 * Holds one int online flag and makes it Parcelable so it can be passed through an Android Parcel.
 * writeToParcel writes the int, and the protected Parcel constructor reads it back. CREATOR calls
 * that constructor when rebuilding.
 */
package com.telmenex.klicenservice.Request;

import android.os.Parcel;
import android.os.Parcelable;

public class LoginOutRongIMResquest implements Parcelable{

    private int is_online;

    public LoginOutRongIMResquest(int is_online) {
        this.is_online = is_online;
    }

    public int getIs_online() {
        return is_online;
    }

    public void setIs_online(int is_online) {
        this.is_online = is_online;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.is_online);
    }

    /**
     * Must read exactly what writeToParcel wrote, in the same order and type; here that is a
     * single int.
     */
    protected LoginOutRongIMResquest(Parcel in) {
        this.is_online = in.readInt();
    }

    public static final Parcelable.Creator<LoginOutRongIMResquest> CREATOR = new Parcelable.Creator<LoginOutRongIMResquest>() {
        @Override
        public LoginOutRongIMResquest createFromParcel(Parcel source) {
            return new LoginOutRongIMResquest(source);
        }

        @Override
        public LoginOutRongIMResquest[] newArray(int size) {
            return new LoginOutRongIMResquest[size];
        }
    };
}
