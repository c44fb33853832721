/*
 * Holds two boolean flags, showTrip and recordData. Gson maps them from the keys show_trip and
 * record_data, and Parcelable carries them between components as two bytes.
 */
package com.brasaza.app.setting;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ConcealSetting implements Parcelable {

    /**
     * Both flags start true; because Gson uses the no-arg constructor, a JSON without one of these
     * keys leaves that flag true.
     */
    @SerializedName("show_trip")
    private boolean showTrip = true;
    @SerializedName("record_data")
    private boolean recordData = true;

    public ConcealSetting(){

    }

    /**
     * Returns recordData, the record_data flag; isOcusIsShow and setOcusIsShow work on showTrip.
     */
    public boolean isVehicleNotes() {
        return recordData;
    }

    protected ConcealSetting(Parcel in) {
        // Reads in the same order writeToParcel writes, showTrip first and then recordData; any
        // nonzero byte reads as true.
        showTrip = in.readByte() != 0;
        recordData = in.readByte() != 0;
    }

    public boolean isOcusIsShow() {
        return showTrip;
    }

    public void setOcusIsShow(boolean showTrip) {
        this.showTrip = showTrip;
    }

    public void setVehicleNotes(boolean recordData) {
        this.recordData = recordData;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (showTrip ? 1 : 0));
        dest.writeByte((byte) (recordData ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ConcealSetting> CREATOR = new Creator<ConcealSetting>() {
        @Override
        public ConcealSetting createFromParcel(Parcel in) {
            return new ConcealSetting(in);
        }

        @Override
        public ConcealSetting[] newArray(int size) {
            return new ConcealSetting[size];
        }
    };
}
