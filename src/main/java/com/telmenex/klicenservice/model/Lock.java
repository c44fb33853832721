/*
 * Holds one fence as an id, the owning vehicle id, a centre, a radius, an address and two alarm
 * flags, and passes it between Android components as a Parcelable. writeToParcel and the protected
 * Parcel constructor use the same field order, so any change must be made to both. The centre
 * stays in the coordinates it was set with. getBD0911Latlng builds a new LatLng from the current
 * centre on each call, so later setter changes are seen and no cached value needs refreshing.
 */
package com.telmenex.klicenservice.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Electronic fence (security lock) of a vehicle: a circle of radius metres around the centre (GPS
 * coordinates), alarming when the vehicle enters and/or leaves it.
 */
public class Lock implements Parcelable {

    private int id;
    private int vehicle;
    private double center_latitude;
    private double center_longitude;
    /**
     * The radius is held as a long and parcelled with writeLong and readLong, so its type must
     * stay in step with both Parcel methods.
     */
    private long radius;
    private String address;
    private boolean enter_alarm;
    private boolean exit_alarm;

    public Lock() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getVehicle() {
        return vehicle;
    }

    public void setVehicle(int vehicle) {
        this.vehicle = vehicle;
    }

    public double getCenter_latitude() {
        return center_latitude;
    }

    /** The centre (kept as GPS) in the Baidu map's bd09ll, where the older lock map draws it. */
    public com.baidu.mapapi.model.LatLng getBD0911Latlng() {
        return com.telmenex.mapservice.CoordinateConverterHelper.gpsTobd09ll(new com.baidu.mapapi.model.LatLng(center_latitude, center_longitude));
    }

    public void setCenter_latitude(double center_latitude) {
        this.center_latitude = center_latitude;
    }

    public double getCenter_longitude() {
        return center_longitude;
    }

    public void setCenter_longitude(double center_longitude) {
        this.center_longitude = center_longitude;
    }

    public long getRadius() {
        return radius;
    }

    public void setRadius(long radius) {
        this.radius = radius;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public boolean isEnter_alarm() {
        return enter_alarm;
    }

    public void setEnter_alarm(boolean enter_alarm) {
        this.enter_alarm = enter_alarm;
    }

    public boolean isExit_alarm() {
        return exit_alarm;
    }

    public void setExit_alarm(boolean exit_alarm) {
        this.exit_alarm = exit_alarm;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.vehicle);
        dest.writeDouble(this.center_latitude);
        dest.writeDouble(this.center_longitude);
        dest.writeLong(this.radius);
        // writeString accepts a null address and readString returns it as null, so an unset
        // address survives the round trip.
        dest.writeString(this.address);
        dest.writeByte(this.enter_alarm ? (byte) 1 : (byte) 0);
        dest.writeByte(this.exit_alarm ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads the fields back in writeToParcel's order; the alarm flags come back true for any
     * nonzero byte.
     */
    protected Lock(Parcel in) {
        this.id = in.readInt();
        this.vehicle = in.readInt();
        this.center_latitude = in.readDouble();
        this.center_longitude = in.readDouble();
        this.radius = in.readLong();
        this.address = in.readString();
        this.enter_alarm = in.readByte() != 0;
        this.exit_alarm = in.readByte() != 0;
    }

    /**
     * The static factory Android requires to rebuild a Lock from a Parcel or to allocate an array
     * of them.
     */
    public static final Creator<Lock> CREATOR = new Creator<Lock>() {
        @Override
        public Lock createFromParcel(Parcel source) {
            return new Lock(source);
        }

        @Override
        public Lock[] newArray(int size) {
            return new Lock[size];
        }
    };
}
