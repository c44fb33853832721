/*
 * Parcelable bean for a bookable slot: an id, a verbose label, a float discount and a busyDegree
 * string. Its parcel layout is int, string, float, string, written by writeToParcel and read back
 * by the Parcel constructor in that order, so both sides must change together. The no-arg
 * constructor and the setters build instances by hand.
 */
package com.brasaza.app.maintenance.model;

import android.os.Parcel;
import android.os.Parcelable;

/** 门店的预约时间段 */
public class TimeBucket implements Parcelable {

    private int id;
    private String verbose;
    /**
     * Kept as float, so it crosses the parcel through writeFloat and readFloat. busyDegree is
     * text, not a number.
     */
    private float discount;
    private String busyDegree;

    public TimeBucket() {}

    protected TimeBucket(Parcel in) {
        id = in.readInt();
        verbose = in.readString();
        discount = in.readFloat();
        busyDegree = in.readString();
    }

    public static final Creator<TimeBucket> CREATOR = new Creator<TimeBucket>() {
        @Override
        public TimeBucket createFromParcel(Parcel in) {
            return new TimeBucket(in);
        }

        @Override
        public TimeBucket[] newArray(int size) {
            return new TimeBucket[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getVerbose() {
        return verbose;
    }

    public void setVerbose(String verbose) {
        this.verbose = verbose;
    }

    public float getDiscount() {
        return discount;
    }

    public void setDiscount(float discount) {
        this.discount = discount;
    }

    public String getBusyDegree() {
        return busyDegree;
    }

    public void setBusyDegree(String busyDegree) {
        this.busyDegree = busyDegree;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(verbose);
        dest.writeFloat(discount);
        dest.writeString(busyDegree);
    }
}
