/*
 * Holds one store's listing data as a mutable bean filled through setters: id, contact details,
 * coordinates, brand coverage, ratings, sales volume, discount, a guarantee flag and time buckets.
 * It implements Parcelable so a store can be passed between Android components. writeToParcel
 * flattens every field in one fixed order, and the protected Parcel constructor, reached through
 * CREATOR, reads them back in that same order. The nested Brand and TimeBucket lists travel as
 * typed lists, rebuilt with each element class's own CREATOR.
 */
package com.brasaza.app.maintenance.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.telmenex.klicenservice.model.Brand;

import java.util.ArrayList;

public class Store implements Parcelable {
    private int id;
    private String name;
    private String address;
    private double latitude;
    private double longtude;
    private String picUrl;
    private String phone;
    /**
     * Defaults to false for a store built with the no-arg constructor; in the parcel it is packed
     * as one byte, 1 for true and 0 for false.
     */
    private boolean isAllBrandValide = false;
    /**
     * Written with writeTypedList and rebuilt with Brand.CREATOR, so Brand must stay Parcelable; a
     * null list is written as null and read back as null.
     */
    private ArrayList<Brand> valideBrands;
    private float distance;
    private float grades;
    private float salesGrades;
    private int volume;
    private float discount;
    private boolean guarantee;
    private ArrayList<TimeBucket> timeBuckets;

    public Store() {
    }

    public float getDiscount() {
        return discount;
    }

    public void setDiscount(float discount) {
        this.discount = discount;
    }

    public boolean isGuarantee() {
        return guarantee;
    }

    public void setGuarantee(boolean guarantee) {
        this.guarantee = guarantee;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller that changes it changes this store.
     */
    public ArrayList<TimeBucket> getTimeBuckets() {
        return timeBuckets;
    }

    /**
     * Keeps the caller's list reference as is; later changes the caller makes to that list show up
     * here.
     */
    public void setValideBrands(ArrayList<Brand> valideBrands) {
        this.valideBrands = valideBrands;
    }

    public void setTimeBuckets(ArrayList<TimeBucket> timeBuckets) {
        this.timeBuckets = timeBuckets;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public float getSalesGrades() {
        return salesGrades;
    }

    public void setSalesGrades(float salesGrades) {
        this.salesGrades = salesGrades;
    }

    public float getGrades() {
        return grades;
    }

    public void setGrades(float grades) {
        this.grades = grades;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public ArrayList<Brand> getValideBrands() {
        return valideBrands;
    }

    public boolean isAllBrandValide() {
        return isAllBrandValide;
    }

    public void setIsAllBrandValide(boolean isAllBrandValide) {
        this.isAllBrandValide = isAllBrandValide;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public double getLongtude() {
        return longtude;
    }

    public void setLongtude(double longtude) {
        this.longtude = longtude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "Store{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", address='" + address + '\'' +
                ", latitude=" + latitude +
                ", longtude=" + longtude +
                ", picUrl='" + picUrl + '\'' +
                ", phone='" + phone + '\'' +
                ", isAllBrandValide=" + isAllBrandValide +
                ", valideBrands=" + valideBrands +
                ", distance=" + distance +
                ", grades=" + grades +
                ", salesGrades=" + salesGrades +
                ", volume=" + volume +
                ", timeBuckets=" + timeBuckets +
                '}';
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.address);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longtude);
        dest.writeString(this.picUrl);
        dest.writeString(this.phone);
        // Parcel has no boolean writer in this code, so the flag becomes byte 1 or 0.
        dest.writeByte(this.isAllBrandValide ? (byte) 1 : (byte) 0);
        dest.writeTypedList(this.valideBrands);
        dest.writeFloat(this.distance);
        dest.writeFloat(this.grades);
        dest.writeFloat(this.salesGrades);
        dest.writeInt(this.volume);
        dest.writeFloat(this.discount);
        dest.writeByte(guarantee ? (byte) 1 : (byte) 0);
        dest.writeTypedList(this.timeBuckets);
    }

    /**
     * Reads fields in the same sequence writeToParcel wrote them, id first and timeBuckets last.
     */
    protected Store(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.address = in.readString();
        this.latitude = in.readDouble();
        this.longtude = in.readDouble();
        this.picUrl = in.readString();
        this.phone = in.readString();
        // Any non-zero byte counts as true, matching the 1/0 encoding above.
        this.isAllBrandValide = in.readByte() != 0;
        this.valideBrands = in.createTypedArrayList(Brand.CREATOR);
        this.distance = in.readFloat();
        this.grades = in.readFloat();
        this.salesGrades = in.readFloat();
        this.volume = in.readInt();
        this.discount = in.readFloat();
        guarantee = in.readByte() != 0;
        this.timeBuckets = in.createTypedArrayList(TimeBucket.CREATOR);
    }

    /**
     * Android finds this public static field by name to rebuild a Store from a Parcel, so it must
     * keep this name and signature.
     */
    public static final Parcelable.Creator<Store> CREATOR = new Parcelable.Creator<Store>() {
        @Override
        public Store createFromParcel(Parcel source) {
            return new Store(source);
        }

        @Override
        public Store[] newArray(int size) {
            return new Store[size];
        }
    };
}
