/*
 * Holds a reservation's shop id, name, address, after-sales phone and coordinates, and moves them
 * across Android components as a Parcelable. writeToParcel and the Parcel constructor walk the six
 * fields in one fixed order. CREATOR is the entry point the framework uses to rebuild instances.
 * Field names stand in snake_case as they are, with no @SerializedName.
 */
package com.telmenex.klicenservice.rest.model.reservation;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The 4S shop of a reservation (GPS coordinates)
 */
public class ShopBean implements Parcelable {

    private int id;
    private String name;
    private String detail_addr;
    private String after_service_phone;
    private double latitude;
    private double longitude;

    public ShopBean() {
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

    public String getDetail_addr() {
        return detail_addr;
    }

    public void setDetail_addr(String detail_addr) {
        this.detail_addr = detail_addr;
    }

    public String getAfter_service_phone() {
        return after_service_phone;
    }

    public void setAfter_service_phone(String after_service_phone) {
        this.after_service_phone = after_service_phone;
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

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes one int, then three strings, then two doubles. The Parcel constructor must read that
     * same sequence, because a Parcel keeps values only by position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.detail_addr);
        dest.writeString(this.after_service_phone);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
    }

    /**
     * A null string written by writeToParcel comes back as null from readString.
     */
    protected ShopBean(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.detail_addr = in.readString();
        this.after_service_phone = in.readString();
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
    }

    /**
     * CREATOR must be public and static for Parcelable. newArray only allocates an array of nulls
     * of the given size.
     */
    public static final Creator<ShopBean> CREATOR = new Creator<ShopBean>() {
        @Override
        public ShopBean createFromParcel(Parcel source) {
            return new ShopBean(source);
        }

        @Override
        public ShopBean[] newArray(int size) {
            return new ShopBean[size];
        }
    };
}
