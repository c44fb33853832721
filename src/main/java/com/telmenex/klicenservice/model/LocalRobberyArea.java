/*
 * Holds an area name and a stolen count and carries them between Android components as a
 * Parcelable, writing name then stolen_number and reading them back in that same order.
 */
package com.telmenex.klicenservice.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Vehicles stolen in an area near the user
 */
public class LocalRobberyArea implements Parcelable {

    private String name;
    /**
     * Held as a float; the setter takes any value without a range check.
     */
    private float stolen_number;

    /**
     * Leaves name null and stolen_number 0 until set.
     */
    public LocalRobberyArea() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getStolen_number() {
        return stolen_number;
    }

    public void setStolen_number(float stolen_number) {
        this.stolen_number = stolen_number;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeFloat(this.stolen_number);
    }

    /**
     * Reads in the order writeToParcel writes; swapping the two calls would misread the parcel.
     */
    protected LocalRobberyArea(Parcel in) {
        this.name = in.readString();
        this.stolen_number = in.readFloat();
    }

    public static final Creator<LocalRobberyArea> CREATOR = new Creator<LocalRobberyArea>() {
        @Override
        public LocalRobberyArea createFromParcel(Parcel source) {
            return new LocalRobberyArea(source);
        }

        @Override
        public LocalRobberyArea[] newArray(int size) {
            return new LocalRobberyArea[size];
        }
    };
}
