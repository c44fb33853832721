/*
 * Holds four vehicle security values: an anti-theft flag, a rating string, a float index and a
 * demand flag. Each has a plain getter and setter with no checks. The class can also be sent
 * through an Android Parcel. writeToParcel and the Parcel constructor must handle the fields in
 * the same order, or values land in the wrong fields after unparceling.
 */
package com.telmenex.klicenservice.model;

import android.os.Parcel;
import android.os.Parcelable;

public class VehicleSecurity implements Parcelable {

    public void setElectronic_guard_against_theft(boolean electronic_guard_against_theft) {
        this.electronic_guard_against_theft = electronic_guard_against_theft;
    }

    public void setSafety_level(String safety_level) {
        this.safety_level = safety_level;
    }

    public void setVehicle_index(float vehicle_index) {
        this.vehicle_index = vehicle_index;
    }

    public void setDemand(boolean demand) {
        this.demand = demand;
    }

    public boolean isElectronic_guard_against_theft() {
        return electronic_guard_against_theft;
    }

    public String getSafety_level() {
        return safety_level;
    }

    public float getVehicle_index() {
        return vehicle_index;
    }

    public boolean isDemand() {
        return demand;
    }

    /**
     * 是否有电子防盗
     */
    private boolean electronic_guard_against_theft;

    /**
     * 安全指数评级
     */
    private String safety_level;

    /**
     * 安全指数
     */
    private float vehicle_index;

    /**
     * 是否有安全需求
     */
    private boolean demand;


    /**
     * Zero means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean is written as one byte, 1 or 0, because the order here is the wire layout:
        // a new field has to be written and read at the same position in both methods.
        dest.writeByte(this.electronic_guard_against_theft ? (byte) 1 : (byte) 0);
        dest.writeString(this.safety_level);
        dest.writeFloat(this.vehicle_index);
        dest.writeByte(this.demand ? (byte) 1 : (byte) 0);
    }

    public VehicleSecurity() {
    }

    /**
     * Mirrors writeToParcel step by step; any nonzero byte reads back as true.
     */
    protected VehicleSecurity(Parcel in) {
        this.electronic_guard_against_theft = in.readByte() != 0;
        this.safety_level = in.readString();
        this.vehicle_index = in.readFloat();
        this.demand = in.readByte() != 0;
    }

    /**
     * Android looks up this static CREATOR to rebuild instances from a Parcel, so it must stay
     * public, static and named exactly CREATOR.
     */
    public static final Parcelable.Creator<VehicleSecurity> CREATOR = new Parcelable.Creator<VehicleSecurity>() {
        @Override
        public VehicleSecurity createFromParcel(Parcel source) {
            return new VehicleSecurity(source);
        }

        @Override
        public VehicleSecurity[] newArray(int size) {
            return new VehicleSecurity[size];
        }
    };
}
