/*
 * Holds one city's figures (an id, the city name, two counts, an average index and a picture
 * string) and carries them between Android components through a Parcel. Values come in through the
 * setters or the Parcel constructor. writeToParcel and that constructor must handle the fields in
 * the same order.
 */
package com.telmenex.klicenservice.model;

import android.os.Parcel;
import android.os.Parcelable;

public class NationRobberyArea implements Parcelable {
    private int id;// 1,
    private String city;// "上海市",
    private int stolen_number;// 1000000,
    private int find_number;// 1000000,
    private double average_index;// 1.0,
    private String picture;// "http://xxx.xxx/xxxxxx"

    public void setId(int id) {
        this.id = id;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setStolen_number(int stolen_number) {
        this.stolen_number = stolen_number;
    }

    public void setFind_number(int find_number) {
        this.find_number = find_number;
    }

    public void setAverage_index(double average_index) {
        this.average_index = average_index;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public int getId() {
        return id;
    }

    public String getCity() {
        return city;
    }

    public int getStolen_number() {
        return stolen_number;
    }

    public int getFind_number() {
        return find_number;
    }

    public double getAverage_index() {
        return average_index;
    }

    public String getPicture() {
        return picture;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is int, String, int, int, double, String. The Parcel constructor reads
        // in exactly this order, so any new field must go at the same position in both places.
        dest.writeInt(this.id);
        dest.writeString(this.city);
        dest.writeInt(this.stolen_number);
        dest.writeInt(this.find_number);
        dest.writeDouble(this.average_index);
        dest.writeString(this.picture);
    }

    public NationRobberyArea() {
    }

    /**
     * Reads in writeToParcel's order. Swapping two reads would swap the values, e.g. reading
     * find_number before stolen_number would exchange the two counts.
     */
    protected NationRobberyArea(Parcel in) {
        this.id = in.readInt();
        this.city = in.readString();
        this.stolen_number = in.readInt();
        this.find_number = in.readInt();
        this.average_index = in.readDouble();
        this.picture = in.readString();
    }

    /**
     * Used by the framework to rebuild instances. newArray only allocates an array of the given
     * size, filled with nulls.
     */
    public static final Parcelable.Creator<NationRobberyArea> CREATOR = new Parcelable.Creator<NationRobberyArea>() {
        @Override
        public NationRobberyArea createFromParcel(Parcel source) {
            return new NationRobberyArea(source);
        }

        @Override
        public NationRobberyArea[] newArray(int size) {
            return new NationRobberyArea[size];
        }
    };
}
