/*
 * Holds a series id and name and passes them between Android components as a Parcelable.
 * writeToParcel writes the id as a long and then the name, and the Parcel constructor reads them
 * in that order.
 */
package com.telmenex.klicenservice.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Vehicle series of a brand
 */
public class Series implements Parcelable {

    /**
     * A long id, so it must stay paired with writeLong and readLong; using an int on either side
     * would misread the parcel.
     */
    private long id;
    private String name;

    public Series() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.name);
    }

    protected Series(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
    }

    public static final Creator<Series> CREATOR = new Creator<Series>() {
        @Override
        public Series createFromParcel(Parcel source) {
            return new Series(source);
        }

        @Override
        public Series[] newArray(int size) {
            return new Series[size];
        }
    };
}
