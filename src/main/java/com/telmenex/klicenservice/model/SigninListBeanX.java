/*
 * Has the same fields, accessors and Parcel layout as SigninListBean, but is a separate type. A
 * change to one class's fields or write order does not reach the other, so both must be edited
 * together to stay alike. Booleans travel as single bytes.
 */
package com.telmenex.klicenservice.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SigninListBeanX implements Parcelable {
    private int id;
    private String number;
    private String date;
    private boolean has_accepted;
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
        // Writes 1 for true and 0 for false. Reading treats any non-zero byte as true.
        dest.writeByte(this.has_accepted ? (byte) 1 : (byte) 0);
        dest.writeString(this.match_number);
    }

    public SigninListBeanX() {
    }

    /**
     * Must mirror writeToParcel's order: int, String, String, byte, String.
     */
    protected SigninListBeanX(Parcel in) {
        this.id = in.readInt();
        this.number = in.readString();
        this.date = in.readString();
        this.has_accepted = in.readByte() != 0;
        this.match_number = in.readString();
    }

    /**
     * Used by the framework to rebuild instances; newArray only allocates a null-filled array.
     */
    public static final Parcelable.Creator<SigninListBeanX> CREATOR = new Parcelable.Creator<SigninListBeanX>() {
        @Override
        public SigninListBeanX createFromParcel(Parcel source) {
            return new SigninListBeanX(source);
        }

        @Override
        public SigninListBeanX[] newArray(int size) {
            return new SigninListBeanX[size];
        }
    };
}
