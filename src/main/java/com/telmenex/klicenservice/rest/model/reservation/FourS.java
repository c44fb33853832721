/*
 * Carries one nearby shop's identity, address, phone, photo, coordinates, distance and a
 * booked-before flag, and lets Android pass it between components as a Parcelable. writeToParcel
 * and the Parcel constructor must handle the fields in the same order, because a Parcel stores
 * values only by position and holds no field names. CREATOR is what the framework calls to rebuild
 * an instance or to size an array of them. The no-argument constructor leaves every field at its
 * default for setters or reflection to fill.
 */
package com.telmenex.klicenservice.rest.model.reservation;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A 4S shop near the user; order_shop is true for the shop the user booked with before.
 */
public class FourS implements Parcelable {

    private int id;
    private String name;
    private String region;
    private String detail_addr;
    private String phone1;
    private String thumb_photo;
    private double latitude;
    private double longitude;
    /**
     * A whole number, so any fraction is cut off when set; FourSDetail keeps its distance as a
     * double instead.
     */
    private int distance;
    private boolean order_shop;

    public FourS() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getDetail_addr() {
        return detail_addr;
    }

    public void setDetail_addr(String detail_addr) {
        this.detail_addr = detail_addr;
    }

    public String getPhone1() {
        return phone1;
    }

    public void setPhone1(String phone1) {
        this.phone1 = phone1;
    }

    public String getThumb_photo() {
        return thumb_photo;
    }

    public void setThumb_photo(String thumb_photo) {
        this.thumb_photo = thumb_photo;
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

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public boolean isOrder_shop() {
        return order_shop;
    }

    public void setOrder_shop(boolean order_shop) {
        this.order_shop = order_shop;
    }

    /**
     * Returns 0 because none of the fields is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in declaration order. The Parcel constructor reads them back in exactly
     * this order, so adding, removing or reordering a field here needs the same change there, or
     * later values are read from the wrong positions.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.region);
        dest.writeString(this.detail_addr);
        dest.writeString(this.phone1);
        dest.writeString(this.thumb_photo);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
        dest.writeInt(this.distance);
        // Stored as a byte, with 1 for true and 0 for false.
        dest.writeByte(this.order_shop ? (byte) 1 : (byte) 0);
    }

    protected FourS(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.region = in.readString();
        this.detail_addr = in.readString();
        this.phone1 = in.readString();
        this.thumb_photo = in.readString();
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
        this.distance = in.readInt();
        // Any nonzero byte is read as true, which matches the 1 or 0 that writeToParcel writes.
        this.order_shop = in.readByte() != 0;
    }

    /**
     * Required public static field: the Parcelable framework finds it by name to rebuild FourS
     * instances from a Parcel.
     */
    public static final Creator<FourS> CREATOR = new Creator<FourS>() {
        @Override
        public FourS createFromParcel(Parcel source) {
            return new FourS(source);
        }

        @Override
        public FourS[] newArray(int size) {
            return new FourS[size];
        }
    };
}
