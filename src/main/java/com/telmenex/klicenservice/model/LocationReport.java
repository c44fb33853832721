/*
 * Holds one position report as plain fields filled through setters, and carries it between Android
 * components as a Parcelable. writeToParcel flattens the fourteen fields in a fixed order, and the
 * protected Parcel constructor, reached through CREATOR, reads them back in that same order. The
 * two must therefore change together: adding, dropping or reordering a field on one side alone
 * shifts every later read and yields garbage values. Booleans travel as one byte each.
 */
package com.telmenex.klicenservice.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One position report of a vehicle (GCJ-02 coordinates; times in seconds)
 */
public class LocationReport implements Parcelable {

    private double latitude;
    private double longitude;
    private long datetime;
    private int direction;
    private int speed;
    private long mileage;
    private boolean isOnline;
    private boolean isPosition;
    private boolean isValid;
    private long lastPositionTime;
    private long startParkingTime;
    private long endParkingTime;
    private boolean is_line;
    private int opposite_meter;

    /**
     * The no-arg constructor leaves every number at 0 and every flag false until the setters fill
     * them in.
     */
    public LocationReport() {
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public long getDatetime() {
        return datetime;
    }

    public void setDatetime(long datetime) {
        this.datetime = datetime;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public long getMileage() {
        return mileage;
    }

    public void setMileage(long mileage) {
        this.mileage = mileage;
    }

    public boolean isOnline() {
        return isOnline;
    }

    public void setIsOnline(boolean isOnline) {
        this.isOnline = isOnline;
    }

    public boolean isPosition() {
        return isPosition;
    }

    public void setIsPosition(boolean isPosition) {
        this.isPosition = isPosition;
    }

    public boolean isValid() {
        return isValid;
    }

    public void setIsValid(boolean isValid) {
        this.isValid = isValid;
    }

    public long getLastPositionTime() {
        return lastPositionTime;
    }

    public void setLastPositionTime(long lastPositionTime) {
        this.lastPositionTime = lastPositionTime;
    }

    public long getStartParkingTime() {
        return startParkingTime;
    }

    public void setStartParkingTime(long startParkingTime) {
        this.startParkingTime = startParkingTime;
    }

    public long getEndParkingTime() {
        return endParkingTime;
    }

    public void setEndParkingTime(long endParkingTime) {
        this.endParkingTime = endParkingTime;
    }

    public boolean is_line() {
        return is_line;
    }

    public void setIs_line(boolean is_line) {
        this.is_line = is_line;
    }

    public int getOpposite_meter() {
        return opposite_meter;
    }

    public void setOpposite_meter(int opposite_meter) {
        this.opposite_meter = opposite_meter;
    }

    @Override
    public String toString() {
        // Only latitude, longitude, datetime, direction, speed, mileage, isOnline and isValid go
        // into the text. isPosition, the three other time fields, is_line and opposite_meter do
        // not appear, so logs built from this string won't show them.
        return "LocationReport [latitude=" + latitude + ", longitude=" + longitude + ", datetime=" + datetime
                + ", direction=" + direction + ", speed=" + speed + ", mileage=" + mileage + ", isOnline=" + isOnline
                + ", isValid=" + isValid + "]";
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor, so no special marshalling flags are
        // needed.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the wire format: doubles, then longs and ints, with each boolean as
        // byte 1 or 0. The Parcel constructor must mirror it exactly.
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
        dest.writeLong(this.datetime);
        dest.writeInt(this.direction);
        dest.writeInt(this.speed);
        dest.writeLong(this.mileage);
        dest.writeByte(this.isOnline ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isPosition ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isValid ? (byte) 1 : (byte) 0);
        dest.writeLong(this.lastPositionTime);
        dest.writeLong(this.startParkingTime);
        dest.writeLong(this.endParkingTime);
        dest.writeByte(this.is_line ? (byte) 1 : (byte) 0);
        dest.writeInt(this.opposite_meter);
    }

    /**
     * Rebuilds a report by reading in exactly the order writeToParcel wrote. Any nonzero byte
     * counts as true, so a written 1 reads back as true and a 0 as false.
     */
    protected LocationReport(Parcel in) {
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
        this.datetime = in.readLong();
        this.direction = in.readInt();
        this.speed = in.readInt();
        this.mileage = in.readLong();
        this.isOnline = in.readByte() != 0;
        this.isPosition = in.readByte() != 0;
        this.isValid = in.readByte() != 0;
        this.lastPositionTime = in.readLong();
        this.startParkingTime = in.readLong();
        this.endParkingTime = in.readLong();
        this.is_line = in.readByte() != 0;
        this.opposite_meter = in.readInt();
    }

    /**
     * Android looks up this static CREATOR by name to unparcel the class. createFromParcel
     * delegates to the Parcel constructor, and newArray returns an array of the requested size
     * whose slots are all null.
     */
    public static final Creator<LocationReport> CREATOR = new Creator<LocationReport>() {
        @Override
        public LocationReport createFromParcel(Parcel source) {
            return new LocationReport(source);
        }

        @Override
        public LocationReport[] newArray(int size) {
            return new LocationReport[size];
        }
    };
}
