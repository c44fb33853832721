/*
 * Holds one sign-in list entry and carries it through a Parcel. The entry has an id, number and
 * date strings, an accepted flag and a match_number string. The Parcel constructor reads fields in
 * the order writeToParcel writes them.
 */
package com.telmenex.klicenservice.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SigninListBean implements Parcelable {

    /**
     * id : 2
     * number : 350.7
     * date : 2016-07-07
     * has_accepted : false
     * match_number : 0
     */

    private int id;
    /**
     * Kept as a String even though the sample above is a decimal. Any arithmetic needs the caller
     * to parse it first.
     */
    private String number;
    /**
     * Kept as text; nothing in this class parses or checks its format.
     */
    private String date;
    private boolean has_accepted;
    /**
     * A String, unlike id, so it is not checked as a number here.
     */
    private String match_number;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public boolean isHas_accepted() {
        return has_accepted;
    }

    public void setHas_accepted(boolean has_accepted) {
        this.has_accepted = has_accepted;
    }

    public String getMatch_number() {
        return match_number;
    }

    public void setMatch_number(String match_number) {
        this.match_number = match_number;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.number);
        dest.writeString(this.date);
        // The boolean goes out as one byte: 1 for true, 0 for false. The reader turns any non-zero
        // byte back into true.
        dest.writeByte(this.has_accepted ? (byte) 1 : (byte) 0);
        dest.writeString(this.match_number);
    }

    public SigninListBean() {
    }

    /**
     * Reads in the exact write order. A mismatch would shift the string after has_accepted into
     * the wrong field.
     */
    protected SigninListBean(Parcel in) {
        this.id = in.readInt();
        this.number = in.readString();
        this.date = in.readString();
        this.has_accepted = in.readByte() != 0;
        this.match_number = in.readString();
    }

    /**
     * Used by the framework to rebuild entries; newArray returns an array of nulls.
     */
    public static final Parcelable.Creator<SigninListBean> CREATOR = new Parcelable.Creator<SigninListBean>() {
        @Override
        public SigninListBean createFromParcel(Parcel source) {
            return new SigninListBean(source);
        }

        @Override
        public SigninListBean[] newArray(int size) {
            return new SigninListBean[size];
        }
    };
}
